/*
 * Projector screen with no logic of its own: everything is configuration given to the base
 * activity. Three DeviceStatusClickView entries tie the close, stop and open views to the same
 * status field. For each view, its matching state shows that button's "on" drawable and changes
 * the large projectorIV image, while its NONE entry shows the button's "off" drawable.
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

public class DeviceProjector extends ChangableActivity {

	@Override
	protected DeviceController getDeviceController() {
		// All three entries read DEVICE_FIRST_STATUS but react to different states
		// (DEVICE_FIRST_OFF, DEVICE_STOP, DEVICE_FIRST_ON), and each of those states also sets
		// projectorIV, so the large image follows whichever of these states the device reports.
		return new DeviceController(true, R.layout.device_projector, R.id.back, R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView[] {
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.close, false, new DeviceStatusBackground[] {
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground[] {
								new ViewBackground(R.id.close, R.drawable.projector_close_on),
								new ViewBackground(R.id.projectorIV, R.drawable.projector_close),
						}),
						new DeviceStatusBackground(DeviceStatusEnum.NONE, new ViewBackground[] {
								new ViewBackground(R.id.close, R.drawable.projector_close_off)
						})
				}),
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.stop, false, new DeviceStatusBackground[] {
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_STOP, new ViewBackground[] {
								new ViewBackground(R.id.stop, R.drawable.projector_stop_on),
								new ViewBackground(R.id.projectorIV, R.drawable.projector_stop),
						}),
						new DeviceStatusBackground(DeviceStatusEnum.NONE, new ViewBackground[] {
								new ViewBackground(R.id.stop, R.drawable.projector_stop_off)
						})
				}),
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.open, false, new DeviceStatusBackground[] {
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground[] {
								new ViewBackground(R.id.open, R.drawable.projector_open_on),
								new ViewBackground(R.id.projectorIV, R.drawable.projector_open),
						}),
						new DeviceStatusBackground(DeviceStatusEnum.NONE, new ViewBackground[] {
								new ViewBackground(R.id.open, R.drawable.projector_open_off)
						})
				}),
		});
	}
}
