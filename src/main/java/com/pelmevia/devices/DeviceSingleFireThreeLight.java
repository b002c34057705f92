/*
 * Three-gang switch screen. three_light_1, three_light_2 and three_light_3 read the first, second
 * and third status fields. Each OFF/ON entry changes only that button's bare_single_light
 * drawable, with no separate lamp image. Requests get the fixed command identification through
 * getRequestParams.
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

public class DeviceSingleFireThreeLight extends ChangableActivity {
	@Override
	protected DeviceController getDeviceController() {
		// Each switch follows the same pattern; only the view id, status field and OFF/ON values
		// differ. To add a gang, add a click view, a status field and a position id together, as
		// the two-gang screen does with two of each.
		return new DeviceController(true, R.layout.device_three_gang, R.id.back,
				R.id.detectorTV, R.id.device_setIV,
				new DeviceStatusClickView[] {
						new DeviceStatusClickView(
								DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,
								R.id.three_light_1, true,
								new DeviceStatusBackground[] {
										new DeviceStatusBackground(
												DeviceStatusEnum.DEVICE_FIRST_OFF,
												new ViewBackground[] {
														new ViewBackground(
																R.id.three_light_1,
																R.drawable.bare_single_light_off),// 开关
														}),
										new DeviceStatusBackground(
												DeviceStatusEnum.DEVICE_FIRST_ON,
												new ViewBackground[] {
														new ViewBackground(
																R.id.three_light_1,
																R.drawable.bare_single_light_on),// 开关
														}), }),

						new DeviceStatusClickView(
								DeviceStatusFieldEnum.DEVICE_SECOND_STATUS,
								R.id.three_light_2, true,
								new DeviceStatusBackground[] {
										new DeviceStatusBackground(
												DeviceStatusEnum.DEVICE_SECOND_OFF,
												new ViewBackground[] {
														new ViewBackground(
																R.id.three_light_2,
																R.drawable.bare_single_light_off),// 开关
														}),
										new DeviceStatusBackground(
												DeviceStatusEnum.DEVICE_SECOND_ON,
												new ViewBackground[] {
														new ViewBackground(
																R.id.three_light_2,
																R.drawable.bare_single_light_on),// 开关
														}), }),

						new DeviceStatusClickView(
								DeviceStatusFieldEnum.DEVICE_THIRD_STATUS,
								R.id.three_light_3, true,
								new DeviceStatusBackground[] {
										new DeviceStatusBackground(
												DeviceStatusEnum.DEVICE_THIRD_OFF,
												new ViewBackground[] {
														new ViewBackground(
																R.id.three_light_3,
																R.drawable.bare_single_light_off),// 开关
														}),
										new DeviceStatusBackground(
												DeviceStatusEnum.DEVICE_THIRD_ON,
												new ViewBackground[] {
														new ViewBackground(
																R.id.three_light_3,
																R.drawable.bare_single_light_on),// 开关
														}), }), }, true,
		new int[]{R.id.position_1,R.id.position_2,R.id.position_3});
	}

	/**
	 * Adds commandIdentification 52 and passes commandOption through, the same as the one- and
	 * two-gang single-fire screens.
	 */
	@Override
	protected void getRequestParams(Integer commandOption,Map<String, Object> params){
		params.put("commandIdentification", 52);
		params.put("commandOption", commandOption);
	}
}
