/*
 * Single-switch light screen. It uses the same layout, views and drawables as DeviceSingleLight:
 * one switch on the first status field, with an OFF and an ON entry that each set the switch and
 * lamp images. It adds only a getRequestParams override.
 */
package com.pelmevia.devices;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;

import java.util.Map;

/**
 * 单火
 */
public class DeviceSingleFireSingleLight extends ChangableActivity {
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.device_single_light,
				R.id.back, R.id.detectorTV, R.id.device_setIV,
				new DeviceStatusClickView[] {
						new DeviceStatusClickView(
								DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,
								R.id.detector_bonIV, true,
								new DeviceStatusBackground[] {
										new DeviceStatusBackground(
												DeviceStatusEnum.DEVICE_FIRST_OFF,
												new ViewBackground[] {
														new ViewBackground(
																R.id.detector_bonIV,
																R.drawable.single_light_switch_off),// 开关
														new ViewBackground(
																R.id.lightIV,
																R.drawable.single_light_off) }),// 电灯
										new DeviceStatusBackground(
												DeviceStatusEnum.DEVICE_FIRST_ON,
												new ViewBackground[] {
														new ViewBackground(
																R.id.detector_bonIV,
																R.drawable.single_light_switch_on),// 开关
														new ViewBackground(
																R.id.lightIV,
																R.drawable.single_light_on) }), }) });
	}
	/**
	 * Adds commandIdentification 52 and the given commandOption to the request parameters; this is
	 * the only difference from DeviceSingleLight.
	 */
	@Override
	protected void getRequestParams(Integer commandOption,Map<String, Object> params){
		params.put("commandIdentification", 52);
		params.put("commandOption", commandOption);
	}
}
