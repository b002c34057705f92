package com.pelmevia.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

/**
 * The settings entry of the More tab: the account screens (details, password, phone or email,
 * child users, gesture password), running camera alerts in the background, and clearing the
 * device messages kept on the phone. Child users do not manage users, so that row is hidden for
 * them.
 */
public class MoreSetting extends ChangableActivity {

	@IocView(id = R.id.userInfoRL, click = "userInfoRL")
	private RelativeLayout userInfoRL;
	@IocView(id = R.id.changePasswordRL, click = "changePasswordRL")
	private RelativeLayout changePasswordRL;
	@IocView(id = R.id.changePhoneRL, click = "changePhoneRL")
	private RelativeLayout changePhoneRL;
	@IocView(id = R.id.userManagerRL, click = "userManagerRL")
	private RelativeLayout userManagerRL;
	@IocView(id = R.id.gesturePasswordRL, click = "gesturePasswordRL")
	private RelativeLayout gesturePasswordRL;
	@IocView(id = R.id.cameraPushRL, click = "cameraPushRL")
	private RelativeLayout cameraPushRL;
	@IocView(id = R.id.clearEventsRL, click = "clearEventsRL")
	private RelativeLayout clearEventsRL;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.more_setting, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userManagerRL.setVisibility(UserPredfsUtil.isChildUser(this) ? View.GONE : View.VISIBLE);
	}

	public void userInfoRL(View view) {
		goActivity(MoreUserInfo.class);
	}

	public void changePasswordRL(View view) {
		goActivity(MoreChangePassword.class);
	}

	/**
	 * The change screen starts from the phone or email that the account is bound to.
	 */
	public void changePhoneRL(View view) {
		Intent intent = new Intent(this, MoreChangePhone.class);
		intent.putExtra("bindMedium", UserPredfsUtil.getUserSharedPreferencesInfo(this).getBindMedium());
		startActivity(intent);
	}

	public void userManagerRL(View view) {
		goActivity(MoreUserManager.class);
	}

	public void gesturePasswordRL(View view) {
		goActivity(MoreLocalPasswordMain.class);
	}

	/**
	 * Lets camera alerts be pushed while the app runs in the background.
	 */
	public void cameraPushRL(View view) {
		UserPredfsUtil.setCameraPushRunInBackground(this);
		ToastUtil.showToast(this, R.string.setting_success);
	}

	/**
	 * Empties the device message list after the user confirms.
	 */
	public void clearEventsRL(View view) {
		DialogUtil.showCancelConfirmDialog(this, R.string.clear_device_events_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelperUtil.resetDeviceEvents(MoreSetting.this);
				ToastUtil.showToast(MoreSetting.this, R.string.setting_success);
			}
		});
	}

	protected void goActivity(Class<?> target) {
		Intent intent = new Intent(this, target);
		startActivity(intent);
	}
}
