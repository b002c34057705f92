/*
 * Shows the gateway timers of one air-conditioner segment, with swipe-to-delete and an add button.
 * init runs on every onStart, so the list is fetched again whenever the screen returns to the
 * foreground, for example after SegmentTimer finishes. It requests the list with the AC_SEGMENT
 * timer type and the segment ID from the extras, parses the reply with Gson into TimerDataModel,
 * and hands the timers to DeviceTimerAdapter. A right-click on a row deletes that timer and then
 * calls init again. addIV opens SegmentTimer in add mode.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.DeviceTimerAdapter;
import com.pelmevia.constant.HomePageTypeEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceTimerDataModel;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.TimerDataModel;
import com.pelmevia.oper.callback.OperationCallback;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.CommonShow;
import com.pelmevia.widget.SwipeListView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SegmentTimerList extends ChangableActivity {

	
	@IocView(id = R.id.emptyRL)
	private RelativeLayout emptyRL;

	@IocView(click = "addIV", id = R.id.addIV)
	private ImageView addIV;

	@IocView(id = R.id.remote_timingLV)
	private SwipeListView remoteTimerLV;

	@IocView(id = R.id.detectorTV)
	private TextView titleTV;
	
	/**
	 * Both fields are set in init and read by addIV, which relies on onStart having run init
	 * before any click.
	 */
	Integer timerTypeId;
	Long airConditionerSegmentId;


	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false,
				R.layout.remote_timing_list, R.id.back, -1);
	}

	/**
	 * Nothing loads here; the request is made in onStart so it repeats after returning from
	 * another screen.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void onStart() {
		super.onStart();

		init();
	}

	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		
		// The timer type is always AC_SEGMENT rather than taken from the extras, and it is the
		// value passed on to SegmentTimer.
		this.timerTypeId = HomePageTypeEnum.AC_SEGMENT.getId();
		this.airConditionerSegmentId = bundle.getLong("airConditionerSegmentId");
		
		String url = GlobalParams.getGateWayGetGateWayTimerListHttpRequestURL(this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("timerTypeId", this.timerTypeId);
		params.put("timerObjectId", this.airConditionerSegmentId);
		
		titleTV.setText(R.string.timing);
		
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, url, params,
				new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String responseText) throws Exception {
						Gson gson = new Gson();
						
						TimerDataModel timerDataModel = gson.fromJson(responseText, TimerDataModel.class);
						// The callback captures this list so a swipe position maps to its timer,
						// e.g. position 2 deletes gatewayTimerList.get(2).
						final  List<DeviceTimerDataModel>  gatewayTimerList =  timerDataModel.getGateWayTimerList();
						// deviceTypeHandlerEnum and deviceId are inherited from ChangableActivity,
						// and the swipe width comes from the list view itself.
						remoteTimerLV.setAdapter(new DeviceTimerAdapter(SegmentTimerList.this, timerDataModel.getGateWayTimerList(), deviceTypeHandlerEnum,
								deviceId, remoteTimerLV.getRightViewWidth() ,new SwipeListView.IOnItemRightClickListener(){
							@Override
							public void onRightClick(View v, int position) {
								DeviceTimer.deleteDeviceTimerItem(SegmentTimerList.this, gatewayTimerList.get(position).getGateWayTimerId(), new OperationCallback() {
									public void callback(boolean ret, String message, JSONObject responseText) {
										// 只要删除后都请求服务器的内容，不论删除的是否成功
										init();
									}
								});
							}
						}));
						CommonShow.showListBackground(timerDataModel.getGateWayTimerList(), emptyRL);
					}
				});
	}


	public void addIV(View v) {
		Intent intent=new Intent();
		
		// Builds on this screen's own extras, which already hold the segment ID, and adds action 0
		// so SegmentTimer takes its add branch.
		Bundle bundle = getIntent().getExtras();
		bundle.putInt("timerTypeId", this.timerTypeId);
		bundle.putLong("airConditionerSegmentId", this.airConditionerSegmentId);
		bundle.putInt("com.pelmevia.timer.action", 0);
		
		intent.setClass(SegmentTimerList.this, SegmentTimer.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
