/*
 * Shows a two-button custom scene switch whose left and right buttons follow the first and second
 * status fields respectively. The base class handles their clicks and on/off images through the
 * DeviceController built here. Each time properties change, propertiesChanged copies the scene
 * names from DeviceInfo into the two labels.
 */
package com.pelmevia.devices;

import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;

import org.json.JSONObject;

/**
 * DeviceSceneDoubleCustom
 * 
 * 
 */
public class DeviceSceneDoubleCustom extends ChangableActivity {
	/**
	 * Labels under the two buttons, bound by IocView and filled from the device's scene names.
	 */
	@IocView(id = R.id.scene_leftTV)
	private TextView scene_leftTV;
	@IocView(id = R.id.scene_rightTV)
	private TextView scene_rightTV;

	@Override
	protected DeviceController getDeviceController() {
		// The left view maps DEVICE_FIRST_OFF and DEVICE_FIRST_ON to its images, and the right
		// view does the same with the second-status values.
		DeviceController deviceController = new DeviceController(true, R.layout.device_scene_double_custom, R.id.back, R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView[] {
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.scene_leftIV, true, new DeviceStatusBackground[] {
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground[] { new ViewBackground(R.id.scene_leftIV, R.drawable.scene_double_left_off) }),
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground[] { new ViewBackground(R.id.scene_leftIV, R.drawable.scene_double_left_on) }) }),
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_SECOND_STATUS, R.id.scene_rightIV, true, new DeviceStatusBackground[] {
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_SECOND_OFF, new ViewBackground[] { new ViewBackground(R.id.scene_rightIV, R.drawable.scene_double_right_off) }),
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_SECOND_ON, new ViewBackground[] { new ViewBackground(R.id.scene_rightIV, R.drawable.scene_double_right_on) }) }) });
		return deviceController;
	}

	@Override
	protected void propertiesChanged(int changesHasMap, DeviceInfo deviceInfo, JSONObject jsonObject, ChangeStatusEnum changeStatus) {
		scene_leftTV.setText(deviceInfo.getLeftOnSceneName());
		scene_rightTV.setText(deviceInfo.getRightOnSceneName());
	}

}
