/*
 * Activity for a detector screen with an arming toggle, animated warning lines and a row showing
 * the latest alarm record. getDeviceController binds the IR wave arming field to detector_bonTV,
 * and the arming request uses the IR wave arming URL with the value under two keys. Every resume
 * fetches one alarm record and fills the row, soundChanged starts or stops the shake on the
 * warning lines, and the list row opens LockData with the inherited device ids.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONObject;

public class DeviceSosDetector extends ChangableActivity {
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
		// Loaded once here and reused for every start in soundChanged.
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);

	}

	@Override
	protected DeviceController getDeviceController() {
		// One toggle view on the IR wave arming field: the disarming drawable for DEVICE_FIRST_OFF
		// and the arming drawable for DEVICE_FIRST_ON.
		return new DeviceController(true, R.layout.device_sos_detector_new,
				R.id.back, R.id.detectorTV, R.id.device_setIV,
				new DeviceStatusClickView[] { new DeviceStatusClickView(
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

		// Runs on every resume, so the row refreshes after returning from LockData.
		initLast();
	}

	private void initLast() {
		// The phone's locale is sent so that the server can choose the language of the alarm
		// title.
		String language = LanguageUtil.getLocale();
		Map<String, Object> map = HttpUtil.getBaseRequestParams(this);
		map.put("mobileLocale", language);
		map.put("deviceId", deviceId + "");
		map.put("dataLimit", 1);
		HttpUtil.HttpRequestCallBack httpRequestCallBack = new HttpUtil.HttpRequestCallBack() {

			@Override
			protected void onSuccess(String responseString) throws Exception {
				JSONObject jsonObject = new JSONObject(responseString);
				int status = jsonObject.getInt("status");
				// Only status 0 fills the row; the title comes from the Response top level and the
				// time from the first record.
				if (status == 0) {
					Gson gson = new Gson();
					Response response = gson.fromJson(responseString,
							Response.class);
					String alarmTitle = response.getAlarmTitle();
					List<IrWaveDetectorAlarmRecord> irWaveDetectorAlarmRecordList = response
							.getIrWaveDetectorAlarmRecordList();
					// An empty record list leaves lastRecordLL as the layout set it.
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
				DeviceSosDetector.this,
				null,
				null,
				GlobalParams
						.getDeviceGetIrWaveDetectorAlarmRecordListByDeviceIdHttpRequestURL(DeviceSosDetector.this),
				map, httpRequestCallBack);
	}

	@Override
	protected String getRequestUrl(Integer arming) {
		return GlobalParams
				.getDeviceModifyDeviceIrWaveArmingByDeviceIdHttpRequestURL(DeviceSosDetector.this);
	}

	@Override
	protected void getRequestParams(Integer arming, Map<String, Object> map) {
		// The same value is sent under both isArming and arming.
		map.put("isArming", arming);
		map.put("arming", arming);
	}

	@Override
	protected void soundChanged(SoundEnum soundEnum) {
		// The superclass runs first; only the IR wave played and stopped cases change the warning
		// lines.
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
		// from is 2, and the ids go to LockData as string extras.
		bundle.putInt("from", 2);
		Intent intent = new Intent(DeviceSosDetector.this, LockData.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
