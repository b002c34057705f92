/*
 * Shows temperature, humidity and PM2.5 readings from a fixed list of devices. Each gauge's ring,
 * text colour and unit image are coloured green, orange or red by thresholds. On resume, every
 * listed device is loaded and rendered. propertiesChanged re-renders later reports, and
 * acceptPropertiesChanged answers true only for the listed ids. Rendering dispatches by device
 * type to setHumi, setTemp or setPm25, and any failure is silently dropped.
 */
package com.pelmevia.devices;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

import org.json.JSONObject;

public class DeviceSensor extends ChangableActivity {
	/**
	 * Paired by index with acceptPropertiesDeviceIds. onResume loops over the id array's length
	 * and reads entry i of both arrays, so the two must keep the same length and order.
	 */
	private static final Integer[] acceptPropertiesDeviceTypeIds = new Integer[] { DeviceTypeHandlerEnum.TEMPHUMISENSOR.getId(),DeviceTypeHandlerEnum.MILU_AIR_PURIFIER.getId() };// 本设备所接收回报属性的设备类型ID
	private static final Long[] acceptPropertiesDeviceIds = new Long[] { 21684L,20911L };

	@IocView(id = R.id.deviceSensorTempCycleIV)
	private ImageView deviceSensorTempCycleIV;
	@IocView(id = R.id.deviceSensorTempValueTV)
	private TextView deviceSensorTempValueTV;
	@IocView(id = R.id.deviceSensorTempUnitIV)
	private ImageView deviceSensorTempUnitIV;

	@IocView(id = R.id.deviceSensorHumiCycleIV)
	private ImageView deviceSensorHumiCycleIV;
	@IocView(id = R.id.deviceSensorHumiValueTV)
	private TextView deviceSensorHumiValueTV;
	@IocView(id = R.id.deviceSensorHumiUnitIV)
	private ImageView deviceSensorHumiUnitIV;

	@IocView(id = R.id.deviceSensorPm25CycleIV)
	private ImageView deviceSensorPm25CycleIV;
	@IocView(id = R.id.deviceSensorPm25ValueTV)
	private TextView deviceSensorPm25ValueTV;
	@IocView(id = R.id.deviceSensorPm25UnitIV)
	private ImageView deviceSensorPm25UnitIV;
	
	/**
	 * Parses the string only to pick the colour band; the text shows the original string. Green is
	 * strictly between 35 and 55, and red is below 20 or above 70. Orange covers the rest, so 35
	 * and 60 are both orange. A null or non-numeric string throws before any view changes.
	 */
	private void setHumi(String humi) {
		float humiF = Float.parseFloat(humi);
		int cycleResId = -1;
		int colorId = -1;
		int unitResId = -1;
		// 显示环形条
		if (humiF > 35f && humiF < 55f) {
			cycleResId = R.drawable.device_sensor_cycle_green;
			colorId = R.color.green;
			unitResId = R.drawable.device_sensor_unit_humi_green;
		} else if (humiF < 20f || humiF > 70f) {
			cycleResId = R.drawable.device_sensor_cycle_red;
			colorId = R.color.red;
			unitResId = R.drawable.device_sensor_unit_humi_red;
		} else {
			cycleResId = R.drawable.device_sensor_cycle_orange;
			colorId = R.color.orange;
			unitResId = R.drawable.device_sensor_unit_humi_orange;
		}

		deviceSensorHumiCycleIV.setImageResource(cycleResId);
		deviceSensorHumiValueTV.setTextColor(getResources().getColor(colorId));
		deviceSensorHumiUnitIV.setImageResource(unitResId);

		deviceSensorHumiValueTV.setText(humi);
	}

	/**
	 * Same scheme as setHumi, with temperature bands. Green is strictly between 18.0 and 26.5, and
	 * red is below 15.0 or above 28.0. Orange covers the rest, so 16.5, 26.5 and 27.0 are all
	 * orange.
	 */
	private void setTemp(String temperature) {
		float tempF = Float.parseFloat(temperature);
		int cycleResId = -1;
		int colorId = -1;
		int unitResId = -1;
		// 显示环形条
		if (tempF > 18.0f && tempF < 26.5f) {
			cycleResId = R.drawable.device_sensor_cycle_green;
			colorId = R.color.green;
			unitResId = R.drawable.device_sensor_unit_temp_green;
		} else if (tempF < 15.0f || tempF > 28.0f) {
			cycleResId = R.drawable.device_sensor_cycle_red;
			colorId = R.color.red;
			unitResId = R.drawable.device_sensor_unit_temp_red;
		} else {
			cycleResId = R.drawable.device_sensor_cycle_orange;
			colorId = R.color.orange;
			unitResId = R.drawable.device_sensor_unit_temp_orange;
		}

		deviceSensorTempCycleIV.setImageResource(cycleResId);
		deviceSensorTempValueTV.setTextColor(getResources().getColor(colorId));
		deviceSensorTempUnitIV.setImageResource(unitResId);

		deviceSensorTempValueTV.setText(temperature);
	}

	/**
	 * Multiplies by 0.7 and truncates, then uses the scaled number for both the band and the text.
	 * Example: 150 gives 105, which is orange. 114 gives 79.8, truncated to 79, which is green.
	 */
	private void setPm25(int value){
		int pm25 = (int)(value * 0.7);
		int cycleResId = -1;
		int colorId = -1;
		int unitResId = -1;
		// 显示环形条
		if (pm25 < 80) {
			cycleResId = R.drawable.device_sensor_cycle_green;
			colorId = R.color.green;
			unitResId = R.drawable.device_sensor_unit_pm25_green;
		} else if (pm25 > 120) {
			cycleResId = R.drawable.device_sensor_cycle_red;
			colorId = R.color.red;
			unitResId = R.drawable.device_sensor_unit_pm25_red;
		} else {
			cycleResId = R.drawable.device_sensor_cycle_orange;
			colorId = R.color.orange;
			unitResId = R.drawable.device_sensor_unit_pm25_orange;
		}

		deviceSensorPm25CycleIV.setImageResource(cycleResId);
		deviceSensorPm25ValueTV.setTextColor(getResources().getColor(colorId));
		deviceSensorPm25UnitIV.setImageResource(unitResId);

		deviceSensorPm25ValueTV.setText(String.valueOf(pm25));
	}
	/**
	 * A temperature/humidity sensor updates humidity and then temperature, an air purifier updates
	 * PM2.5, and other types do nothing. Every exception is swallowed and leaves the views as they
	 * were: a null deviceInfo, a lookup that returns null (switching on null throws), or a bad
	 * reading. A bad humidity string also skips the temperature update.
	 */
	private void getTempHumiPm25ReportInfo(
			DeviceInfo deviceInfo,
			ChangableActivity.ChangeStatusEnum changeStatusEnum) {
		try {
			switch(DeviceTypeHandlerEnum.getDeviceTypeEnumByID(deviceInfo.getDeviceTypeId())){
			case TEMPHUMISENSOR:
				String humi = deviceInfo.getHumidity();
				setHumi(humi);
				String temp = deviceInfo.getTemperature();
				setTemp(temp);
				break;
			case MILU_AIR_PURIFIER:
				int pm25 = deviceInfo.getPm25();
				setPm25(pm25);
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void propertiesChanged(int commandOption,
			DeviceInfo latestDeviceInfo, JSONObject deviceStatusJSONObject,
			ChangableActivity.ChangeStatusEnum changeStatusEnum) {
		// Options 63 and 64 are ignored. Every other option re-renders, because the default label
		// matches whatever its position.
		switch (commandOption) {
		default:
			getTempHumiPm25ReportInfo(latestDeviceInfo, changeStatusEnum);
			break;
		case 63:
		case 64:
			break;
		}
	}

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.device_sensor, -1, -1, -1,
				new DeviceStatusClickView[0]);
	}

	@Override
	protected boolean acceptPropertiesChanged(Integer deviceTypeId,
			Long deviceId) {
		// Only deviceId is checked, never deviceTypeId. Long.equals compares by value, so a null
		// id matches nothing and false is returned.
		boolean flag = false;
		for (Long dId : acceptPropertiesDeviceIds) {
			if (dId.equals(deviceId)) {
				return true;
			}
		}
		return flag;
	}
	@Override
	protected void onResume() {
		// Renders each listed device on every resume, tagged DB_QUERY, so the gauges are filled
		// before any change report arrives.
		super.onResume();
		for (int i = 0; i < acceptPropertiesDeviceIds.length; i++) {
			DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, acceptPropertiesDeviceTypeIds[i], acceptPropertiesDeviceIds[i]);
			getTempHumiPm25ReportInfo(deviceInfo,
					ChangeStatusEnum.DB_QUERY);
		}
	}
}
