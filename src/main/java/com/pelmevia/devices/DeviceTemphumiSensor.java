/*
 * Shows a temperature and humidity sensor's latest reading, with a colored icon and an animated
 * needle for each value. The base class calls propertiesChanged on device updates, and for any
 * property id other than 63 or 64 getTempHumiReportInfo redraws the readings. The last angle of
 * each needle is stored so that the next animation starts where the previous one ended. onResume
 * fetches the newest alarm record. The detail panels open the chart screen or the alarm record
 * screen, passing the last stored reading strings.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.DateUtil;
import com.pelmevia.util.StringUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 温湿度设备
 */
public class DeviceTemphumiSensor extends ChangableActivity {

	@IocView(id = R.id.humiIconIV)
	private ImageView humiIconIV;

	@IocView(id = R.id.tempIndicatorIV)
	private ImageView tempIndicatorIV;

	@IocView(id = R.id.humiIndicatorIV)
	private ImageView humiIndicatorIV;

	@IocView(id = R.id.tempIconIV)
	private ImageView tempIconIV;

	@IocView(id = R.id.lastUpdateTimeTV)
	private TextView lastUpdateTimeTV;

	@IocView(id = R.id.temp_leftIntegerTV)
	private TextView text_warmTV;

	@IocView(id = R.id.temp_dotTV)
	private TextView warm_smallTV;

	@IocView(id = R.id.humidity_valueTV)
	private TextView wetTV;

	@IocView(id = R.id.min24HTemperatureTV)
	private TextView min24HTemperatureTV;

	@IocView(id = R.id.max24HTemperatureTV)
	private TextView max24HTemperatureTV;

	@IocView(id = R.id.min24HHumidityTV)
	private TextView min24HHumidityTV;

	@IocView(id = R.id.max24HHumidityTV)
	private TextView max24HHumidityTV;

	@IocView(id = R.id.tempHumiAlarmTV)
	private TextView tempHumiAlarmTV;

	@IocView(id = R.id.recordTimeTV)
	private TextView recordTimeTV;

	@IocView(id = R.id.warnDetailInfo)
	private ImageView warnDetailInfoIV;

	@IocView(id = R.id.warnDetailInfoRL, click = "toHumiDetailAlarmRecord")
	private RelativeLayout warnDetailInfoRL;

	@IocView(id = R.id.lastRecordLL)
	private LinearLayout lastRecordLL;

	@IocView(id = R.id.tempDetailInfoLL, click = "toTempDetailInfo")
	private LinearLayout tempDetailInfoLL;

	@IocView(id = R.id.humiDetailInfoLL, click = "toHumiDetailInfo")
	private LinearLayout humiDetailInfoLL;

	/**
	 * Last reading strings, empty until the first update; toDetailInfo passes them to the chart
	 * screen.
	 */
	private String lastTemperature = "";

	private String lastHumidity = "";

	/**
	 * Angles the needles rest at after the last animation; each new animation starts from these,
	 * so the first one starts at 0.
	 */
	private float lastTempToDegree = 0f;
	private float lastHumiToDegree = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The LED-style font is applied only to the three digit views for the integer, tenth and
		// humidity values.
		Typeface mType = Typeface.createFromAsset(getAssets(),
				"UnidreamLEDccj.ttf");
		text_warmTV.setTypeface(mType);
		warm_smallTV.setTypeface(mType);
		wetTV.setTypeface(mType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the alarm summary is refreshed each time the user returns, for
		// example from the alarm record screen.
		getTempMenuWarnRecord();

	}

	/**
	 * Also sets the temperature icon as a side effect: green strictly between 18 and 26.5, red
	 * below 15 or above 28, yellow otherwise (15 to 18 and 26.5 to 28, bounds included).
	 */
	private float getTempToDegree(String temp) {
		float myTemp = Float.parseFloat(temp);
		int tempImgRes = 0;
		if (myTemp > 18 && myTemp < 26.5) {
			tempImgRes = R.drawable.temp_icon_green;
		} else if (myTemp < 15 || myTemp > 28) {
			tempImgRes = R.drawable.temp_icon_red;
		} else {
			tempImgRes = R.drawable.temp_icon_yellow;
		}

		tempIconIV.setBackgroundResource(tempImgRes);

		// Maps 15 to 0 degrees and each 30 units to 135 degrees; for example, 22.5 gives 7.5 / 30
		// * 135 = 33.75, and 10 gives -22.5.
		float tempToDegree = (myTemp - 15) / 30f * 135f;
		return tempToDegree;
	}

	/**
	 * Also sets the humidity icon: green strictly between 35 and 55, red below 20 or above 70,
	 * yellow otherwise.
	 */
	private float getHumiToDegree(String humi) {
		float myHumi = Float.parseFloat(humi);
		int humiImgRes = 0;
		if (myHumi > 35 && myHumi < 55) {
			humiImgRes = R.drawable.humi_icon_green;
		} else if (myHumi < 20 || myHumi > 70) {
			humiImgRes = R.drawable.humi_icon_red;
		} else {
			humiImgRes = R.drawable.humi_icon_yellow;
		}
		humiIconIV.setBackgroundResource(humiImgRes);

		// Centers 50 at 0 degrees with plus or minus 135 at 100 and 0; for example, 60 gives 10 /
		// 50 * 135 = 27.
		float humiToDegree = (myHumi - 50) / 50f * 135;
		return humiToDegree;
	}

	/**
	 * Refreshes every reading view from one DeviceInfo and stores the reading strings and needle
	 * angles for later calls; both readings must parse as floats.
	 */
	private void getTempHumiReportInfo(DeviceInfo deviceInfo) {
		String lastUpdateTime = StringUtil.emptyOpt(
				deviceInfo.getSelfLastUpdateTime(),
				DateUtil.getSystemDateTime());
		// 去掉年份部分
		lastUpdateTime = lastUpdateTime.substring(5);
		lastUpdateTimeTV.setText(lastUpdateTime);

		String temperature = deviceInfo.getTemperature();
		String humidity = deviceInfo.getHumidity();
		lastTemperature = temperature;
		lastHumidity = humidity;

		// 初始化动画
		float newLastTempToDegree = lastTempToDegree;
		float tempToDegree = getTempToDegree(temperature);
		float newLastHumiToDegree = lastHumiToDegree;
		float humiToDegree = getHumiToDegree(humidity);
		initRotateAnimation(newLastTempToDegree, tempToDegree,
				newLastHumiToDegree, humiToDegree);
		lastTempToDegree = tempToDegree;
		lastHumiToDegree = humiToDegree;

		String tempInteger = "0";
		String tenthsPart = "0";

		String myTemp = temperature;
		// Example: "23.45" shows "23" and "4" (one digit only, not rounded); "23" shows "23" and
		// "0"; ".5" has its dot at index 0, so the whole string is shown as the integer part with
		// "0".
		int dotIndex = myTemp.indexOf(".");
		if (dotIndex > 0) {
			// 获取温度整数部分
			tempInteger = myTemp.substring(0, dotIndex);
			// 获取温度小数点后一位数
			tenthsPart = myTemp.substring(dotIndex + 1, dotIndex + 2);
		} else {
			tempInteger = myTemp;
		}

		text_warmTV.setText(tempInteger);
		warm_smallTV.setText(tenthsPart);
		wetTV.setText(humidity);

		min24HTemperatureTV.setText(StringUtil.emptyOpt(deviceInfo
				.getMin24HTemperature()));
		max24HTemperatureTV.setText(StringUtil.emptyOpt(deviceInfo
				.getMax24HTemperature()));
		min24HHumidityTV.setText(StringUtil.emptyOpt(deviceInfo
				.getMin24HHumidity()));
		max24HHumidityTV.setText(StringUtil.emptyOpt(deviceInfo
				.getMax24HHumidity()));
	}

	@Override
	protected void propertiesChanged(int propertiesId,
			DeviceInfo changedDeviceInfo, JSONObject object,
			ChangeStatusEnum changeStatus) {
		// Property ids 63 and 64 leave the display unchanged; any other change redraws the
		// readings.
		switch (propertiesId) {
		case 63:
		case 64:
			break;
		default:
			getTempHumiReportInfo(changedDeviceInfo);
			break;
		}
	}

	/**
	 * 初始化动画
	 */
	private void initRotateAnimation(float fromTemp, float toTemp,
			float fromHumi, float toHumi) {

		// Rotates about the view's center for 1000 ms at a constant rate; setFillAfter keeps the
		// needle at the end angle instead of snapping back.
		RotateAnimation rotate = new RotateAnimation(fromTemp, toTemp,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(0);
		rotate.setFillAfter(true);
		rotate.setInterpolator(new LinearInterpolator());
		tempIndicatorIV.startAnimation(rotate);

		RotateAnimation rotateHumi = new RotateAnimation(fromHumi, toHumi,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateHumi.setDuration(1000);
		rotateHumi.setRepeatCount(0);
		rotateHumi.setFillAfter(true);
		rotateHumi.setInterpolator(new LinearInterpolator());
		humiIndicatorIV.startAnimation(rotateHumi);
	}

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.device_temphumisensor,
				R.id.back, R.id.detectorTV, R.id.device_setIV);
	}

	/**
	 * Click handler named in the tempDetailInfoLL annotation; opens the temperature chart.
	 */
	public void toTempDetailInfo(View view) {
		toDetailInfo(view, DeviceTempHumiLineChartActivity.TEMPERATURE);
	}

	public void toHumiDetailInfo(View view) {
		toDetailInfo(view, DeviceTempHumiLineChartActivity.HUMIDITY);
	}

	/**
	 * Type 2 matches neither TEMPERATURE nor HUMIDITY, so toDetailInfo's default branch opens the
	 * alarm record screen.
	 */
	public void toHumiDetailAlarmRecord(View view) {
		toDetailInfo(view, 2);
	}

	/**
	 * Puts the type id, deviceId and deviceTypeId in every bundle, but the last reading only for
	 * the matching chart type; the chart screen reads the type id and this reading from these
	 * keys.
	 */
	public void toDetailInfo(View view, int temp_humi_type_id) {
		Intent intent = new Intent();
		Class<?> clazz = DeviceTempHumiLineChartActivity.class;

		Bundle bundle = new Bundle();
		switch (temp_humi_type_id) {
		case DeviceTempHumiLineChartActivity.TEMPERATURE:
			bundle.putString("lastTemperature", lastTemperature);
			break;
		case DeviceTempHumiLineChartActivity.HUMIDITY:
			bundle.putString("lastHumidity", lastHumidity);
			break;
		default: // tempHumiAlarm
			clazz = TempHumiAlarmRecordActivity.class;
			break;
		}

		intent.setClass(this, clazz);
		bundle.putInt("tempHumiTypeId", temp_humi_type_id);
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", deviceTypeId);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/**
	 * 获取温湿度报警信息
	 */
	private void getTempMenuWarnRecord() {
		// Asks for the device's warning records; the callback acts only on status 0, so any other
		// status leaves the alarm views as they were.
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		// 只获取一条温湿度报警记录
		params.put("dataLimit", 1);

		HttpUtil.sendCommonHttpRequest(this, null, null, null,
				GlobalParams
						.getDeviceGetTempMenuWarnRecordListByDeviceIdHttpRequestURL(this),
				params, new HttpUtil.HttpRequestSuccessCallBack() {

					@Override
					protected void success(JSONObject object) throws Exception {

						int status = object.getInt("status");
						if (status == 0) {
							JSONArray tempMenuWarnRecordList = object
									.getJSONArray("tempMenuWarnRecordList");
							int recordCount = tempMenuWarnRecordList.length();
							// Only the first record is shown; when there is none, the "none" text
							// replaces the comment and the time and detail icon are hidden.
							if (recordCount > 0) {
								lastRecordLL.setVisibility(View.VISIBLE);
								JSONObject tempMenuWarnRecordObj = tempMenuWarnRecordList
										.getJSONObject(0);
								String recordTime = tempMenuWarnRecordObj
										.getString("recordTime");
								String comment = tempMenuWarnRecordObj
										.getString("comment");
								tempHumiAlarmTV.setText(comment);
								recordTimeTV.setText(recordTime);
								recordTimeTV.setVisibility(View.VISIBLE);
								warnDetailInfoIV.setVisibility(View.VISIBLE);
							} else {
								tempHumiAlarmTV
										.setText(getResources()
												.getString(
														R.string.alarm_note_none));
								warnDetailInfoIV.setVisibility(View.GONE);
								recordTimeTV.setVisibility(View.GONE);
							}

							// The alarm row opens the record screen only when at least one record
							// was returned.
							warnDetailInfoRL
									.setClickable(recordCount > 0 ? true
											: false);
						}
					}
				});

	}

}
