/*
 * Shutter control screen with a record of the latest event. Its DeviceController uses the same
 * close/stop/open pattern as the other screens: all three buttons read DEVICE_FIRST_STATUS, and
 * each status lights its own button and swaps shutterIV. On every resume, initLast fetches one
 * record for this device over HTTP and then shows or hides lastRecordLL. Tapping listRL opens
 * LockData for the full list.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.LockData;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Response;
import com.pelmevia.model.ShutterAlarmRecord;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceShutter extends ChangableActivity {
	@IocView(id = R.id.unlockTypeTV)
	private TextView unlockTypeTV;//记录内容

	@IocView(id = R.id.timeTV)
	private TextView timeTV;//打开的时间

	@IocView(id = R.id.lastRecordLL)
	private LinearLayout lastRecordLL;

	/**
	 * The click attribute holds the name of the public listRL(View) method below, so renaming one
	 * means renaming the other.
	 */
	@IocView(id = R.id.listRL, click = "listRL")
	private RelativeLayout listRL;//点击可以跳到打开记录列表窗口

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.device_shutter, R.id.back,
				R.id.detectorTV, R.id.device_setIV,
				new DeviceStatusClickView[] { 
				new DeviceStatusClickView(
				DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.close,
				false, new DeviceStatusBackground[] {
						new DeviceStatusBackground(   
						DeviceStatusEnum.DEVICE_FIRST_OFF,
						new ViewBackground[] {
								new ViewBackground(R.id.close,
										R.drawable.shutter_close_on),
								new ViewBackground(R.id.shutterIV,
										R.drawable.shutter_close)}),
						new DeviceStatusBackground(   
								DeviceStatusEnum.NONE,
								new ViewBackground[] {
										new ViewBackground(R.id.close,
												R.drawable.shutter_close_off)})}),
				new DeviceStatusClickView(
								DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.stop,
								false, new DeviceStatusBackground[] {
										new DeviceStatusBackground(   
										DeviceStatusEnum.DEVICE_STOP,
										new ViewBackground[] {
												new ViewBackground(R.id.stop,
														R.drawable.shutter_stop_on),
												new ViewBackground(R.id.shutterIV,
														R.drawable.shutter_stop)}),
										new DeviceStatusBackground(   
										DeviceStatusEnum.NONE,
										new ViewBackground[] {
												new ViewBackground(R.id.stop,
														R.drawable.shutter_stop_off)})}),
				new DeviceStatusClickView(
						DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,R.id.open,
						false, new DeviceStatusBackground[] {
								new DeviceStatusBackground(   
								DeviceStatusEnum.DEVICE_FIRST_ON,
								new ViewBackground[] {
										new ViewBackground(R.id.open,
												R.drawable.shutter_open_on),
										new ViewBackground(R.id.shutterIV,
												R.drawable.shutter_open)}),
								new DeviceStatusBackground(   
								DeviceStatusEnum.NONE,
								new ViewBackground[] {
										new ViewBackground(R.id.open,
												R.drawable.shutter_open_off)})})});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initLast();
	}

	/**
	 * Runs from onResume, so the record is refreshed each time the screen returns, for example
	 * after coming back from LockData. The inherited deviceId is sent as a string; a null id
	 * becomes the text "null". dataLimit 1 asks the server for a single record.
	 */
	private void initLast() {
		final String mobileLocale = LanguageUtil.getLocale();
		
		Map<String,Object> requestParams = HttpUtil.getBaseRequestParams(this);
		requestParams.put("mobileLocale", mobileLocale);
		requestParams.put("deviceId", deviceId + "");
		//通过deviceId去查询窗帘列表记录
		requestParams.put("dataLimit", 1);

		HttpUtil.sendCommonHttpRequest(this, null, null,
				GlobalParams.getDeviceGetShutterAlarmRecordListByDeviceIdHttpRequestURL(this),
				requestParams, new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String result) throws Exception {
						// Only status 0 updates the views; any other status leaves the last shown
						// record as it was. The title comes from the top-level alarmTitle, not
						// from the record, while the time comes from the first record. An empty
						// list hides lastRecordLL.
						int resultStatus = new JSONObject(result).getInt("status");
						if (resultStatus == 0) {//如果成功
							Response response = new Gson().fromJson(result,
									Response.class);
							String alarmTitle = response.getAlarmTitle();
							List<ShutterAlarmRecord> shutterAlarmRecordList = response.getShutterAlarmRecordList();
							if(shutterAlarmRecordList.size()>0){
								String recordTime = shutterAlarmRecordList.get(0).getRecordTime();
								lastRecordLL.setVisibility(View.VISIBLE);
								unlockTypeTV.setText(alarmTitle);
								timeTV.setText(recordTime);
							}else{
								lastRecordLL.setVisibility(View.GONE);
							}
						}
					}
		});
	}

	/**
	 * Passes deviceId and deviceTypeId as strings, as initLast does, plus the int extra from = 3.
	 */
	public void listRL(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("deviceId", deviceId + "");
		bundle.putString("deviceTypeId", deviceTypeId + "");
		bundle.putInt("from", 3);
		Intent intent = new Intent(DeviceShutter.this, LockData.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
