/*
 * Shows the scene timers on the gateway (timer type 2), lets the user swipe a row to delete a
 * timer, and opens SceneDeviceAddItem to add one. Each onStart runs init, which posts the
 * timer-list request, toggles the empty image, and builds a DeviceTimerAdapter. A swipe deletes
 * the timer and then calls init again to reload the list. The loading mask is shown only until the
 * first successful load.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.DeviceTimerAdapter;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceTimerDataModel;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.TimerDataModel;
import com.pelmevia.oper.callback.OperationCallback;
import com.pelmevia.scene.SceneDeviceAddItem;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.widget.SwipeListView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SceneTimerList extends ChangableActivity {
	/**
	 * Sent as sceneTypeId to SceneDeviceAddItem by addIV.
	 */
	public static final Integer TIMER_SCENE_TYPE_ID = 9;

	@IocView(click = "addIV", id = R.id.addIV)
	private ImageView addIV;

	@IocView(id = R.id.detectorTV)
	private TextView titleTV;

	@IocView(id = R.id.device_timingLV)
	private SwipeListView device_timingLV;

	@IocView(id = R.id.devices_emptyIV)
	private ImageView emptyIV;

	/**
	 * Starts true so the first request passes R.string.space as its first message argument. After
	 * a successful response it is false, and later reloads pass null instead.
	 */
	private boolean isShowLoaddingMask = true;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.device_timing_list,
				R.id.back, -1, new DeviceStatusClickView[] {});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-fetches the list each time the screen becomes visible, for example after returning
		// from SceneDeviceAddItem.
		init();
	}

	private void init() {
		String url = GlobalParams
				.getGateWayGetGateWayTimerListHttpRequestURL(SceneTimerList.this);

		Map<String, Object> params = HttpUtil
				.getBaseRequestParams(SceneTimerList.this);
		// The type id 2 is also written into the extras by addIV, so both places must change
		// together.
		params.put("timerTypeId", 2);
		titleTV.setText(R.string.timing);
		HttpUtil.sendCommonHttpRequest(SceneTimerList.this,
				isShowLoaddingMask ? R.string.space : null, R.string.space,
				url, params, new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String json) throws Exception {
						Gson gson = new Gson();
						TimerDataModel timerDataModel = gson.fromJson(json,
								TimerDataModel.class);
						final List<DeviceTimerDataModel> gatewayTimerList = timerDataModel
								.getGateWayTimerList();
						// An empty list shows emptyIV with the common_list_empty drawable, and any
						// other size hides it.
						if (gatewayTimerList.size() ==0){
							emptyIV.setVisibility(View.VISIBLE);
							emptyIV.setBackgroundResource(R.drawable.common_list_empty);
						}else{
							emptyIV.setVisibility(View.GONE);
						}
						device_timingLV
								.setAdapter(new DeviceTimerAdapter(
										SceneTimerList.this, gatewayTimerList,
										deviceTypeHandlerEnum, deviceId,
										device_timingLV.getRightViewWidth(),
										new SwipeListView.IOnItemRightClickListener() {
											@Override
											public void onRightClick(View v,
													int position) {
												// Scene timer deletion needs both the timer's object
												// id and its timer id, taken from the row at the
												// swiped position.
												DeviceTimerDataModel model = gatewayTimerList
														.get(position);
												DeviceTimer
														.deleteSceneTimerItem(
																SceneTimerList.this,
																model.getGateWayTimerObjectId(),
																model.getGateWayTimerId(),
																new OperationCallback() {
																	@Override
																	public void callback(
																			boolean isSuccess,
																			String returnMessage,
																			JSONObject data) {
																		// Reloads whether or not the delete succeeded, and
																		// by then isShowLoaddingMask is normally false, so
																		// the reload passes null instead.
																		init();
																	}
																});
											}
										}));
						// Cleared only at the end of a successful response, so the mask stays on
						// for retries until one load works.
						isShowLoaddingMask = false;
					}
				});
	}

	public void addIV(View view) {
		Intent intent = new Intent();
		// A fresh Bundle is used, so none of this activity's incoming extras are passed on.
		Bundle bundle = new Bundle();

		bundle.putInt("timerTypeId", 2);
		bundle.putInt("sceneTypeId", TIMER_SCENE_TYPE_ID);
		bundle.putInt("com.pelmevia.timer.action", 0);
		intent.setClass(this, SceneDeviceAddItem.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
