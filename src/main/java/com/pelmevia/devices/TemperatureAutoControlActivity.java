/*
 * Edits a device's automatic temperature control: an on/off switch, a low threshold from 14 to 22
 * ℃, a high threshold from 25 to 32 ℃, and the remoters to drive. onCreate fetches the current
 * settings, and on success the callback binds the sorted remoter list and calls init, which sets
 * the switch and seek bars and wires their listeners. overIV reads the switch and bars back, turns
 * each bar's progress into degrees, collects the selected remoters and posts everything, closing
 * the screen on status 0. remoterUserModelList is the state shared by the fetch, the adapter and
 * the submission.
 */
package com.pelmevia.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.TemperatureRemoteAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoterUserModel;
import com.pelmevia.model.TemperatureAutoControlModel;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.widget.UISwitchButton;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TemperatureAutoControlActivity extends ChangableActivity {

	// 开关按钮
	@IocView(id = R.id.swithBT)
	private UISwitchButton swithBT;

	// 最低温度临界值最大值
	private static final int low_max_val = 22;
	// 最低温度临界值最小值
	private static final int low_min_val = 14;

	// 最高温度临界值最大值
	private static final int high_max_val = 32;
	// 最高温度临界值最小值
	private static final int high_min_val = 25;
	// 自增量
	private static final int offset = 0;

	// 遥控器列表
	@IocView(id = R.id.temp_remoterLV)
	private ListView temp_remoterLV;
	// 最低温度临界值
	@IocView(id = R.id.low_seekSB)
	private SeekBar low_seekSB;
	// 最高温度临界值
	@IocView(id = R.id.high_seekSB)
	private SeekBar high_seekSB;

	// 最低温度
	@IocView(id = R.id.low_warmTV)
	private TextView low_warmTV;
	// 最高温度
	@IocView(id = R.id.high_warmTV)
	private TextView high_warmTV;
	
	// 最低温度临界值最大值控件
	@IocView(id = R.id.low_max_valTV)
	private TextView low_max_valTV;
	// 最低温度临界值最小值控件
	@IocView(id = R.id.low_min_valTV)
	private TextView low_min_valTV;
	// 最高温度临界值最大值控件
	@IocView(id = R.id.high_max_valTV)
	private TextView high_max_valTV;
	// 最高温度临界值最小值控件
	@IocView(id = R.id.high_min_valTV)
	private TextView high_min_valTV;
	
	
	
	/**
	 * Clicking this view calls overIV, which submits the settings.
	 */
	@IocView(click = "overIV", id = R.id.overIV)
	private TextView overIV;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.temp_auto_control, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMinMaxTemp();
	}

	/**
	 * Filled by the settings request and read by getAirConditionUserModelId at submit time; the
	 * adapter receives the same list object. It stays null if the request never succeeds.
	 */
	private List<RemoterUserModel> remoterUserModelList = null;

	/**
	 * Must run only after the settings arrive, since it seeds the bars from minValue and maxValue.
	 * A control flag of 0 turns the switch off and disables both bars, 1 turns it on and enables
	 * them, and any other value leaves the widgets as they were.
	 */
	private void init(int minValue, int maxValue, int isAutoTempControl) {

		switch (isAutoTempControl) {
		case 0:
			swithBT.setChecked(false);
			low_seekSB.setEnabled(false);
			high_seekSB.setEnabled(false);
			break;
		case 1:
			swithBT.setChecked(true);
			low_seekSB.setEnabled(true);
			high_seekSB.setEnabled(true);
			break;

		default:
			break;
		}

		// 绑定开关事件
		swithBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean flag) {
				if (!flag) {
					low_seekSB.setEnabled(false);
					high_seekSB.setEnabled(false);
				} else {
					low_seekSB.setEnabled(true);
					high_seekSB.setEnabled(true);
				}
			}
		});

		// 绑定低温临界值拖动事件
		low_seekSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress counts whole degrees above the range minimum: progress 3 gives 14 + 3 +
				// 0 = 17 ℃.
				int value = low_min_val + progress * 1 + offset;
				low_warmTV.setText(value + "℃");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		low_min_valTV.setText(String.format(Locale.getDefault(),"%d℃",low_min_val));
		low_max_valTV.setText(String.format(Locale.getDefault(),"%d℃",low_max_val));
		// The range is 22 - 14 = 8 steps, set before the progress so the progress fits it. A
		// stored minimum of 18 gives progress 4 and the label 18℃. SeekBar clamps values outside
		// 14..22, while the label set next still shows the raw value.
		low_seekSB.setMax(low_max_val - low_min_val);
		low_seekSB.setProgress(minValue - low_min_val);
		low_warmTV.setText(minValue + "℃");

		// 绑定高温临界值拖动事件
		high_seekSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
				int value = high_min_val + progress * 1 + offset;
				high_warmTV.setText(value + "℃");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		high_min_valTV.setText(String.format(Locale.getDefault(),"%d℃", high_min_val));
		high_max_valTV.setText(String.format(Locale.getDefault(),"%d℃", high_max_val));
		// Same scheme for the high bar: 32 - 25 = 7 steps, so a stored maximum of 28 gives
		// progress 3.
		high_seekSB.setMax(high_max_val - high_min_val);
		high_seekSB.setProgress(maxValue - high_min_val);
		high_warmTV.setText(maxValue + "℃");
	}

	/**
	 * 获取自动温控最大最小值
	 */
	private void getMinMaxTemp() {
		String gateWayId = null;
		// The gateway id comes from locally stored device info and is sent as null when no record
		// is found.
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		if (deviceInfo != null) {
			gateWayId = deviceInfo.getGateWayId();
		}
		String url = GlobalParams.getDeviceGetDeviceAutoTempControlByDeviceIdHttpRequestURL(this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceId", deviceId);
		params.put("gateWayId", gateWayId);
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, url, params, new HttpUtil.HttpRequestCallBack() {
			@Override
			protected void onSuccess(String responseText) throws Exception {
				JSONObject jsonObject = new JSONObject(responseText);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					Gson gson = new Gson();
					// Gson decodes the whole response, so the object that holds status also
					// carries the thresholds, the switch flag and the remoter list.
					TemperatureAutoControlModel temperatureAutoControl = gson.fromJson(responseText, TemperatureAutoControlModel.class);
					int minAutoControlTemperature = temperatureAutoControl.getMinAutoControlTemperature();
					int maxAutoControlTemperature = temperatureAutoControl.getMaxAutoControlTemperature();
					Integer isAutoTempControl = temperatureAutoControl.getIsAutoTempControl();
					remoterUserModelList = temperatureAutoControl.getRemoterUserModelList();
					// Sorted in place by RemoterUserModel's natural order before the adapter gets
					// it, so the list shows that order.
					Collections.sort(remoterUserModelList);
					TemperatureRemoteAdapter temperatureRemoteAdapter = new TemperatureRemoteAdapter(TemperatureAutoControlActivity.this, remoterUserModelList);

					temp_remoterLV.setAdapter(temperatureRemoteAdapter);

					init(minAutoControlTemperature, maxAutoControlTemperature, isAutoTempControl);
				}

			}
		});
	}

	/**
	 * 修改防空调自动控制最大最小值
	 * @param v
	 */
	public void overIV(View v) {
		int isAutoTempControl = 0;
		if(swithBT.isChecked()) isAutoTempControl = 1;
		// Reverses the bar mapping: low progress 4 gives 14 + 4 + 0 = 18 ℃, and high progress 3
		// gives 25 + 3 + 0 = 28 ℃.
		int minAutoControlTemperature = low_min_val + low_seekSB.getProgress() * 1 + offset;
		int maxAutoControlTemperature = high_min_val + high_seekSB.getProgress() * 1 + offset;
		String airConditionUserModelId = getAirConditionUserModelId();
		if(1 == isAutoTempControl && airConditionUserModelId == null){
			ToastUtil.showToast(this, R.string.air_list_empty_tip);
		}else{
			String url = GlobalParams.getDeviceAddOrModifyDeviceAutoTempByDeviceIdHttpRequestURL(this);
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("deviceId", deviceId);
			params.put("isAutoTempControl", isAutoTempControl);
			params.put("minAutoControlTemperature", minAutoControlTemperature);
			params.put("maxAutoControlTemperature", maxAutoControlTemperature);
			if(airConditionUserModelId != null){
				params.put("remoterUserMap", airConditionUserModelId);
			}
			// On status 0 the screen closes. Otherwise the server's responseText is shown and the
			// screen stays open, so the user can adjust the settings and send again.
			HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, url, params, new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String responseText) throws Exception {
					JSONObject jsonObject = new JSONObject(responseText);
					int status = jsonObject.getInt("status");
					if (status != 0) {
						String responseTextStr = jsonObject.getString("responseText");
						DialogUtil.showConfirmDialog(TemperatureAutoControlActivity.this, responseTextStr);
					} else {
						TemperatureAutoControlActivity.this.finish();
					}
				}
			});
		}
	}
	
	/**
	 * Maps each selected remoter's model id to its device id and returns the map's toString form,
	 * for example {7=31, 9=40} with two selected, in HashMap iteration order. With no list or no
	 * selection it returns the empty-map string {}.
	 */
	private String getAirConditionUserModelId(){
		Map<String, String> remoterUserMap = new HashMap<String, String>();
		if(remoterUserModelList != null){
			for (RemoterUserModel remoterUserModel : remoterUserModelList) {
				if (remoterUserModel.getIsSelect()) {
					remoterUserMap.put(remoterUserModel.getRemoterUserModelId(), remoterUserModel.getRemoterUserDeviceId());
				}
			}
		}
		return remoterUserMap.toString();
	}
	

}
