/*
 * Describes a screen for a three-light device purely as data, in two parts. One part is a
 * controller that lists, for each of three status fields, the view that takes the click and the
 * drawable to show for its off and on values. The other part is a hook that turns a chosen status
 * into request parameters. The class adds no fields, so both methods build fresh objects on every
 * call.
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

public class DeviceWirelessPassiveThreeGangMix extends ChangableActivity{
	@Override
	protected DeviceController getDeviceController() {
		// Each light's clicked view is also the only view repainted for its state, so
		// three_light_N both takes the tap and shows off or on. The trailing array holds three
		// position views, listed in the same order as the three status entries. Adding a fourth
		// light means adding an entry to both arrays.
		return new DeviceController(true, R.layout.device_three_gang, R.id.back, R.id.detectorTV, R.id.device_setIV, 
				new DeviceStatusClickView[]{
			new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.three_light_1, true, 
					new DeviceStatusBackground[]{
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground[]{
						new ViewBackground(R.id.three_light_1, R.drawable.bare_single_light_off)
				}),
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground[]{
						new ViewBackground(R.id.three_light_1, R.drawable.bare_single_light_on)
				})
			}),
			new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_SECOND_STATUS, R.id.three_light_2, true, 
					new DeviceStatusBackground[]{
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_SECOND_OFF, new ViewBackground[]{
						new ViewBackground(R.id.three_light_2, R.drawable.bare_single_light_off)
				}),
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_SECOND_ON, new ViewBackground[]{
						new ViewBackground(R.id.three_light_2, R.drawable.bare_single_light_on)
				})
			}),
			new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_THIRD_STATUS, R.id.three_light_3, true, 
					new DeviceStatusBackground[]{
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_THIRD_OFF, new ViewBackground[]{
						new ViewBackground(R.id.three_light_3, R.drawable.bare_single_light_off)
				}),
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_THIRD_ON, new ViewBackground[]{
						new ViewBackground(R.id.three_light_3, R.drawable.bare_single_light_on)
				})
			})	
		}, true, new int[]{R.id.position_1, R.id.position_2, R.id.position_3});
	}
	
	@Override
	protected void getRequestParams(Integer status, Map<String, Object> result) {
		// The command identifier is a fixed value, the same whatever status is passed in.
		result.put("commandIdentification", 0x34);
		// The status is stored unchanged as the option, so a status of 1 is sent as 1. Nothing
		// here checks for null or for the range of the value.
		result.put("commandOption", status);
		
	} 
}
