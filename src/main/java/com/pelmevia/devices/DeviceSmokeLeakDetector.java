/*
 * Activity for a detector screen that has an arming toggle, a status indicator, animated warning
 * lines and a last-alarm row. getDeviceController binds the IR wave arming field to one toggle
 * view; the arming request goes to the IR wave arming URL with the value sent under two keys.
 * Alarm events received through onEventMainThread turn the indicator red or green when the
 * message's ids match those in the launching intent, and a dismiss event turns it green. Each
 * resume fetches the latest alarm record, soundChanged starts or stops the shake on the warning
 * lines, and the list row opens LockData.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.LockData;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.bus.event.DevicesEventUtil;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.IrWaveDetectorAlarmRecord;
import com.pelmevia.model.Response;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 烟雾检测器界面
 */
public class DeviceSmokeLeakDetector extends ChangableActivity {
	/**
	 * Intent extras saved in onCreate; alarm events are ignored while this is null.
	 */
	private Bundle myBundle;
	/**
	 * These two fields are filled from myBundle on each alarm event, not once at creation.
	 */
	private Long myDeviceId;
	private Integer myDeviceTypeId;
	/**
	 * 撤防事件传进来的图片
	 */
	@IocView(id = R.id.device_smoke_status_indicator)
	private ImageView smokeIndicator;

	/**
	 * Switched between its on and off drawables by soundChanged.
	 */
	private ImageView detector_warning_linesIV;
	private Animation shake;
	@IocView(id = R.id.lastRecordLL)
	private LinearLayout lastRecordLL;
	@IocView(id = R.id.unlockTypeTV)
	private TextView unlockTypeTV;
	@IocView(id = R.id.timeTV)
	private TextView timeTV;
	@IocView(click = "listRL", id = R.id.listRL)
	private RelativeLayout listRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detector_warning_linesIV = (ImageView) findViewById(R.id.detector_warning_linesIV);
		// Loaded once here and reused for each start in soundChanged.
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		myBundle = this.getIntent().getExtras();
	}

	@Override
	protected DeviceController getDeviceController() {
		// A single toggle view, detector_bonTV, is bound to the IR wave arming field. It shows the
		// disarming drawable for DEVICE_FIRST_OFF and the arming drawable for DEVICE_FIRST_ON.
		return new DeviceController(true,
				R.layout.device_smoke_leak_detector_new, R.id.back,
				R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView[] { new DeviceStatusClickView(
						DeviceStatusFieldEnum.IR_WAVE_DETECTOR_ARMING,
						R.id.detector_bonTV,
						true,
						new DeviceStatusBackground[] {
								new DeviceStatusBackground(
										DeviceStatusEnum.DEVICE_FIRST_OFF,
										new ViewBackground[] { new ViewBackground(
												R.id.detector_bonTV,
												R.drawable.detector_disarming) }),
								new DeviceStatusBackground(
										DeviceStatusEnum.DEVICE_FIRST_ON,
										new ViewBackground[] { new ViewBackground(
												R.id.detector_bonTV,
												R.drawable.detector_arming) }) }) });
	}

	@Override
	protected void onResume() {
		super.onResume();
		initLast();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 事件总线回调，在主线程执行
	public void onEventMainThread(Object event) {
		// Alarm events go through JSON parsing and an id match; dismiss events skip both.
		if (event instanceof DevicesEventUtil.AlarmingEvent) {
			DevicesEventUtil.AlarmingEvent eventNofi = (DevicesEventUtil.AlarmingEvent) event;

			if (eventNofi != null && myBundle !=null) {
				String jsonMsgStr = eventNofi.getJsonMsgStr(); // 接收到的消息
				Log.e("EVENT", "接收到的json字符串内容为===" + jsonMsgStr);

				// Bundle.getLong and getInt return 0 for an absent key, and autoboxing turns that
				// into a non-null 0. A missing id therefore matches only a message whose id is
				// also 0.
				myDeviceId = myBundle.getLong("deviceId");
				myDeviceTypeId = myBundle.getInt("deviceTypeId");

				if (myDeviceId != null && myDeviceTypeId != null
						&& jsonMsgStr != null) {
					Long deviceId = null;
					Integer deviceTypeId = null;
					Integer arming = null;
					Integer isAlarming = null;
					// Only the first element of the info array is read. A missing key throws
					// JSONException, which is printed, and the values parsed before it stay set.
					// For example, an info object lacking isAlarming leaves isAlarming null, so
					// the indicator is not touched.
					try {
						JSONObject jsonObject = new JSONObject(jsonMsgStr);
						JSONArray jsonArray = jsonObject
								.getJSONArray("info");
						JSONObject infoObject = jsonArray.getJSONObject(0);
						deviceId = infoObject.getLong("deviceId");
						deviceTypeId = infoObject.getInt("deviceTypeId");
						arming = infoObject.getInt("arming");
						isAlarming = infoObject.getInt("isAlarming");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 只有消息中的设备与当前设备相同时才会改变界面
					if (arming != null && isAlarming != null) {

						if (deviceId != null && deviceTypeId != null) {
							if (deviceId.equals(myDeviceId)
									&& deviceTypeId.equals(myDeviceTypeId)) {
								// Red needs both flags equal to 1. For example, arming 0 with
								// isAlarming 1, or arming 1 with isAlarming 0, gives green.
								if (arming == 1 && isAlarming == 1) {
									smokeIndicator
											.setBackgroundResource(R.drawable.smoke_leak_indicator_red);
								} else {
									smokeIndicator
											.setBackgroundResource(R.drawable.smoke_leak_indicator_green);
								}
							}
						}
					}

				}
			}

		} else if (event instanceof DevicesEventUtil.DismissAlarmingEvent) {
			// A dismiss event carries no device check here, so it resets the indicator whatever
			// device it concerns.
			smokeIndicator.setBackgroundResource(R.drawable.smoke_leak_indicator_green);
		}
	}
	

	/**
	 * Fetches one alarm record for this device, sending the device id as a string and the phone's
	 * locale.
	 */
	private void initLast() {
		Map<String, Object> map = HttpUtil
				.getBaseRequestParams(DeviceSmokeLeakDetector.this);
		map.put("mobileLocale", LanguageUtil.getLocale());
		map.put("deviceId", deviceId + "");
		map.put("dataLimit", 1);
		HttpUtil.HttpRequestCallBack httpRequestCallBack = new HttpUtil.HttpRequestCallBack() {

			@Override
			protected void onSuccess(String responseString) throws Exception {
				JSONObject jsonObject = new JSONObject(responseString);
				int status = jsonObject.getInt("status");
				// Only status 0 fills the row; other statuses leave it as the layout set it.
				if (status == 0) {
					Gson gson = new Gson();
					// The whole reply is parsed into Response: the title comes from its top level
					// and the time from the first record.
					Response response = gson.fromJson(responseString,
							Response.class);
					String alarmTitle = response.getAlarmTitle();
					List<IrWaveDetectorAlarmRecord> irWaveDetectorAlarmRecordList = response
							.getIrWaveDetectorAlarmRecordList();
					// An empty list leaves lastRecordLL unchanged.
					if (irWaveDetectorAlarmRecordList.size() > 0) {
						IrWaveDetectorAlarmRecord record = irWaveDetectorAlarmRecordList
								.get(0);
						String recordTime = record.getRecordTime();
						lastRecordLL.setVisibility(View.VISIBLE);
						unlockTypeTV.setText(alarmTitle);
						timeTV.setText(recordTime);
					}
				}
			}
		};
		HttpUtil.sendCommonHttpRequest(
				DeviceSmokeLeakDetector.this,
				null,
				null,
				GlobalParams
						.getDeviceGetIrWaveDetectorAlarmRecordListByDeviceIdHttpRequestURL(DeviceSmokeLeakDetector.this),
				map, httpRequestCallBack);
	}

	@Override
	protected String getRequestUrl(Integer arming) {
		return GlobalParams
				.getDeviceModifyDeviceIrWaveArmingByDeviceIdHttpRequestURL(DeviceSmokeLeakDetector.this);
	}

	@Override
	protected void getRequestParams(Integer arming, Map<String, Object> map) {
		// The same value is sent under both isArming and arming.
		map.put("isArming", arming);
		map.put("arming", arming);
	}

	@Override
	protected void soundChanged(SoundEnum soundEnum) {
		// The superclass runs first. Only the two IR wave cases change the warning lines, and
		// every other sound is ignored.
		super.soundChanged(soundEnum);
		switch (soundEnum) {

		case IR_WAVE_DETECTOR_PLAYED: {
			detector_warning_linesIV
					.setBackgroundResource(R.drawable.detector_warning_lines_on);
			detector_warning_linesIV.startAnimation(shake);
			break;
		}
		case IR_WAVE_DETECTOR_STOPED:
			detector_warning_linesIV
					.setBackgroundResource(R.drawable.detector_warning_lines_off);
			// clearAnimation stops the shake that the played case started.
			detector_warning_linesIV.clearAnimation();
			break;
		default:
			break;
		}
	}

	public void listRL(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("deviceId", String.valueOf(deviceId));
		bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
		// from is 2 here, and the ids go to LockData as string extras.
		bundle.putInt("from", 2);
		Intent intent = new Intent(DeviceSmokeLeakDetector.this, LockData.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
