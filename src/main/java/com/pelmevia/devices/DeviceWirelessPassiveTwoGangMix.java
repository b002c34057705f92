/*
 * Builds a two-light device screen from a data description. Each of two status fields gets a
 * clickable switch view and, for its off and on states, drawables for both that switch and a
 * paired light view. The request hook maps a chosen status to parameters that carry a constant
 * command identifier.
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

public class DeviceWirelessPassiveTwoGangMix extends ChangableActivity{
	@Override
	protected DeviceController getDeviceController() {
		// The left field drives double_switch_left and double_light_left, and the right field
		// drives the right-hand pair. Each state lists both views, so they always switch images
		// together. The final array gives two position views, listed in field order.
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
		// Constant command identifier, set the same way for every status.
		result.put("commandIdentification", 0x34);
		// The option is the status exactly as received, with no validation or conversion in this
		// method.
		result.put("commandOption", status);
		
	} 
}
