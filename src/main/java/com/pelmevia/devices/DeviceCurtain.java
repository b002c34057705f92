/*
 * Curtain screen defined entirely by its controller: open, stop and close buttons all tied to the
 * device's first status field. Each button pairs a highlighted drawable and a curtain image for
 * its own status value with a NONE entry that holds only the button's off drawable.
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

public class DeviceCurtain extends ChangableActivity {
	
	@Override
	protected DeviceController getDeviceController() {
		// Each DeviceStatusClickView lists its button id, then a background for its matching
		// status, where curtainIV also changes, then a NONE entry that resets just that button.
		return new DeviceController(true, R.layout.device_curtain, R.id.back, R.id.detectorTV, R.id.device_setIV, 
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,R.id.open, false, 
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON,
								new ViewBackground(R.id.open, R.drawable.curtain_open_on),
								new ViewBackground(R.id.curtainIV, R.drawable.curtain_open)
								),
						new DeviceStatusBackground(DeviceStatusEnum.NONE,
								new ViewBackground(R.id.open, R.drawable.curtain_open_off)
								)
				),
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,R.id.stop, false,
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_STOP,
								new ViewBackground(R.id.stop, R.drawable.curtain_stop_on),
								new ViewBackground(R.id.curtainIV, R.drawable.curtain_stop)
								),
						new DeviceStatusBackground(DeviceStatusEnum.NONE,
								new ViewBackground(R.id.stop, R.drawable.curtain_stop_off)
								)
				),
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,R.id.close, false,
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF,
								new ViewBackground(R.id.close, R.drawable.curtain_close_on),
								new ViewBackground(R.id.curtainIV, R.drawable.curtain_close)
								),
						new DeviceStatusBackground(DeviceStatusEnum.NONE,
								new ViewBackground(R.id.close, R.drawable.curtain_close_off)
								)
				)
		);
	}


	
}
