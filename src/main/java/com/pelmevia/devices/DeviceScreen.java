/*
 * Declares a close/stop/open control screen by building one DeviceController and returning it to
 * the ChangableActivity base. All three buttons read the same field, DEVICE_FIRST_STATUS. Each
 * button is keyed to a different value of that field (DEVICE_FIRST_OFF, DEVICE_STOP,
 * DEVICE_FIRST_ON), so each value lights one button and sets one shared screenIV picture.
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

public class DeviceScreen extends ChangableActivity {
	@Override
	protected DeviceController getDeviceController() {
		// Each button's array has two entries. The status entry sets the button to its _on
		// drawable and screenIV to the matching picture. The NONE entry sets only the button's
		// _off drawable, so only the status entries touch screenIV. To add a state, give it a
		// status value and drawables in the same pattern.
		return new DeviceController(true, R.layout.device_screen, R.id.back,R.id.detectorTV,R.id.device_setIV,
				new DeviceStatusClickView[] { 
						new DeviceStatusClickView(
								DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.close,
								false, new DeviceStatusBackground[] {
										new DeviceStatusBackground(   
												DeviceStatusEnum.DEVICE_FIRST_OFF,
												new ViewBackground[] {
														new ViewBackground(R.id.close,
																R.drawable.screen_close_on),
														new ViewBackground(R.id.screenIV,
																R.drawable.screen_close)}),
										new DeviceStatusBackground(   
												DeviceStatusEnum.NONE,
												new ViewBackground[] {
														new ViewBackground(R.id.close,
																R.drawable.screen_close_off)})}),
						new DeviceStatusClickView(
								DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.stop,
								false, new DeviceStatusBackground[] {
										new DeviceStatusBackground(   
												DeviceStatusEnum.DEVICE_STOP,
												new ViewBackground[] {
														new ViewBackground(R.id.stop,
																R.drawable.screen_stop_on),
														new ViewBackground(R.id.screenIV,
																R.drawable.screen_stop)}),
										new DeviceStatusBackground(   
												DeviceStatusEnum.NONE,
												new ViewBackground[] {
														new ViewBackground(R.id.stop,
																R.drawable.screen_stop_off)})
								    }),
						new DeviceStatusClickView(
								DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,R.id.open,
								false, new DeviceStatusBackground[] {
										new DeviceStatusBackground(   
												DeviceStatusEnum.DEVICE_FIRST_ON,
												new ViewBackground[] {
														new ViewBackground(R.id.open,
																R.drawable.screen_open_on),
														new ViewBackground(R.id.screenIV,
																R.drawable.screen_open)}),
										new DeviceStatusBackground(   
												DeviceStatusEnum.NONE,
												new ViewBackground[] {
														new ViewBackground(R.id.open,
																R.drawable.screen_open_off)})
								    })});
	}
}
