/*
 * Defines a two-button scene screen whose buttons, "go home" and "leave home", both reflect the
 * single DEVICE_FIRST_STATUS field. Layout, back button, title and settings ids are all passed to
 * the base class in one DeviceController.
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
 * 双键智能
 * 
 * 
 */
public class DeviceSceneDouble extends ChangableActivity {

	@Override
	protected DeviceController getDeviceController() {
		// Each view lights up only when the shared field equals its own scene value; with NONE
		// both show their off image, so at most one appears on.
		DeviceController deviceController = new DeviceController(true, R.layout.device_scene_double, R.id.back, R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView[] { new DeviceStatusClickView(
				DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.scene_backIV, false, new DeviceStatusBackground[] {
						new DeviceStatusBackground(DeviceStatusEnum.SCENE_GO_HOME, new ViewBackground[] { new ViewBackground(R.id.scene_backIV, R.drawable.double_sence_backhome_on) }),
						new DeviceStatusBackground(DeviceStatusEnum.NONE, new ViewBackground[] { new ViewBackground(R.id.scene_backIV, R.drawable.double_sence_backhome_off) }) }),
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.scene_leaveIV, false, new DeviceStatusBackground[] {
						new DeviceStatusBackground(DeviceStatusEnum.SCENE_LEAVE_HOME, new ViewBackground[] { new ViewBackground(R.id.scene_leaveIV, R.drawable.double_sence_livehome_on) }),
						new DeviceStatusBackground(DeviceStatusEnum.NONE, new ViewBackground[] { new ViewBackground(R.id.scene_leaveIV, R.drawable.double_sence_livehome_off) }) }) });
		return deviceController;
	}
}
