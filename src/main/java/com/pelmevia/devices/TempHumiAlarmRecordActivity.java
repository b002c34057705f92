/*
 * Shows the alarm records fetched for the current device in a list. onCreate sets the title, binds
 * an adapter to an empty list and starts the request. On status 0, the callback decodes the
 * tempMenuWarnRecordList array with Gson into TempHumiAlarmRecordModel objects and swaps them into
 * that same list.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TempHumiAlarmRecordActivity extends ChangableActivity {

	@IocView(id = R.id.tempHumiAlarmListLV)
	private ListView tempHumiAlramListLV;
	
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.temphumi_alarm_record, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	private TempHumiAlarmRecordAdapter tempHumiAlarmRecordAdapter;
	/**
	 * Created once and shared with the adapter; it is refilled in place rather than replaced, so
	 * the adapter keeps pointing at the current data.
	 */
	private List<TempHumiAlarmRecordModel> rempHumiAlaramRecordList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detectorTV.setText(R.string.alarm_record);
		rempHumiAlaramRecordList = new ArrayList<TempHumiAlarmRecordModel>();
		tempHumiAlarmRecordAdapter = new TempHumiAlarmRecordAdapter(this, rempHumiAlaramRecordList);
		tempHumiAlramListLV.setAdapter(tempHumiAlarmRecordAdapter);
		getTempMenuWarnRecord();
	}

	/**
	 * 查询警报记录
	 */
	private void getTempMenuWarnRecord() {
		String url = GlobalParams.getDeviceGetTempMenuWarnRecordListByDeviceIdHttpRequestURL(this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		// deviceTypeId and deviceId are not declared in this class and come from the superclass;
		// dataLimit is sent as 50.
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("dataLimit", 50);
		HttpUtil.sendCommonHttpRequest(this, R.string.space, null, null, url, params, new HttpUtil.HttpRequestSuccessCallBack() {
			@Override
			protected void success(JSONObject jsonObject) throws Exception {
				int status = jsonObject.getInt("status");
				// Any other status leaves the list untouched, so the previous records, or the
				// empty list, stay on screen.
				if (status == 0) {
					JSONArray tempMenuWarnRecordListJSONArray = jsonObject.getJSONArray("tempMenuWarnRecordList");
					Gson gson = new Gson();
					List<TempHumiAlarmRecordModel> tempMenuWarnRecordList = gson.fromJson(tempMenuWarnRecordListJSONArray.toString(),
							new TypeToken<List<TempHumiAlarmRecordModel>>() {
							}.getType());
					// Clearing first keeps a repeated request from appending duplicates of records
					// already shown.
					rempHumiAlaramRecordList.clear();
					rempHumiAlaramRecordList.addAll(tempMenuWarnRecordList);
					// Needed because the list was changed directly rather than through the
					// adapter; without this call the ListView would not redraw.
					tempHumiAlarmRecordAdapter.notifyDataSetChanged();

				}
			}
		});
	}
}
