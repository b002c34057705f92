/*
 * Screen for a manipulator device that has one clickable status, DEVICE_FIRST_STATUS, shown on
 * detector_bonIV, with lightIV drawn alongside it.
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

public class DeviceManipulator extends ChangableActivity {

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.device_manipulator, R.id.back, R.id.detectorTV , R.id.device_setIV,
				new DeviceStatusClickView[] {
						new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,R.id.detector_bonIV,true, 
								new DeviceStatusBackground[] {
									new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, 
											new ViewBackground[]{
											new ViewBackground(R.id.detector_bonIV, R.drawable.single_light_switch_on),
											new ViewBackground(R.id.lightIV, R.drawable.manipulator)
									}), 
									new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON,
											new ViewBackground[]{
											new ViewBackground(R.id.detector_bonIV, R.drawable.single_light_switch_off),
											new ViewBackground(R.id.lightIV, R.drawable.manipulator)
									}) 
								})});
	}
}
