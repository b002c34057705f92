/*
 * Settings screen for the local gesture password: a checkbox turns it on or off, one row changes
 * it, and another row opens NeedLocalPassword. Each onResume reads the stored password and uses it
 * to set the checkbox and whether the change row is enabled. It then attaches listeners that open
 * ChangeLocalPassword with a PASSWORD_ACTION. onPause swaps in a listener that does nothing.
 */
package com.pelmevia.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

public class MoreLocalPasswordMain extends ChangableActivity {

	@IocView(id = R.id.min1RL, click = "changeRL")
	private RelativeLayout changeRL;
	@IocView(id = R.id.needRL, click = "needRL")
	private RelativeLayout needRL;
	@IocView(id = R.id.localTsB, click = "localTsB")
	private CheckBox localTsB;

	@Override
	protected DeviceController getDeviceController() {

		return new DeviceController(false, R.layout.localpasswordmain, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onResume() {

		super.onResume();
		boolean isGestureSet = !UserPredfsUtil.getUserLocalGesturePassword(this).isEmpty();
		// The checkbox is set while onPause's empty listener is still attached, so restoring its
		// state here does not open ChangeLocalPassword.
		localTsB.setChecked(isGestureSet);
		changeRL.setEnabled(isGestureSet);
		changeRL.setClickable(isGestureSet);

		localTsB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				boolean isGestureSet = !UserPredfsUtil.getUserLocalGesturePassword(getApplicationContext()).isEmpty();
				Intent intent = new Intent();
				intent.setClass(MoreLocalPasswordMain.this, ChangeLocalPassword.class);
				Bundle b = new Bundle();
				// Checked asks for action 0, and unchecked with a stored password asks for action
				// 3. Unchecked with none stored starts the screen with no PASSWORD_ACTION extra.
				if (isChecked)
				{
					b.putInt("PASSWORD_ACTION", 0);
				}
				else
				{
					if (isGestureSet)
					{
						b.putInt("PASSWORD_ACTION", 3);
					}
				}
				intent.putExtras(b);
				startActivity(intent);

			}
		});
		// Only when a password is stored does the row get a listener that asks for action 1.
		if (isGestureSet)
		{
			changeRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(MoreLocalPasswordMain.this, ChangeLocalPassword.class);
					Bundle b = new Bundle();
					b.putInt("PASSWORD_ACTION", 1);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		// The empty listener stops checkbox changes made while paused, or early in the next
		// onResume, from starting a screen.
		localTsB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// detach the previous listener while paused
			}
		});
	}

	public void changeRL(View view) {

		// Opens ChangeLocalPassword without any PASSWORD_ACTION extra.
		goActivity(ChangeLocalPassword.class);
	};

	public void needRL(View view) {

		goActivity(NeedLocalPassword.class);
	};

	protected void goActivity(Class<?> target) {

		Intent intent = new Intent(this, target);
		startActivity(intent);
	}
}
