/*
 * Shows the change-password layout, closes when the back control is pressed, and keeps the live
 * instance in a static field for other code to reach.
 */
package com.pelmevia.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.uibase.activity.BaseActivity;
import com.pelmevia.uibase.annotation.IocView;

public class DeviceChangePassword extends BaseActivity {

	@IocView(id = R.id.detectorTV)
	private TextView detectorTv;

	@IocView(id = R.id.back, click = "back")
	private ImageView back;
	/**
	 * Set in onCreate and cleared in onDestroy while it still points to this screen.
	 */
	public static DeviceChangePassword deviceChangePassword;
	public static Boolean isActivity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceChangePassword = this;
		setContentView(R.layout.device_changepassword);

	}

	public void back(View view) {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Clears the field only while it still points here, so destroying an older instance after
		// a newer one was created does not wipe the newer reference.
		if (deviceChangePassword == this) {
			deviceChangePassword = null;
		}
		super.onDestroy();
	}

}
