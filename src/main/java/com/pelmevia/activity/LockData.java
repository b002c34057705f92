/*
 * Shows the record list for one device, choosing the kind of record from the "from" extra in the
 * launching intent. onCreate reads the extras and starts one HTTP request whose URL depends on
 * "from". onResume loads the device's display name into warnPrefix. On a successful reply, the
 * callback parses the JSON with Gson and hands the matching list, plus the prefix for some kinds,
 * to a LockAdapter bound to the ListView.
 */
package com.pelmevia.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.LockAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Response;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class LockData extends ChangableActivity {
	/**
	 * Allowed values of the "from" extra; each picks both the request URL in initAlarmRecord and
	 * which response list the callback passes to the adapter.
	 */
	public final static int FROM_SMART_LOCK_INT_VAL = 1;
	public final static int FROM_DETECTOR_INT_VAL = 2;

	public final static int FROM_SHUTTER_INT_VAL = 3;

	public final static int FROM_RF433_INT_VAL = 4;

	public final static int FROM_SMART_SWITCH_ONE_INT_VAL = 5;

	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;

	private ListView lockDataLV;

	private int from;

	/**
	 * Boxed, but it is filled from Bundle.getBoolean, which yields a primitive (false when
	 * absent), so it is never null here.
	 */
	private Boolean isGateWay;

	private String gateWayId;

	/**
	 * Device display name shown with alarm entries; stays null until onResume has found a
	 * DeviceInfo.
	 */
	private String warnPrefix;


	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.lock_open_list, R.id.back,
				-1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// The extras must be read before initAlarmRecord, which switches on from and sends
		// isGateWay and gateWayId.
		from = bundle.getInt("from");
		isGateWay = bundle.getBoolean("isGateWay");
		gateWayId = bundle.getString("gateWayId");
		lockDataLV = (ListView) findViewById(R.id.lockDataLV);
		initAlarmRecord();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initWarnPrefix();
	}

	private void initWarnPrefix() {
		// Without both ids no DeviceInfo lookup is made and warnPrefix keeps its previous value.
		if (deviceId == null || deviceTypeId == null) {
			return;
		}
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId,
				deviceId);
		// A null name becomes "" so the adapter is never given a null prefix from this path.
		this.warnPrefix = deviceInfo.getCname() == null ? "" : deviceInfo
				.getCname();

	}

	private void initAlarmRecord() {
		Map<String, Object> urlParametersMap = HttpUtil
				.getBaseRequestParams(this);
		urlParametersMap.put("deviceTypeId", deviceTypeId);
		urlParametersMap.put("deviceId", deviceId);
		// Every request sends a dataLimit of 50 besides the device ids.
		urlParametersMap.put("dataLimit", 50);
		String url = null;
		switch (from) {
		case FROM_SMART_LOCK_INT_VAL:
			url = GlobalParams
					.getDeviceGetSmartLockRecordListByDeviceIdHttpRequestURL(this);
			break;
		case FROM_DETECTOR_INT_VAL:
			// Every kind except the smart lock relabels the header as an alarm record list.
			detectorTV.setText(R.string.alarm_record);
			url = GlobalParams
					.getDeviceGetIrWaveDetectorAlarmRecordListByDeviceIdHttpRequestURL(this);
			break;
		case FROM_SHUTTER_INT_VAL:
			detectorTV.setText(R.string.alarm_record);
			url = GlobalParams
					.getDeviceGetShutterAlarmRecordListByDeviceIdHttpRequestURL(this);
			break;
		case FROM_RF433_INT_VAL:
			detectorTV.setText(R.string.alarm_record);
			url = GlobalParams
					.getDeviceExecuteRF433ControlHttpRequestURL(this);
			// Only the RF433 request also carries requestFlag and the gateway flag and id taken
			// from the intent.
			urlParametersMap.put("requestFlag", 6);
			urlParametersMap.put("gateWayExist", isGateWay);
			urlParametersMap.put("gateWayId", gateWayId);
			break;
		case FROM_SMART_SWITCH_ONE_INT_VAL:
			detectorTV.setText(R.string.alarm_record);
			url = GlobalParams
					.getGetWarnRecordListByDeviceIdHttpRequestURL(this);
			break;
		}

		HttpUtil.sendCommonHttpRequest(LockData.this, R.string.space,
				R.string.space, url, urlParametersMap,
				new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String result) throws Exception {
						JSONObject jsonObj = new JSONObject(result);
						// A reply whose status is not 0 leaves the list without an adapter, so
						// nothing is shown.
						if (jsonObj.getInt("status") == 0) {
							Response response = new Gson().fromJson(result,
									Response.class);
							LockAdapter lockAdapter = new LockAdapter(LockData.this,
									from);
							// Each case must mirror the URL switch above, since the adapter only
							// receives the list field that matches this kind of request.
							switch (from) {
							case FROM_SMART_LOCK_INT_VAL:
								lockAdapter.setSmartLockUnlockList(response
										.getSmartLockUnlockList());
								break;
							case FROM_DETECTOR_INT_VAL:
								lockAdapter
										.setIrWaveDetectorAlarmRecordList(response
												.getIrWaveDetectorAlarmRecordList());
								// warnPrefix is read when the callback runs, so it holds whatever
								// onResume had set by then, or null if the lookup never happened.
								lockAdapter.setWarnPrefix(warnPrefix);
								break;
							case FROM_SHUTTER_INT_VAL:
								lockAdapter.setWarnPrefix(warnPrefix);
								lockAdapter
										.setShutterAlarmRecordList(response
												.getShutterAlarmRecordList());
								break;
							case FROM_RF433_INT_VAL:
								lockAdapter.setWarnPrefix(warnPrefix);
								lockAdapter.setRf433AlarmRecordList(response
										.getRf433AlarmRecordList());
								break;
							case FROM_SMART_SWITCH_ONE_INT_VAL:
								lockAdapter.setDeviceWarnRecordList(response
										.getDeviceWarnRecordList());
								break;
							}
							lockDataLV.setAdapter(lockAdapter);
						}
					}
				});
	}
}
