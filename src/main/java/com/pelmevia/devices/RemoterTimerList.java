/*
 * Shows the timers stored on the gateway for one remoter model, lets the user swipe a row to
 * delete a timer, and opens RemoterTimer to add one. Each onStart runs init, which reads the
 * intent extras, picks the timer type from the isLocal flag, and posts a timer-list request
 * filtered by that type and the remoter model id. On success it builds a DeviceTimerAdapter whose
 * right-swipe deletes the timer and then calls init again, so the list is re-fetched and the
 * adapter replaced. addIV depends on the ids that init stores in the fields.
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
import com.pelmevia.constant.DeviceStatusClickView;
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

public class RemoterTimerList extends ChangableActivity {

	/**
	 * Both ids are filled from the extras in init and read again by addIV, so addIV relies on
	 * onStart having run first.
	 */
	Long remoterUserModelId;
	Long remoterTypeId;
	@IocView(id = R.id.remote_timingLV)
	private SwipeListView remoteTimerLV;

	@IocView(click = "addIV", id = R.id.addIV)
	private ImageView addIV;
	@IocView(id = R.id.detectorTV)
	private TextView titleTV;

	@IocView(id = R.id.emptyRL)
	private RelativeLayout emptyRL;

	/**
	 * Holds the id of REMOTE_LOCAL when isLocal is true and the id of REMOTE otherwise.
	 */
	Integer timerTypeId;

	boolean isLocal;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.remote_timing_list,
				R.id.back, -1, new DeviceStatusClickView[] {});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading in onStart rather than onCreate re-fetches the list each time the screen becomes
		// visible again, for example after returning from RemoterTimer.
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		isLocal = bundle.getBoolean("isLocal", false);
		timerTypeId = (isLocal ? HomePageTypeEnum.REMOTE_LOCAL
				: HomePageTypeEnum.REMOTE).getId();
		// Bundle.getLong returns 0 when a key is absent, so a missing id is sent as 0 rather than
		// failing.
		remoterTypeId = bundle.getLong("remoterTypeId");
		remoterUserModelId = bundle.getLong("remoterUserModelId");
		String url = GlobalParams
				.getGateWayGetGateWayTimerListHttpRequestURL(RemoterTimerList.this);

		Map<String, Object> params = HttpUtil
				.getBaseRequestParams(RemoterTimerList.this);
		params.put("timerTypeId", timerTypeId);
		// The list is filtered by both the type and the object id, so only this remoter model's
		// timers come back.
		params.put("timerObjectId", remoterUserModelId);
		titleTV.setText(R.string.timing);
		HttpUtil.sendCommonHttpRequest(RemoterTimerList.this, R.string.space,
				R.string.space, url, params, new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String json) throws Exception {
						Gson gson = new Gson();
						TimerDataModel timerDataModel = gson.fromJson(json,
								TimerDataModel.class);
						// Declared final so the swipe listener below can capture it, and the swipe
						// position is used directly as an index into it.
						final List<DeviceTimerDataModel> gatewayTimerList = timerDataModel
								.getGateWayTimerList();
						remoteTimerLV
								.setAdapter(new DeviceTimerAdapter(
										RemoterTimerList.this, timerDataModel
												.getGateWayTimerList(),
										deviceTypeHandlerEnum, deviceId,
										remoteTimerLV.getRightViewWidth(),
										new SwipeListView.IOnItemRightClickListener() {
											@Override
											public void onRightClick(View v,
													int position) {
												// The delete callback ignores isSuccess and always
												// reloads, so a failed delete still re-fetches and
												// redraws the current server list.
												DeviceTimer
														.deleteDeviceTimerItem(
																RemoterTimerList.this,
																gatewayTimerList
																		.get(position)
																		.getGateWayTimerId(),
																new OperationCallback() {
																	@Override
																	public void callback(
																			boolean isSuccess,
																			String returnMessage,
																			JSONObject data) {
																		init();
																	}
																});
											}
										}));

						// Passes the same timer list and the emptyRL layout to
						// CommonShow.showListBackground after the adapter is set.
						CommonShow.showListBackground(
								timerDataModel.getGateWayTimerList(), emptyRL);

					}
				});
	}

	public void addIV(View view) {
		Intent intent = new Intent();
		// The incoming extras are reused, so keys such as isLocal travel on to RemoterTimer along
		// with the ids added below.
		Bundle bundle = getIntent().getExtras();

		bundle.putInt("timerTypeId", timerTypeId);
		bundle.putLong("remoterTypeId", remoterTypeId);
		bundle.putLong("remoterUserModelId", remoterUserModelId);
		// deviceTypeId is a boxed field, and putInt takes an int, so unboxing a null would throw;
		// it is therefore only added when set.
		if (deviceTypeId != null) {
			bundle.putInt("deviceTypeId", deviceTypeId);
		}
		bundle.putInt("com.pelmevia.timer.action", 0);
		intent.setClass(this, RemoterTimer.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
