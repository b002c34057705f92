/*
 * Lists the warn records of the current device, asking for up to 50 from the same endpoint the
 * environment screen uses. The list given to the adapter is created once in onCreate, and on each
 * successful response it is sorted, refilled in place, and the adapter is notified.
 */
package com.pelmevia.devices;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.TempHumiAlarmRecordAdapter;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.TempHumiAlarmRecordModel;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceEnviromentAlarmRecord extends ChangableActivity{
	@IocView(id=R.id.detectorTV)
	private TextView detectorTV;
	/**
	 * The adapter holds this same list object, so new data must be written into it rather than
	 * assigned as a new list.
	 */
	private List<TempHumiAlarmRecordModel> rempHumiAlaramRecordList;
	private TempHumiAlarmRecordAdapter tempHumiAlarmRecordAdapter;
	@IocView(id=R.id.tempHumiAlarmListLV)
	private ListView tempHumiAlramListLV;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.temphumi_alarm_record, R.id.back, -1, new DeviceStatusClickView[0]);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detectorTV.setText(R.string.alarm_record);
		rempHumiAlaramRecordList = new ArrayList<TempHumiAlarmRecordModel>();
		tempHumiAlarmRecordAdapter = new TempHumiAlarmRecordAdapter(this, rempHumiAlaramRecordList);
		tempHumiAlramListLV.setAdapter(tempHumiAlarmRecordAdapter);
		// The request is sent once at creation and not on resume, so the list does not refresh on
		// its own when the screen returns.
		getTempMenuWarnRecord();
	} 
	private void getTempMenuWarnRecord() {
		Map<String, Object> postData = HttpUtil.getBaseRequestParams(this);
		postData.put("deviceTypeId", deviceTypeId);
		postData.put("deviceId",deviceId);
		postData.put("dataLimit", 50);
		HttpUtil.sendCommonHttpRequest(this, R.string.space, null, null, GlobalParams.getDeviceGetWarnRecordListByDeviceIdHttpRequestURL(this), postData, new HttpUtil.HttpRequestSuccessCallBack(){
			@Override
			protected void success(JSONObject json) throws Exception {
				if (json.getInt("status") == 0) {
					JSONArray deviceWarnRecordList = json.getJSONArray("DeviceWarnRecordList");
					Gson gson = new Gson();
					// Gson maps each JSON object in the array onto a TempHumiAlarmRecordModel by
					// field name.
					List<TempHumiAlarmRecordModel> list =  gson.fromJson(
							deviceWarnRecordList.toString(),
							new TypeToken<List<TempHumiAlarmRecordModel>>() {
							}.getType());
					// The order comes from TempHumiAlarmRecordModel's own compareTo.
					Collections.sort(list);
					// Clearing and then refilling keeps the adapter's list reference valid, and
					// the notify call after it redraws the ListView.
					rempHumiAlaramRecordList.clear();
					rempHumiAlaramRecordList.addAll(list);
					tempHumiAlarmRecordAdapter.notifyDataSetChanged();
				}
			}
			
		});
	}
}
