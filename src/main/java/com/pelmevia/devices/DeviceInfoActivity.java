/*
 * Screen that shows a device's firmware version, model and operation count, which it loads from
 * the server by deviceId and deviceTypeId. onCreate hides the operation-count row for some device
 * types and then calls init. clearTV asks the server to reset the count and shows 0 when the call
 * succeeds.
 */
package com.pelmevia.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Response;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class DeviceInfoActivity extends ChangableActivity {

	@IocView(id=R.id.firmWareVersionTV)
	private TextView firmWareVersionTV;
	@IocView(id=R.id.deviceVersionTV)
	private TextView deviceVersionTV;
	@IocView(click = "clearTV",id = R.id.clearTV)
	private TextView clearTV;

	@IocView(click = "operationNumTV",id = R.id.operationNumTV)
	private TextView operationNumTV;

	@IocView(id = R.id.operationCountRL)
	private RelativeLayout operationCountRL ;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false,R.layout.device_info, R.id.back,-1, new DeviceStatusClickView[]{});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switch (deviceTypeHandlerEnum) {
			// Temperature-humidity sensors and gateways get no operation-count row.
			case TEMPHUMISENSOR:operationCountRL.setVisibility(View.GONE);break ;
			case GATEWAY:operationCountRL.setVisibility(View.GONE);break;
			default:break;
		}
		init();
	}

	private void init() {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceId",deviceId);
		params.put("deviceTypeId",deviceTypeId);
		String URL = GlobalParams.getDeviceGetPartDeviceInfoByDeviceIdHttpRequestURL(this);
		// A non-zero status shows the server's responseText in a dialog. Otherwise each field is
		// set only when its key is present, so a missing key leaves that view unchanged.
		HttpUtil.sendCommonHttpRequest(this,R.string.space,R.string.space,URL, params,
				new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String responseInfo) throws Exception {
						JSONObject object = new JSONObject(responseInfo);
						if(object.getInt("status") != 0){
							String responseText = object.getString("responseText");
							DialogUtil.showConfirmDialog(DeviceInfoActivity.this,responseText);
						}else {
							JSONObject jsonObject = object.getJSONObject("device");
							if(jsonObject.has("deviceVersion")){
								String firmWareVersion = jsonObject.getString("deviceVersion");
								// The firmware label takes deviceVersion, and the device-version
								// label below takes deviceTypeModel.
								firmWareVersionTV.setText(firmWareVersion);
							}
							if(jsonObject.has("deviceTypeModel")){
								String deviceVersion = jsonObject.getString("deviceTypeModel");
								deviceVersionTV.setText(deviceVersion);
							}
							if(jsonObject.has("operationCount")){
								String operationCount = jsonObject.getString("operationCount");
								operationNumTV.setText(operationCount);
							}
						}
					}
				});

	}
	public void clearTV(View v){
		Map<String,Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId",deviceTypeId);
		params.put("deviceId",deviceId);
		String url = GlobalParams.getDeviceClearOperationCountByDeviceIdHttpRequestURL(this);
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, url, params,
				new HttpUtil.HttpRequestCallBack() {
			@Override
			protected void onSuccess(String responseInfo) throws Exception {
				JSONObject object = new JSONObject(responseInfo);
				// On success the count is shown as "0" locally, without fetching it again. A
				// failure shows the server's responseText.
				if(object.getInt("status") == 0){
					operationNumTV.setText("0");
				}else {
					Gson gson = new Gson();
					Response response = gson.fromJson(responseInfo, Response.class);
					DialogUtil.showConfirmDialog(DeviceInfoActivity.this,response.getResponseText());
				}
			}
		});
	}
}
