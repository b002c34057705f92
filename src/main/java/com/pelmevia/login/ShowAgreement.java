/*
 * Shows the agreement screen that RegistActivity opens, giving the base activity only the
 * show_agreement layout and back view id.
 */
package com.pelmevia.login;

import android.view.View;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;

public class ShowAgreement extends ChangableActivity {


	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false,R.layout.show_agreement, R.id.back, View.NO_ID, new DeviceStatusClickView[0]);
	}
	
}
