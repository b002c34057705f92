/*
 * Configures a two-light device screen as data. A controller lists two status fields, each bound
 * to a switch view that takes the click. For off and on, each field's backgrounds repaint both
 * that switch and a matching light view. A second method turns a chosen status into request
 * parameters that carry a fixed command identifier.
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

public class DeviceWirelessPassiveTwoGang extends ChangableActivity {
	
	@Override
	protected DeviceController getDeviceController() {
		// Each state sets two backgrounds at once, so a change of the first field repaints
		// double_switch_left and double_light_left together. A new view tied to a state needs a
		// ViewBackground in both its off array and its on array. The trailing array holds two
		// position views, one per field in count.
		return new DeviceController(true, R.layout.device_double_light, R.id.back, R.id.detectorTV, R.id.device_setIV, 
				new DeviceStatusClickView[]{
			new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.double_switch_left, true, 
					new DeviceStatusBackground[]{
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground[]{
						new ViewBackground(R.id.double_switch_left, R.drawable.single_light_switch_off),
						new ViewBackground(R.id.double_light_left, R.drawable.single_light_off)
				}),
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground[]{
						new ViewBackground(R.id.double_switch_left, R.drawable.single_light_switch_on),
						new ViewBackground(R.id.double_light_left, R.drawable.single_light_on)
				})
			}),
			new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_SECOND_STATUS, R.id.double_switch_right, true, 
					new DeviceStatusBackground[]{
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_SECOND_OFF, new ViewBackground[]{
						new ViewBackground(R.id.double_switch_right, R.drawable.single_light_switch_off),
						new ViewBackground(R.id.double_light_right, R.drawable.single_light_off)
				}),
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_SECOND_ON, new ViewBackground[]{
						new ViewBackground(R.id.double_switch_right, R.drawable.single_light_switch_on),
						new ViewBackground(R.id.double_light_right, R.drawable.single_light_on)
				})
			})
		}, true, new int[]{R.id.position_1, R.id.position_2});
	}
	
	@Override
	protected void getRequestParams(Integer status, Map<String, Object> result) {
		// Fixed command identifier, which does not depend on the status argument.
		result.put("commandIdentification", 0x34);
		// The status passes through unchanged as the option, so 0 stays 0. No null or range check
		// happens here.
		result.put("commandOption", status);
		
	} 
}
