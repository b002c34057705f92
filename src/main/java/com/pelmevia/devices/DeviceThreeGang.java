/*
 * Declares a three-gang light screen entirely through the DeviceController it returns, with no
 * logic of its own.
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

/**
 * 三联灯
 */
public class DeviceThreeGang extends ChangableActivity {

	@Override
	protected DeviceController getDeviceController() {
		// Each of the three DeviceStatusClickView entries pairs one status field (first, second,
		// third) with view three_light_1, 2 or 3, and maps that field's OFF and ON states to the
		// off and on light drawables on the same view. The trailing array lists position_1 to
		// position_3 in the same order.
		return new DeviceController(true, R.layout.device_three_gang, R.id.back,
				R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView[] { new DeviceStatusClickView(
						DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.three_light_1,
						true, new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground(
										R.id.three_light_1,
										R.drawable.bare_single_light_off)),
						new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground(
										R.id.three_light_1,
										R.drawable.bare_single_light_on))),

				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_SECOND_STATUS,
						R.id.three_light_2,true ,
						new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_SECOND_OFF, new ViewBackground(
										R.id.three_light_2,
										R.drawable.bare_single_light_off)),
						new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_SECOND_ON, new ViewBackground(
										R.id.three_light_2,
										R.drawable.bare_single_light_on))),

				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_THIRD_STATUS,
						R.id.three_light_3,true,
						new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_THIRD_OFF, new ViewBackground(
										R.id.three_light_3,
										R.drawable.bare_single_light_off)),
						new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_THIRD_ON, new ViewBackground(
										R.id.three_light_3,
										R.drawable.bare_single_light_on))) },
				true, new int[] { R.id.position_1, R.id.position_2, R.id.position_3 });

	}

}
