/*
 * Shows an air purifier's readings and switches, and sends one command to the server for each
 * button press. Device reports arrive through propertiesChanged, which copies the stored
 * DeviceInfo values into the current* fields and redraws the screen. A press first builds request
 * parameters from the current field values. Only after the server answers with status 0 does
 * actionButton apply the same state change locally, persist it through
 * HelperUtil.updateDeviceStatus and redraw via initView. The current* fields are the shared state:
 * getRequestParams reads them and the success callback writes them, so both must compute the same
 * next value for each button.
 */
package com.pelmevia.devices;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.airpurifier.constant.AirPurifierButtonEnum;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Login;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.orm.helper.JPASupport;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.DateUtil;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 空气净化器
 *
 */
public class DeviceAirPurifier extends ChangableActivity {

	@IocView(id = R.id.air_purifier_temp_indoorTV)
	protected TextView tempIndoorTV;
	@IocView(id = R.id.air_purifier_humi_indoorTV)
	protected TextView humiIndoorTV;

	@IocView(id = R.id.air_purifier_pm_indoorTV)
	protected TextView pmIndoorTV;

	@IocView(id = R.id.air_purifier_temp_outdoorTV)
	protected TextView tempOutdoorTV;
	@IocView(id = R.id.air_purifier_humi_outdoorTV)
	protected TextView humiOutdoorTV;
	@IocView(id = R.id.air_purifier_pm_outdoorTV)
	protected TextView pmOutdoorTV;

	@IocView(id = R.id.air_purifier_timerTV)
	protected TextView timerTV;
	@IocView(id = R.id.air_purifier_windylevelTV)
	protected TextView windyLevelTV;
	@IocView(id = R.id.air_purifier_lockIV)
	protected ImageView lockIV;
	@IocView(id = R.id.air_purifier_timerIV)
	protected ImageView timerIV;
	@IocView(id = R.id.air_purifier_powerIV)
	protected ImageView powerIV;
	@IocView(id = R.id.air_purifier_chramatic_lampIV)
	protected ImageView lampIV;
	@IocView(id = R.id.air_purifier_buzzerIV)
	protected ImageView buzzerIV;
	@IocView(id = R.id.air_purifier_anionIV)
	protected ImageView anionIV;
	@IocView(id = R.id.air_purifier_uviolizingIV)
	protected ImageView uviolizingIV;
	@IocView(id = R.id.air_purifier_windlevelIV)
	protected ImageView windIV;

	@IocView(id = R.id.air_purifier_waterIV)
	protected ImageView waterIV;
	@IocView(id = R.id.air_purifier_vocTV)
	protected TextView vocTV;

	/**
	 * Mirrored device state: the timer step count, the wind level, and 0/1 flags for power, key
	 * lock, anion, buzzer, colour light and UV. They are filled from each device report and
	 * advanced after each acknowledged command.
	 */
	private int currentTimerOffMinute;
	private int currentRotationRate;
	private int currentStatusPowerId;

	private int currentStatusKeyboardId;
	private int currentStatusAnionId;
	private int currentStatusBuzzerId;

	private int currentStatusColorLightId;
	private int currentStatusUVId;

	@Override
	protected DeviceController getDeviceController() {
		// Supplies the layout and the ids of the back, title and settings views to the base
		// activity, with no status click views.
		return new DeviceController(true, R.layout.device_air_purifier,
				R.id.back, R.id.detectorTV, R.id.device_setIV,
				new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Wires each enum button whose view exists in the layout; getClickButton returns null for
		// ids with no matching view, and those buttons are skipped.
		for (AirPurifierButtonEnum airPurifierButtonEnum : AirPurifierButtonEnum
				.values()) {
			RelativeLayout button = getClickButton(airPurifierButtonEnum
					.getIdentification());
			if (button != null) {
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (airPurifierButtonEnum) {
						case SWITCH:
							actionButton(airPurifierButtonEnum
									.getIdentification());
							break;
						default:
							// Every button other than SWITCH is ignored while the power flag is
							// not 1, so the purifier must be on before any other command is sent.
							if (currentStatusPowerId == 1) {
								actionButton(airPurifierButtonEnum
										.getIdentification());

							}
							break;
						}
					}
				});
			}
		}
	}

	/**
	 * Sends the command for one button and updates local state once the reply is acknowledged. The
	 * parameters are built from the unchanged state before the request goes out, so
	 * getRequestParams must run before the success branch toggles anything.
	 */
	protected void actionButton(final int btId) {
		Map<String, Object> params = getRequestParams(btId);
		HttpUtil.sendCommonHttpRequest(
				DeviceAirPurifier.this,
				R.string.space,
				R.string.space,
				GlobalParams
						.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(DeviceAirPurifier.this),
				params, new HttpUtil.HttpRequestCallBack() {

					@Override
					protected void onSuccess(String responseInfo)
							throws Exception {
						Login login = new Gson().fromJson(responseInfo,
								Login.class);
						// Status 0 means success. The switch below repeats the transition that
						// getRequestParams already encoded, so the stored value equals the
						// commandOption that was sent.
						if (login.getStatus() == 0) {
							Integer finalStatusValue = null;
                            AirPurifierButtonEnum airPurifierButtonEnum = AirPurifierButtonEnum
                                    .getAirPurifierButtonEnumByIdentification(btId);
                            switch (airPurifierButtonEnum) {
                                case SWITCH:
                                    currentStatusPowerId = currentStatusPowerId == 1 ? 0 : 1;
                                    finalStatusValue = currentStatusPowerId;
                                    break;
                                case KEYLOCK:
                                    currentStatusKeyboardId = currentStatusKeyboardId == 1 ? 0 : 1;
                                    finalStatusValue = currentStatusKeyboardId;
                                    break;
                                case BUZZER:
                                    currentStatusBuzzerId = currentStatusBuzzerId == 1 ? 0 : 1;
                                    finalStatusValue = currentStatusBuzzerId;
                                    break;
                                case LAMP:
                                    currentStatusColorLightId = currentStatusColorLightId == 1 ? 0
                                            : 1;
                                    finalStatusValue = currentStatusColorLightId;
                                    break;
                                case ANION:
                                    currentStatusAnionId = currentStatusAnionId == 1 ? 0 : 1;
                                    finalStatusValue = currentStatusAnionId;
                                    break;
                                case UVIOLIZING:
                                    currentStatusUVId = currentStatusUVId == 1 ? 0 : 1;
                                    finalStatusValue = currentStatusUVId;
                                    break;
                                case WIND:
                                    // Wind cycles 1→2→3→1; a level of 0 or any other out-of-range
                                    // value restarts at 1.
                                    currentRotationRate = (currentRotationRate < 3 && currentRotationRate > 0) ? (currentRotationRate + 1)
                                            : 1;
                                    finalStatusValue = currentRotationRate;
                                    break;
                                case TIMER:
                                    // The timer steps 0→1→…→9→0, and a negative value also resets
                                    // to 0. For example, 9 fails the < 9 test and becomes 0.
                                    currentTimerOffMinute = (currentTimerOffMinute < 9 && currentTimerOffMinute >= 0) ? (currentTimerOffMinute + 1)
                                            : 0;
                                    finalStatusValue = currentTimerOffMinute;
                                    break;
                                default:
                                    break;
                            }
							// Looks up the DeviceInfo column mapped to this button's code in the
							// cached field map and stores the new value, so the local record
							// matches what was sent. For an enum case not handled above,
							// finalStatusValue stays null.
							HelperUtil.updateDeviceStatus(
									DeviceAirPurifier.this, deviceTypeId,
									deviceId, JPASupport.getClassColumnFieldCachedMap().get(DeviceInfo.class.getName()).get(airPurifierButtonEnum.getCode()),
									finalStatusValue);
							initView();
						} else {
							ToastUtil
									.showToast(DeviceAirPurifier.this, login.getResponseText());
						}
					}
				});
	}

	/**
	 * Builds the base request map plus the device ids and a command pair. commandIdentification is
	 * a fixed value per button, and commandOption is the value the device should move to. For
	 * example, with currentStatusBuzzerId 1, BUZZER yields identification 6 and option 0.
	 */
	private Map<String, Object> getRequestParams(int btId) {
		Map<String, Object> params = HttpUtil
				.getBaseRequestParams(DeviceAirPurifier.this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		AirPurifierButtonEnum airPurifierButtonEnum = AirPurifierButtonEnum
				.getAirPurifierButtonEnumByIdentification(btId);
		// Both values stay 0 for any enum case the switch does not list.
		int commandIdentificationValue = 0;
		int commandOptionValue = 0;
		switch (airPurifierButtonEnum) {
		case SWITCH:
			commandIdentificationValue = 0;
			commandOptionValue = currentStatusPowerId == 1 ? 0 : 1;
			break;
		case KEYLOCK:
			commandIdentificationValue = 8;
			commandOptionValue = currentStatusKeyboardId == 1 ? 0 : 1;
            break;
		case BUZZER:
			commandIdentificationValue = 6;
			commandOptionValue = currentStatusBuzzerId == 1 ? 0 : 1;
            break;
		case LAMP:
			commandIdentificationValue = 5;
			commandOptionValue = currentStatusColorLightId == 1 ? 0 : 1;
            break;
		case ANION:
			commandIdentificationValue = 3;
			commandOptionValue = currentStatusAnionId == 1 ? 0 : 1;
            break;
		case UVIOLIZING:
			commandIdentificationValue = 2;
			commandOptionValue = currentStatusUVId == 1 ? 0 : 1;
			break;
		case WIND:
			commandIdentificationValue = 4;
			commandOptionValue = (currentRotationRate < 3 && currentRotationRate > 0) ? (currentRotationRate + 1)
					: 1;
			break;
		case TIMER:
			commandIdentificationValue = 1;
			commandOptionValue = (currentTimerOffMinute < 9 && currentTimerOffMinute >= 0) ? (currentTimerOffMinute + 1)
					: 0;
			break;
		default:
			break;
		}
		params.put("commandIdentification", commandIdentificationValue);
		params.put("commandOption", commandOptionValue);
		return params;
	}

	public String getBTIdFieldName(int btId) {
		return "air_Purifier_" + btId;
	}

	/**
	 * Resolves the view whose resource name is "air_Purifier_" followed by the button id; for
	 * example, id 3 looks up "air_Purifier_3". A resource id of 0 or less means there is no such
	 * view and yields null. The cast requires the found view to be a RelativeLayout.
	 */
	public RelativeLayout getClickButton(int btId) {
		int resId = HelperUtil.getViewResId(DeviceAirPurifier.this,
				getResources(), getBTIdFieldName(btId));
		if (resId <= 0)
			return null;
		return (RelativeLayout) findViewById(resId);
	}

	@Override
	protected void propertiesChanged(int deviceTypeId, DeviceInfo deviceInfo,
			JSONObject propertiesChangedJSONObject, ChangeStatusEnum changeStatus) {
		// Every property change redraws the whole screen from the full DeviceInfo and ignores the
		// change details.
		getAirPurifierReportInfo(deviceInfo);
	}

	private void getAirPurifierReportInfo(DeviceInfo deviceInfo) {
		// Takes the device's last update time, or the current system time when that is empty, and
		// drops the first 11 characters, which requires a value shaped like "yyyy-MM-dd HH:mm:ss".
		// For example, a time part of "09:05:00" gives hour 9 and minutes "05", formatted as
		// "9:05".
		String lastUpdateTime = StringUtil.emptyOpt(
				deviceInfo.getSelfLastUpdateTime(), DateUtil.getSystemDateTime()).substring(11);
		String lastUpdateTimeStr = String.format(Locale.getDefault(), "%d:%s",
				Integer.parseInt(lastUpdateTime.substring(0, 2)),
				lastUpdateTime.substring(3, 5));
		String temperature = deviceInfo.getTemperature();
		String humidity = deviceInfo.getHumidity();
		int pm25 = deviceInfo.getPm25();
		Integer voc = deviceInfo.getVoc();
		// A missing VOC or water status becomes -1, which matches no case in initPushView and
		// leaves those views as they were.
		int vocId = voc != null ? voc : -1;
		Integer statusWaterId = deviceInfo.getStatusWaterId();
		int statusWaterIdValue = statusWaterId !=null ? statusWaterId : -1;
		initPushView(temperature, humidity, pm25, humidity, humidity, humidity,
				vocId, statusWaterIdValue);
		// These assignments must come before initView, which draws only from the fields.
		currentRotationRate = deviceInfo.getRotationRate();
		currentStatusKeyboardId = deviceInfo.getStatusKeyboardId();
		currentTimerOffMinute = deviceInfo.getTimerOffMinute();
		currentStatusAnionId = deviceInfo.getStatusAnionId();
		currentStatusBuzzerId = deviceInfo.getStatusBuzzerId();
		currentStatusColorLightId = deviceInfo.getStatusColorLightId();
		currentStatusPowerId = deviceInfo.getStatusPowerId();
		currentStatusUVId = deviceInfo.getStatusUVId();
		initView();
	}

	private void initPushView(String inTemp, String inHumi, int inPm, String outTemp,
			String outHumi, String outPm, int voc, int statusWaterId) {
		// A null temperature or humidity leaves the previous text in place; PM2.5 is always
		// written with its unit.
		if(inTemp!=null){
			tempIndoorTV.setText(inTemp + "℃");
		}
		if(inHumi!=null){
			humiIndoorTV.setText(inHumi + "%");
		}
		pmIndoorTV.setText(inPm + "ug/m³");

		// 污染状态
		if (voc == 1) {
			// Levels 1 to 5 each set a text and a colour; any other value, including -1, keeps the
			// previous text and colour.
			vocTV.setText(R.string.pollution_free);
			vocTV.setTextColor(Color.GREEN);
		} else if (voc == 2) {
			vocTV.setText(R.string.str_polluting_slight);
			vocTV.setTextColor(Color.DKGRAY);
		} else if (voc == 3) {
			vocTV.setText(R.string.str_polluting_moderate);
			vocTV.setTextColor(Color.YELLOW);
		} else if (voc == 4) {
			vocTV.setText(R.string.str_polluting_heavy);
			vocTV.setTextColor(Color.RED);
		} else if (voc == 5) {
			vocTV.setText(R.string.str_polluting_severe);
			vocTV.setTextColor(Color.BLACK);
		}
		// 水箱状态
		if (statusWaterId != -1) {
			// Water status 1 picks the warm image, and any other value except -1 picks the normal
			// image.
			waterIV.setBackgroundResource(statusWaterId == 1 ? R.drawable.air_purifier_water_warm
					: R.drawable.air_purifier_water);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		// Timer steps are shown as tens of minutes: a value of 3 prints "3" + "0" + the minute
		// string, i.e. 30 minutes. Values above 9 or below 0 leave the text unchanged.
		if (currentTimerOffMinute == 0) {
			timerTV.setText(R.string.time_close);
		} else if (currentTimerOffMinute < 10 && currentTimerOffMinute > 0) {
			String minutesStr = getString(R.string.str_minute);
			timerTV.setText(currentTimerOffMinute + "0" + minutesStr);
		}
		// Wind levels 1 to 3 map to low, medium and high. Level 0 sets no text but switches the
		// wind icon to its off image further down.
		if (currentRotationRate == 1) {
			windyLevelTV.setText(R.string.str_low);
		} else if (currentRotationRate == 2) {
			windyLevelTV.setText(R.string.str_medium);
		} else if (currentRotationRate == 3) {
			windyLevelTV.setText(R.string.str_high);
		}
		// 锁
		lockIV.setBackgroundResource(currentStatusKeyboardId == 0 ? R.drawable.air_purifier_keylock
				: R.drawable.air_purifier_keylock_open);
		// 定时
		timerIV.setBackgroundResource(currentTimerOffMinute == 0 ? R.drawable.air_purifier_timer
				: R.drawable.air_purifier_timer_open);
		// 电源
		powerIV.setBackgroundResource(currentStatusPowerId == 1 ? R.drawable.air_purifier_power_open
				: R.drawable.air_purifier_power);
		// 灯光-1开
		lampIV.setBackgroundResource(currentStatusColorLightId == 1 ? R.drawable.air_purifier_chramatic_lamp_open
				: R.drawable.air_purifier_chramatic_lamp);
		// 音响
		buzzerIV.setBackgroundResource(currentStatusBuzzerId == 1 ? R.drawable.air_purifier_buzzer_open
				: R.drawable.air_purifier_buzzer);
		// 阴离子
		anionIV.setBackgroundResource(currentStatusAnionId == 1 ? R.drawable.air_purifier_anion_open
				: R.drawable.air_purifier_anion);
		// 紫外线
		uviolizingIV.setBackgroundResource(currentStatusUVId == 1 ? R.drawable.air_purifier_uviolizing_open
				: R.drawable.air_purifier_uviolizing);
		// 风速
		windIV.setBackgroundResource(currentRotationRate == 0 ? R.drawable.air_purifier_windlevel
				: R.drawable.air_purifier_windlevel_open);
	}
}
