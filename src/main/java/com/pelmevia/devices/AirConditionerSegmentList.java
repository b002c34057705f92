package com.pelmevia.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.acsegment.constant.AirConditionerSegmentCtrlOptionEnum;
import com.pelmevia.acsegment.constant.AirConditionerSegmentPowerOptionEnum;
import com.pelmevia.adapter.AirConditionerSegmentListAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.AirConditionerSegment;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.CommonShow;
import com.pelmevia.widget.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The segment air conditioner controller: its segments (one per indoor unit), each with a power
 * switch. A tap opens the segment's remote (SegmentRemoteAir), a swipe deletes it. The list comes
 * from the air conditioner control request (requestFlag 1) and is kept in the local
 * AirConditionerSegment table, which SegmentRemoteAir and the pushes read and update.
 */
public class AirConditionerSegmentList extends ChangableActivity {

	/**
	 * requestFlag of the air conditioner control request: 1 lists the segments, 2 renames one
	 * (SegmentSettingActivity), 3 deletes one, 4 reads one (SegmentRemoteAir).
	 */
	private static final int REQUEST_FLAG_LIST = 1;
	private static final int REQUEST_FLAG_DELETE = 3;

	@IocView(id = R.id.segmentLV)
	private SwipeListView segmentLV;

	@IocView(id = R.id.emptyRL)
	private RelativeLayout emptyRL;

	private AirConditionerSegmentListAdapter segmentAdapter;

	/**
	 * The adapter holds this list, so it is refilled in place.
	 */
	private List<AirConditionerSegment> segmentList = new ArrayList<AirConditionerSegment>();

	private boolean isShowLoaddingMask = true;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.air_conditioner_segment_list, R.id.back, R.id.detectorTV,
				R.id.device_setIV, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The local copy shows at once; the server's list replaces it in onResume.
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("deviceId", deviceId);
		List<AirConditionerSegment> localList = HelperUtil.findRecords(this, AirConditionerSegment.class, filterMap);
		if (localList != null) {
			segmentList.addAll(localList);
		}
		segmentAdapter = new AirConditionerSegmentListAdapter(this, segmentList, segmentLV.getRightViewWidth(),
				new SwipeListView.IOnItemRightClickListener() {
					@Override
					public void onRightClick(View v, final int position) {
						final AirConditionerSegment segment = segmentList.get(position);
						DialogUtil.showDeleteCancelConfirmDialog(AirConditionerSegmentList.this, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								deleteSegment(segment);
							}
						});
					}
				});
		segmentLV.setAdapter(segmentAdapter);
		CommonShow.showListBackground(segmentList, emptyRL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on the way back from a segment's remote or settings, which may rename it.
		segmentListChanged();
	}

	/**
	 * Pushes 103 to 105 change segments of an air conditioner.
	 */
	@Override
	protected void pushInfoReceived(int type, Bundle bundle) {
		switch (type) {
		case 103:
		case 104:
		case 105:
			segmentListChanged();
			break;
		default:
			break;
		}
	}

	public Long getDeviceId_2() {
		return deviceId;
	}

	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}

	/**
	 * Loads the segments from the server and stores them as this device's rows of the local
	 * table.
	 */
	public void segmentListChanged() {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("requestFlag", REQUEST_FLAG_LIST);
		HttpUtil.sendCommonHttpRequest(this, isShowLoaddingMask ? R.string.loading : null, null, null,
				GlobalParams.getDeviceExecuteAirConditionerControlHttpRequestURL(this), params,
				new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					protected void success(JSONObject json) throws Exception {
						List<AirConditionerSegment> list = new ArrayList<AirConditionerSegment>();
						if (json.has("segmentList")) {
							List<AirConditionerSegment> tempList = new Gson().fromJson(json.getJSONArray("segmentList").toString(),
									new TypeToken<List<AirConditionerSegment>>() {
									}.getType());
							list.addAll(tempList);
						}
						Map<String, Object> filterMap = new HashMap<String, Object>();
						filterMap.put("deviceId", deviceId);
						HelperUtil.deleteEntitiesByFilterMap(AirConditionerSegmentList.this, AirConditionerSegment.class, filterMap);
						for (AirConditionerSegment segment : list) {
							if (segment.getDeviceId() == null) {
								segment.setDeviceId(deviceId);
							}
							HelperUtil.saveEntity(AirConditionerSegmentList.this, segment);
						}
						segmentList.clear();
						segmentList.addAll(list);
						segmentAdapter.notifyDataSetChanged();
						CommonShow.showListBackground(segmentList, emptyRL);
						isShowLoaddingMask = false;
					}
				});
	}

	private void deleteSegment(final AirConditionerSegment segment) {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("requestFlag", REQUEST_FLAG_DELETE);
		params.put("airConditionerSegmentId", segment.getAirConditionerSegmentId());
		HttpUtil.sendCommonHttpRequest(this, R.string.space, null, R.string.delete_failure,
				GlobalParams.getDeviceExecuteAirConditionerControlHttpRequestURL(this), params,
				new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					protected void success(JSONObject json) throws Exception {
						segmentListChanged();
					}
				});
	}

	/**
	 * Switches one segment on or off, as SegmentRemoteAir's power button does: commandOption
	 * CTRL_ON_OFF with commandValue 1 (on) or 0 (off) for the segment ctrlId. On success the local
	 * row follows; on failure the list is reloaded, which puts the switch back.
	 */
	public void sendCtrlPowerSwitchCommand(int commandIdentification, final Integer ctrlId, boolean isOn) {
		final int commandValue = (isOn ? AirConditionerSegmentPowerOptionEnum.ON : AirConditionerSegmentPowerOptionEnum.OFF)
				.getIdentification();
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("ctrlId", ctrlId);
		params.put("commandIdentification", commandIdentification);
		params.put("commandOption", AirConditionerSegmentCtrlOptionEnum.CTRL_ON_OFF.getIdentification());
		params.put("commandValue", commandValue);
		HttpUtil.sendCommonHttpRequest(this, R.string.space, null, R.string.request_failure,
				GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this), params,
				new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					protected void success(JSONObject json) throws Exception {
						for (AirConditionerSegment segment : segmentList) {
							if (ctrlId != null && ctrlId.equals(segment.getSegmentId())) {
								segment.setStatusPowerId(commandValue);
							}
						}
						Map<String, Object> filterMap = new HashMap<String, Object>();
						filterMap.put("deviceId", deviceId);
						filterMap.put("segmentId", ctrlId);
						Map<String, Object> dataMap = new HashMap<String, Object>();
						dataMap.put("statusPowerId", commandValue);
						HelperUtil.modifyEntitiesByFilterMap(AirConditionerSegmentList.this, AirConditionerSegment.class, dataMap,
								filterMap);
					}

					@Override
					protected void onFailure(android.content.Context context, String statusCode, String errorMsg,
							okhttp3.Request request, okhttp3.Response response, Exception e) throws Exception {
						super.onFailure(context, statusCode, errorMsg, request, response, e);
						segmentListChanged();
					}
				});
	}
}
