/*
 * Shows an RF433 router screen with an arming toggle and the most recent alarm record. The arming
 * toggle is declared in getDeviceController, and getRequestUrl and getRequestParams provide its
 * request to the base class. initLast fetches the latest record on every resume and on each
 * RF433AlertEvent, filling the last-record row only when the list is not empty. Tapping the list
 * row opens LockData with this device's identifiers.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.LockData;
import com.pelmevia.bus.event.RF433AlertEvent;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RF433AlarmRecord;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceRF433Router extends ChangableActivity {

	/**
	 * The IocView-annotated fields have their views bound by id; listRL also names the listRL
	 * method as its click handler.
	 */
	@IocView(id = R.id.detector)
	private ImageView detectorBg;
	@IocView(id = R.id.unlockTypeTV)
	private TextView unlockTypeTV;
	@IocView(id = R.id.timeTV)
	private TextView timeTV;
	@IocView(id = R.id.lastRecordLL)
	private LinearLayout lastRecordLL;
	@IocView(click = "listRL", id = R.id.listRL)
	private RelativeLayout listRL;

	@Override
	protected DeviceController getDeviceController() {
		// The arming toggle shows the disarming image when the field is DEVICE_FIRST_OFF and the
		// arming image when it is DEVICE_FIRST_ON.
		DeviceController deviceController = new DeviceController(true, R.layout.device_detector, R.id.back, R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView[] { new DeviceStatusClickView(
				DeviceStatusFieldEnum.IR_WAVE_DETECTOR_ARMING, R.id.detector_bonTV, true, new DeviceStatusBackground[] {
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground[] { new ViewBackground(R.id.detector_bonTV, R.drawable.detector_disarming) }),
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground[] { new ViewBackground(R.id.detector_bonTV, R.drawable.detector_arming) }) }) });
		return deviceController;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the shared detector layout's background with the router image.
		detectorBg.setBackgroundResource(R.drawable.rf433_router_back);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the last record each time the screen returns to the foreground, not only when
		// it is first created.
		initLast();
	}

	private void initLast() {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceId", deviceId);
		// Asks for one record; only element 0 of the returned list is read below.
		params.put("dataLimit", 1);
		params.put("requestFlag", 6);

		String url = GlobalParams.getDeviceExecuteRF433ControlHttpRequestURL(this);
		HttpUtil.sendCommonHttpRequest(this, null, null, url, params, new HttpUtil.HttpRequestCallBack() {

			@Override
			protected void onSuccess(String arg0) throws Exception {
				JSONObject jsonObject = new JSONObject(arg0);

				switch (jsonObject.getInt("status")) {
				case 0:
					// The record list is parsed with Gson from its JSON string form into
					// RF433AlarmRecord objects.
					List<RF433AlarmRecord> lists = new Gson().fromJson(jsonObject.getString("rf433AlarmRecordList"), new TypeToken<List<RF433AlarmRecord>>() {
					}.getType());
					// With an empty list the last-record row keeps its layout visibility and old
					// text; it is made visible only when a record exists.
					if (lists.size() > 0) {
						RF433AlarmRecord rf433AlarmRecord = lists.get(0);
						String sensorChannel = rf433AlarmRecord.getSensorChannel();
						String recordTime = rf433AlarmRecord.getRecordTime();
						lastRecordLL.setVisibility(View.VISIBLE);
						// The label combines the device name and the record's sensor channel, for
						// example "Router-2".
						unlockTypeTV.setText(getDeviceName(DeviceRF433Router.this) + "-" + sensorChannel);
						timeTV.setText(recordTime);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected String getRequestUrl(Integer arming) {
		return GlobalParams.getDeviceExecuteRF433ControlHttpRequestURL(this);
	}

	@Override
	protected void getRequestParams(Integer arming, Map<String, Object> params) {
		// Request flag 0 with the arming value is used for the toggle, while initLast uses flag 6
		// on the same URL.
		params.put("requestFlag", 0);
		params.put("arming", arming);

	}

	public void listRL(View view) {
		Bundle data = new Bundle();
		data.putString("deviceId", String.valueOf(deviceId));
		data.putString("deviceTypeId", String.valueOf(deviceTypeId));
		// The "from" value 4 tells LockData which caller opened it; the ids are passed as strings.
		data.putInt("from", 4);
		Intent intent = new Intent(this, LockData.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	/**
	 * Any RF433AlertEvent, whatever device it names, triggers a refresh; other event types are
	 * ignored.
	 */
	public void onEvent(Object event) {
		if (event instanceof RF433AlertEvent) {
			initLast();
		}
	}
}
