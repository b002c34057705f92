/*
 * Shows the latest readings of an environment sensor (temperature, humidity, light, PM2.5 and the
 * choh value) and colors each one by the band it falls in. When propertiesChanged arrives with any
 * message type other than 63 or 64, getTempHumiReportInfo writes the readings into their text
 * views, remembers them in the last* fields and runs the band method for each reading. Every
 * onResume asks the server for a single warn record to fill the latest-alarm row. Tapping a
 * reading row opens the chart activity with the remembered value, and tapping the alarm row opens
 * the alarm record list.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DensityUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.CircleTextImageView;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.util.DateUtil;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空气质量检测
 */
public class DeviceEnviroment extends ChangableActivity implements OnClickListener {
	private RelativeLayout tempDetailInfoLL, humiDetailInfoLL, lightDetailInfoLL, pmDetailInfoLL, hchoDetailInfoLL;
	private TextView lastUpdateTimeTV, temperatureTV, humidityTV, lightTV, pmTV, hchoTV;
	private CircleTextImageView tempCircleTv, humiCircleTv, lightCircleTv, pmCircleTv, chochCircleTv;
	private LinearLayout lastRecordLL;
	private RelativeLayout warnDetailInfoRL;
	private TextView allAlarmTV, recordTimeTV;
	private ImageView warnDetailInfo;
	/**
	 * Raw reading strings from the most recent report, kept so toDetailInfo can pass the tapped
	 * value on; they stay empty until the first report arrives, so a tap before then sends an
	 * empty value.
	 */
	private String lastTemperature = "", lastHumidity = "", lastLight = "", lastPm = "", lastChoh = "";
	/**
	 * Bundle key under which toDetailInfo hands the tapped reading to the chart activity.
	 */
	private static final String VALUE_TAG = "currentValue";

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.device_enviroment_new, R.id.back, R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView[0]);
	}

	private void bindViews() {
		lastUpdateTimeTV = (TextView) findViewById(R.id.lastUpdateTimeTV);
		tempDetailInfoLL = (RelativeLayout) findViewById(R.id.tempDetailInfoLL);
		temperatureTV = (TextView) findViewById(R.id.temperatureTV);
		humiDetailInfoLL = (RelativeLayout) findViewById(R.id.humiDetailInfoLL);
		humidityTV = (TextView) findViewById(R.id.humidityTV);
		lightDetailInfoLL = (RelativeLayout) findViewById(R.id.lightDetailInfoLL);
		lightTV = (TextView) findViewById(R.id.lightTV);
		pmDetailInfoLL = (RelativeLayout) findViewById(R.id.pmDetailInfoLL);
		pmTV = (TextView) findViewById(R.id.pmTV);
		hchoDetailInfoLL = (RelativeLayout) findViewById(R.id.hchoDetailInfoLL);
		hchoTV = (TextView) findViewById(R.id.hchoTV);
		lastRecordLL = (LinearLayout) findViewById(R.id.lastRecordLL);
		warnDetailInfoRL = (RelativeLayout) findViewById(R.id.warnDetailInfoRL);
		allAlarmTV = (TextView) findViewById(R.id.allAlarmTV);
		recordTimeTV = (TextView) findViewById(R.id.recordTimeTV);
		warnDetailInfo = (ImageView) findViewById(R.id.warnDetailInfo);
		tempCircleTv = (CircleTextImageView) findViewById(R.id.temp_circletv);
		humiCircleTv = (CircleTextImageView) findViewById(R.id.humi_circletv);
		lightCircleTv = (CircleTextImageView) findViewById(R.id.light_circletv);
		pmCircleTv = (CircleTextImageView) findViewById(R.id.pm_circletv);
		chochCircleTv = (CircleTextImageView) findViewById(R.id.choh_circletv);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setListeners attaches click listeners to the row views found by bindViews, so bindViews
		// must run first or those fields are still null.
		bindViews();
		setListeners();
	}
	/**
	 * Applies each reading's band to its own text view and circle in turn; the five bands do not
	 * depend on each other.
	 */
	private void initCircleTextViewAndTextCoclor(float temperatureValue, int humiditydValue, int LightValue, int pm25,

	int Choh) {
		initTempratrue(temperatureValue);
		initHumidity(humiditydValue);
		initLight(LightValue);
		initPm25(pm25);
		initChoh(Choh);
	}
	/**
	 * True when the configured locale's language code ends with "zh"; used only to shrink the
	 * longer PM2.5 labels.
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
	@SuppressWarnings("deprecation")
	private void initChoh(int choh) {
		if (choh <=80) {
			hchoTV.setTextColor(Color.parseColor("#37B193"));
			chochCircleTv.setBorderColor(Color.parseColor("#37B193"));
			chochCircleTv.setText(R.string.normal);
			chochCircleTv.setTextColor(Color.parseColor("#37B193"));
		} else if (choh > 80) {
			hchoTV.setTextColor(Color.parseColor("#F05A24"));
			chochCircleTv.setBorderColor(Color.parseColor("#F05A24"));
			chochCircleTv.setText(R.string.exceed_the_standard);
			chochCircleTv.setTextColor(Color.parseColor("#F05A24"));
		}
	}
	@SuppressWarnings("deprecation")
	private void initPm25(int pm25) {
		if (pm25 <= 50) {
			pmTV.setTextColor(Color.parseColor("#37B193"));
			pmCircleTv.setBorderColor(Color.parseColor("#37B193"));
			pmCircleTv.setText(R.string.excellent);
			pmCircleTv.setTextColor(Color.parseColor("#37B193"));
		} else if (pm25 >= 51 && pm25 <= 100) {
			pmTV.setTextColor(Color.parseColor("#E0B902"));
			pmCircleTv.setBorderColor(Color.parseColor("#E0B902"));
			pmCircleTv.setText(R.string.liang);
			pmCircleTv.setTextColor(Color.parseColor("#E0B902"));
		} else if (pm25 >= 101 && pm25 <= 150) {
			pmTV.setTextColor(Color.parseColor("#F05A24"));
			pmCircleTv.setBorderColor(Color.parseColor("#F05A24"));
			pmCircleTv.setText(R.string.slightly_polluted);
			// Only in a Chinese locale, and only for the three polluted bands, the label size is
			// set to 10 dp converted to pixels; no branch sets it back, so after one polluted
			// reading the smaller size stays even when later readings fall into a lower band.
			if (isZh()) {
				pmCircleTv.setTextSize(DensityUtil.dip2px(this, 10));
			}
			pmCircleTv.setTextColor(Color.parseColor("#F05A24"));
		} else if (pm25 >= 151 && pm25 <= 200) {
			pmTV.setTextColor(Color.parseColor("#D90000"));
			pmCircleTv.setBorderColor(Color.parseColor("#D90000"));
			pmCircleTv.setText(R.string.middle_level_polluted);
			if (isZh()) {
				pmCircleTv.setTextSize(DensityUtil.dip2px(this, 10));
			}
			pmCircleTv.setTextColor(Color.parseColor("#D90000"));
		} else if (pm25 > 200) {
			pmTV.setTextColor(Color.parseColor("#8500B2"));
			pmCircleTv.setBorderColor(Color.parseColor("#8500B2"));
			pmCircleTv.setText(R.string.severe_pollution);
			if (isZh()) {
				pmCircleTv.setTextSize(DensityUtil.dip2px(this, 10));
			}
			pmCircleTv.setTextColor(Color.parseColor("#8500B2"));
		}
	}
	@SuppressWarnings("deprecation")
	private void initLight(int lightValue) {
		if (lightValue <= 10) {
			lightTV.setTextColor(Color.parseColor("#0000B2"));
			lightCircleTv.setBorderColor(Color.parseColor("#0000B2"));
			lightCircleTv.setText(R.string.dark);
			lightCircleTv.setTextColor(Color.parseColor("#0000B2"));
		} else if (lightValue >= 11 && lightValue <= 300) {
			lightTV.setTextColor(Color.parseColor("#37B193"));
			lightCircleTv.setBorderColor(Color.parseColor("#37B193"));
			lightCircleTv.setText(R.string.good);
			lightCircleTv.setTextColor(Color.parseColor("#37B193"));
		} else if (lightValue > 300) {
			lightTV.setTextColor(Color.parseColor("#D90000"));
			lightCircleTv.setBorderColor(Color.parseColor("#D90000"));
			lightCircleTv.setText(R.string.lighter);
			lightCircleTv.setTextColor(Color.parseColor("#D90000"));
		}
	}

	@SuppressWarnings("deprecation")
	private void initHumidity(int humidityValue) {
		if (humidityValue <= 44) {
			humidityTV.setTextColor(Color.parseColor("#D90000"));
			humiCircleTv.setBorderColor(Color.parseColor("#D90000"));
			humiCircleTv.setText(R.string.dry);
			humiCircleTv.setTextColor(Color.parseColor("#D90000"));
		} else if (humidityValue >= 45 && humidityValue <= 65) {
			humidityTV.setTextColor(Color.parseColor("#37B193"));
			humiCircleTv.setBorderColor(Color.parseColor("#37B193"));
			humiCircleTv.setText(R.string.comfort);
			humiCircleTv.setTextColor(Color.parseColor("#37B193"));
		} else if (humidityValue > 65) {
			humidityTV.setTextColor(Color.parseColor("#0000B2"));
			humiCircleTv.setBorderColor(Color.parseColor("#0000B2"));
			humiCircleTv.setText(R.string.humi);
			humiCircleTv.setTextColor(Color.parseColor("#0000B2"));
		}
	}

	@SuppressWarnings("deprecation")
	private void initTempratrue(float temperatureValue) {
		// Temperature is cold at 17 or below, comfortable above 17 up to 25, and hot above 25.
		if (temperatureValue <= 17) {
			temperatureTV.setTextColor(Color.parseColor("#0000B2"));
			tempCircleTv.setBorderColor(Color.parseColor("#0000B2"));
			tempCircleTv.setText(R.string.cold);
			tempCircleTv.setTextColor(Color.parseColor("#0000B2"));
		} else if (temperatureValue > 17 && temperatureValue <= 25) {
			temperatureTV.setTextColor(Color.parseColor("#37B193"));
			tempCircleTv.setBorderColor(Color.parseColor("#37B193"));
			tempCircleTv.setText(R.string.comfort);
			tempCircleTv.setTextColor(Color.parseColor("#37B193"));
		} else if (temperatureValue > 25) {
			temperatureTV.setTextColor(Color.parseColor("#D90000"));
			tempCircleTv.setBorderColor(Color.parseColor("#D90000"));
			tempCircleTv.setText(R.string.heat);
			tempCircleTv.setTextColor(Color.parseColor("#D90000"));
		}
	}

	/**
	 * All six rows share this activity as their listener, and onClick tells them apart by view id.
	 */
	private void setListeners() {
		tempDetailInfoLL.setOnClickListener(this);
		humiDetailInfoLL.setOnClickListener(this);
		lightDetailInfoLL.setOnClickListener(this);
		pmDetailInfoLL.setOnClickListener(this);
		hchoDetailInfoLL.setOnClickListener(this);
		warnDetailInfoRL.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the alarm row reflects the server again after
		// coming back from the alarm list.
		getTempMenuWarnRecord();
	}
	/**
	 * When the device has no update time of its own, the current system time is shown in its
	 * place.
	 */
	private void getTempHumiReportInfo(DeviceInfo deviceInfo) {
		String updateTime = deviceInfo.getSelfLastUpdateTime();
		if (updateTime == null) {
			updateTime = DateUtil.getSystemDateTime();
		}
		lastUpdateTimeTV.setText(updateTime);
		String temperature = deviceInfo.getTemperature();
		String humidity = deviceInfo.getHumidity();
		String lightValue = deviceInfo.getIllumination();
		String pm25 = deviceInfo.getPm25().toString();
		String choh = deviceInfo.getChoh();
		// The readings are kept and displayed as strings and parsed only for coloring: temperature
		// as a float, the rest as ints. A value such as "45.5" for humidity would therefore throw
		// NumberFormatException when it is parsed.
		lastTemperature = temperature;
		lastHumidity = humidity;
		lastLight = lightValue;
		lastPm = pm25;
		lastChoh = choh;
		temperatureTV.setText(temperature);
		humidityTV.setText(humidity);
		lightTV.setText(lightValue);
		pmTV.setText(pm25);
		hchoTV.setText(choh);
		// The text views and last* fields are set before this parse, so if parsing throws, the new
		// numbers still show and are remembered, but the colors and labels keep the previous
		// bands.
		initCircleTextViewAndTextCoclor(Float.parseFloat(temperature), Integer.parseInt(humidity), Integer.parseInt(lightValue), Integer.parseInt(pm25), Integer.parseInt(choh));

	}
	@Override
	protected void propertiesChanged(int messageType, DeviceInfo deviceInfo, JSONObject modifyProps, ChangeStatusEnum status) {
		// Message types 63 and 64 are ignored, and every other type refreshes the readings from
		// deviceInfo.
		switch (messageType) {
		case 63:
		case 64:
			break;
		default:
			getTempHumiReportInfo(deviceInfo);
			break;
		}
	}
	public void toTempDetailInfo() {
		toDetailInfo(0);
	}
	public void toHumiDetailInfo() {
		toDetailInfo(1);
	}
	/**
	 * Light uses type 3 and PM2.5 uses type 2. These numbers must stay matched with the
	 * toDetailInfo cases that pick lastLight and lastPm, not with the order of the rows.
	 */
	public void tolightDetailInfo() {
		toDetailInfo(3);
	}
	public void toPmDetailInfo() {
		toDetailInfo(2);
	}
	public void tohchoDetailInfo() {
		toDetailInfo(4);
	}
	public void towarnDetailAlarmRecord() {
		// -1 matches none of the reading cases, so toDetailInfo falls to its default and opens the
		// alarm record list.
		toDetailInfo(-1);
	}
	// type 0..4 opens the chart for one reading, any other value opens the alarm record list
	public void toDetailInfo(int type) {
		// The chart activity is the default target; only the default branch below switches to the
		// alarm list, and that branch puts no value in the bundle.
		Intent intent = new Intent();
		@SuppressWarnings("rawtypes")
		Class targetClass = DeviceEnviromentChartActivity.class;
		Bundle bundle = new Bundle();
		switch (type) {
		case 0:
			bundle.putString(VALUE_TAG, lastTemperature);
			break;
		case 1:
			bundle.putString(VALUE_TAG, lastHumidity);
			break;
		case 2:
			bundle.putString(VALUE_TAG, lastPm);
			break;
		case 3:
			bundle.putString(VALUE_TAG, lastLight);
			break;
		case 4:
			bundle.putString(VALUE_TAG, lastChoh);
			break;
		default:
			targetClass = DeviceEnviromentAlarmRecord.class;
			break;
		}
		intent.setClass(this, targetClass);
		// The type and the inherited deviceId and deviceTypeId go to both targets, so the opened
		// screen can tell which reading or device it serves.
		bundle.putInt("type", type);
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", deviceTypeId);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	private void getTempMenuWarnRecord() {
		// The local DeviceInfo is read only to get its gateway id; if no device is found,
		// gateWayId is sent as null.
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		String gatewayId = null;
		if (deviceInfo != null) {
			gatewayId = deviceInfo.getGateWayId();
		}
		Map<String, Object> postData = HttpUtil.getBaseRequestParams(this);
		postData.put("deviceTypeId", deviceTypeId);
		postData.put("deviceId", deviceId);
		// Asks for a single record, because this screen shows only the latest alarm.
		postData.put("dataLimit", 1);
		postData.put("gateWayId", gatewayId);
		HttpUtil.sendCommonHttpRequest(this, null, null, null, GlobalParams.getDeviceGetWarnRecordListByDeviceIdHttpRequestURL(this), postData, new HttpUtil.HttpRequestSuccessCallBack() {
			@Override
			protected void success(JSONObject json) throws Exception {
				// A nonzero status leaves the alarm row exactly as it was.
				if (json.getInt("status") == 0) {
					JSONArray deviceWarnRecordList = json.getJSONArray("DeviceWarnRecordList");
					int length = deviceWarnRecordList.length();
					if (length > 0) {
						lastRecordLL.setVisibility(View.VISIBLE);
						// Only the first record of the returned array is shown.
						JSONObject deviceWarnRecord = deviceWarnRecordList.getJSONObject(0);
						String recordTime = deviceWarnRecord.getString("recordTime");
						String comment = deviceWarnRecord.getString("comment");
						allAlarmTV.setText(comment);
						recordTimeTV.setText(recordTime);
						recordTimeTV.setVisibility(View.VISIBLE);
						warnDetailInfo.setVisibility(View.VISIBLE);
					} else {
						allAlarmTV.setText(getResources().getString(R.string.alarm_note_none));
						warnDetailInfo.setVisibility(View.GONE);
						recordTimeTV.setVisibility(View.GONE);
					}
					// The row is clickable only when a record exists, so with no alarms a tap does
					// not open the list. This overrides the clickable state that
					// setOnClickListener turned on earlier.
					warnDetailInfoRL.setClickable(length > 0 ? true : false);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Clicks from ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.tempDetailInfoLL:
			toTempDetailInfo();
			break;
		case R.id.humiDetailInfoLL:
			toHumiDetailInfo();
			break;
		case R.id.lightDetailInfoLL:
			tolightDetailInfo();
			break;
		case R.id.pmDetailInfoLL:
			toPmDetailInfo();
			break;
		case R.id.hchoDetailInfoLL:
			tohchoDetailInfo();
			break;
		case R.id.warnDetailInfoRL:
			towarnDetailAlarmRecord();
			break;
		}
	}
}
