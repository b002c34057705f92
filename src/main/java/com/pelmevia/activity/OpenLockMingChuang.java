/*
 * Runs a twelve-key numeric keypad screen for a smart lock and turns the digits typed into one
 * server request, picked by the PASSWORD_ACTION extra. The requests open the lock, change its
 * password, authorize a local or sub-account password, delete an unlock id, or set the remote
 * unlock and admin passwords. Each key goes through ItemClickListener into setPoint, which lights
 * a dot and appends to the digit buffer. The confirm key, or a twelfth digit, calls dealLock,
 * which dispatches on passwordAction. The static byte sum, the buffers sb and sbString, and the
 * stage fields oldPassword, newPassword, confirmNewPassword and adminPassword carry state between
 * taps and across the asynchronous HttpUtil callbacks, so multi-step flows advance one stage per
 * confirm. Unlock and authorize requests detach the keypad listener while they run and reattach it
 * on failure.
 */
package com.pelmevia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.devices.mingchuang.LocalAuthorizeSuccessActivity;
import com.pelmevia.devices.mingchuang.RemoteAuthorizeSuccessActivity;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.uibase.dialog.alert.SweetInputAlertDialog;
import com.pelmevia.util.StringUtil;

import java.security.SecureRandom;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OpenLockMingChuang extends ChangableActivity {
	/**
	 * Count of digits currently entered, normally 0 to 12; it reaches 13 only after a twelfth
	 * digit triggers automatic submission. Being static, it is shared by every instance of this
	 * screen, which is why onCreate sets it back to 0.
	 */
	private static byte sum = 0;

	@IocView(id = R.id.back)
	private ImageView back;
	@IocView(id = R.id.gridview_lock)
	private GridView lockGridView;
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	@IocView(id = R.id.password_tv)
	private TextView passwordTextView;
	@IocView(id = R.id.openLockTipTV)
	private TextView openLockTipTV;
	@IocView(id = R.id.generate_password_tv)
	private TextView generatePasswordTextView;

	@IocView(id = R.id.point1)
	private ImageView point1;
	@IocView(id = R.id.point2)
	private ImageView point2;
	@IocView(id = R.id.point3)
	private ImageView point3;
	@IocView(id = R.id.point4)
	private ImageView point4;
	@IocView(id = R.id.point5)
	private ImageView point5;
	@IocView(id = R.id.point6)
	private ImageView point6;
	@IocView(id = R.id.point7)
	private ImageView point7;
	@IocView(id = R.id.point8)
	private ImageView point8;
	@IocView(id = R.id.point9)
	private ImageView point9;
	@IocView(id = R.id.point10)
	private ImageView point10;
	@IocView(id = R.id.point11)
	private ImageView point11;
	@IocView(id = R.id.point12)
	private ImageView point12;
	@IocView(id = R.id.clear_point)
	private ImageView clearPoint;

	@IocView(id = R.id.forget_pw_ll)
	private View forget_pw_ll;
	@IocView(id = R.id.generate_password_ll)
	private View generatePasswordView;
	@IocView(id = R.id.point_password_ll)
	private View pointView;

	/**
	 * Digits typed so far. sb is rebuilt from sbString after each change so both hold the same
	 * text; most requests read sbString, while modifyLockPassowrd and the old-password check in
	 * dealLock read sb.
	 */
	private StringBuffer sb;
	private ImageView[] point;
	private String[] texts;
	private String sbString = "";

	/**
	 * Drawable used as the background of every key cell in KeyboardAdapter; it is set in onCreate
	 * before the adapter is created.
	 */
	private int images;
	/**
	 * Stages of the password change in modifyLockPassowrd: the first empty field is the next value
	 * to collect, so filling them in order moves the prompt from old to new to confirmation.
	 * oldPassword also gates the remote-password flow in dealLock.
	 */
	private String oldPassword = "";
	private String newPassword = "";
	private String confirmNewPassword = "";
	public static final int MODIFY_PASSWORD = 1;
	public static final int UNLOCK_PASSWORD = 2;
	public static final int CHECK_OVER = 3;
	public static final int ADMIN_PASSWORD = 4;
	public static final int DELETE = 5;
	public static final int SIMPLE_OPEN_LOCK_PASSWORD = 6;// 授权远程开锁密码
	public static final int SET_ADMIN_OPEN_LOCK_PASSWORD = 7;// 设置远程管理密码
	public static final int MODIFY_REMOTE_OPEN_LOCK_PASSWORD = 8;// 开锁密码
	public static final String PASSWORD_ACTION = "PASSWORD_ACTION";
	/**
	 * Mode taken from the PASSWORD_ACTION extra, defaulting to unlocking; dealLock dispatches on
	 * it. MODIFY_PASSWORD switches itself to CHECK_OVER once the old password is accepted.
	 */
	private int passwordAction = UNLOCK_PASSWORD;

	/**
	 * Admin password kept from the first confirm of a local authorization (types 1 to 3); once it
	 * is non-empty, the next confirm sends the new lock password with it.
	 */
	private String adminPassword = "";
	/**
	 * Authorization kind from the AUTHORIZATION_TYPE extra: 1 to 3 pick the command sent with the
	 * admin password, 4 authorizes a sub-account, and any value above 0 shows the dot row and
	 * enables the password generator.
	 */
	private int authorizationType = 0;
	private String pwdId;
	private String openLockMethod;
	private String mobileLocale = LanguageUtil.getLocale();
	private String startTime;
	private String endTime;
	private String childUserName;
	private String childUserId;
	private boolean isOpen;
	private KeyboardAdapter keyboardAdapter;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.open_lock, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	/**
	 * Reported to the base class through isTopActivity(); openThisLock sets it false while an
	 * unlock request runs, and the failure paths set it back to true.
	 */
	private boolean isTopActivity = true;

	@Override
	protected boolean isTopActivity() {
		return isTopActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sum = 0;
		sb = new StringBuffer();
		// getExtras() is used without a null check, so the launching intent must carry extras.
		Bundle extras = getIntent().getExtras();
		// Key labels in grid order: positions 0 to 8 are digits 1 to 9, 9 is cancel, 10 is 0 and
		// 11 is confirm. The adapter keeps this same array, so later writes to texts[11] change
		// the confirm label once notifyDataSetChanged runs.
		texts = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", getResources().getString(R.string.cancel), "0",
				getResources().getString(R.string.confirm) };

		if (extras.containsKey(PASSWORD_ACTION)) {
			passwordAction = extras.getInt(PASSWORD_ACTION);
		}

		if (extras.containsKey("AUTHORIZATION_TYPE")) {
			authorizationType = extras.getInt("AUTHORIZATION_TYPE");
		}

		if (extras.containsKey("start_time")) {
			startTime = extras.getString("start_time");
		}

		if (extras.containsKey("end_time")) {
			endTime = extras.getString("end_time");
		}

		if (extras.containsKey("userName")) {
			childUserName = extras.getString("userName");
		}
		if (extras.containsKey("userId")) {
			childUserId = extras.getString("userId");
		}
		if (extras.containsKey("isOpen")) {
			isOpen = extras.getBoolean("isOpen");
		}

		// Sets the title, prompt and confirm-key label for the chosen mode; UNLOCK_PASSWORD and
		// CHECK_OVER have no case and keep the layout's text.
		switch (passwordAction) {
		case MODIFY_REMOTE_OPEN_LOCK_PASSWORD:// 远程开锁密码
			detectorTV.setText(R.string.open_lock_pwd);
			openLockTipTV.setText(R.string.input_old_pwd);
			forget_pw_ll.setVisibility(View.VISIBLE);
			texts[11] = getResources().getString(R.string.next);

			// The forgot-password link runs checkPassword, which accepts the account login
			// password instead of the old remote password.
			forget_pw_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 重置远程开锁密码
					checkPassword();
				}
			});
			break;
		case SIMPLE_OPEN_LOCK_PASSWORD:// 一键设置 远程开锁密码
			openLockTipTV.setText(R.string.remote_admin_pwd);
			break;
		case SET_ADMIN_OPEN_LOCK_PASSWORD:// 设置远程管理密码
			openLockTipTV.setText(R.string.set_remote_admin_pwd);
			break;
		case MODIFY_PASSWORD:// 修改开锁密码
			detectorTV.setText(R.string.modify_pwd);
			openLockTipTV.setText(R.string.input_old_pwd);
			break;
		case ADMIN_PASSWORD:// 授权
			detectorTV.setText(R.string.authorization);
			// Type 4 needs only the new lock password, so confirm sends at once; the other types
			// first collect the admin password, so the key reads next.
			if (authorizationType == 4) {
				openLockTipTV.setText(R.string.set_lock_password);
				texts[11] = getResources().getString(R.string.confirm);
				generatePasswordView.setVisibility(View.VISIBLE);
			} else {
				openLockTipTV.setText(R.string.admin_pwd);
				texts[11] = getResources().getString(R.string.next);
				generatePasswordView.setVisibility(View.GONE);
			}
			break;
		case DELETE:// 删除某个开锁ID
			// DELETE reads the unlock id and its method from the extras; method 1 prompts for the
			// admin password, any other value for the remote admin password, and both values are
			// sent with the delete command.
			pwdId = extras.getString("pwdId");
			openLockMethod = extras.getString("openLockMethod");
			detectorTV.setText(R.string.delete_open_lock_id);
			if ("1".equals(openLockMethod)) {
				openLockTipTV.setText(R.string.admin_pwd);
			} else {
				openLockTipTV.setText(R.string.remote_admin_pwd);
			}
			break;
		default:
			break;
		}
		// Array order matches dot positions: the n-th digit lights point[n - 1].
		point = new ImageView[] { point1, point2, point3, point4, point5, point6, point7, point8, point9, point10, point11, point12 };
		// All dots start hidden and appear one by one as digits are typed.
		for (ImageView imageView : point) {
			imageView.setVisibility(View.GONE);
		}
		images = R.drawable.lock_yuan_selector;
		keyboardAdapter = new KeyboardAdapter(texts);
		lockGridView.setAdapter(keyboardAdapter);
		lockGridView.setOnItemClickListener(new ItemClickListener());
		clearPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
		// The dot row and the generator are only wired up in authorization modes.
		if (authorizationType > 0) {
			pointView.setVisibility(View.VISIBLE);
			generatePasswordView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 随机生成6到8位数字密码
					SecureRandom random = new SecureRandom();
					// nextInt(3) returns 0 to 2, so the generated password has 6, 7 or 8 digits,
					// each drawn from 0 to 9.
					int nextInt = random.nextInt(3) + 6;
					String password = "";
					for (int i = 0; i < nextInt; i++) {
						password += random.nextInt(10);
					}
					// The generated password replaces the dots on screen and resetPassword
					// discards typed digits; dealLock's ADMIN_PASSWORD branch prefers this text
					// over typed digits.
					pointView.setVisibility(View.GONE);
					passwordTextView.setVisibility(View.VISIBLE);
					generatePasswordView.setVisibility(View.VISIBLE);
					passwordTextView.setText(password);
					resetPassword();
				}
			});
		}
	}

	/**
	 * 重置设置修改远程开锁密码
	 */
	public void checkPassword() {
		// Dialog asking for the account login password; back and outside touches can't close it,
		// only its buttons.
		final SweetInputAlertDialog sweetAlertDialog = new SweetInputAlertDialog(OpenLockMingChuang.this);
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.setCanceledOnTouchOutside(false);
		sweetAlertDialog.setConfirmText(getResources().getString(R.string.confirm));
		sweetAlertDialog.setTitleText(getResources().getString(R.string.input_login_pwd_ver));
		sweetAlertDialog.showCancelButton(true);
		sweetAlertDialog.setCancelText(getResources().getString(R.string.cancel));
		sweetAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				EditText inputEditText = sweetAlertDialog.getInputEditText();
				// Masks the typed login password and sets its hint once the dialog is showing.
				inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				inputEditText.setHint(getResources().getString(R.string.input_login_pwd));
			}
		});
		sweetAlertDialog.setCancelClickListener(new SweetInputAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetInputAlertDialog sweetAlertDialog, View view) {
				sweetAlertDialog.dismiss();
			}
		});
		sweetAlertDialog.setConfirmClickListener(new SweetInputAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(final SweetInputAlertDialog sweetAlertDialog, View view) {
				EditText inputEditText = sweetAlertDialog.getInputEditText();
				// Empty input keeps the dialog open and shows a toast.
				if (TextUtils.isEmpty(inputEditText.getText().toString())) {
					ToastUtil.showToast(OpenLockMingChuang.this, R.string.input_password);
					return;
				}
				sweetAlertDialog.dismiss();
				String url = GlobalParams.getLockCheckUserNameHttpRequestURL(getApplicationContext());
				Map<String, Object> params = HttpUtil.getBaseRequestParams(getApplicationContext());
				params.put("deviceTypeId", deviceTypeId);
				params.put("deviceId", deviceId);
				params.put("mobileLocale", mobileLocale);
				params.put("password", inputEditText.getText().toString());
				HttpUtil.sendCommonHttpRequest(OpenLockMingChuang.this, R.string.space, R.string.space, null, url, params,
						new HttpUtil.HttpRequestSuccessCallBack() {

							@Override
							protected void success(final JSONObject jsonObject) throws Exception {
								// Status 0 means the login password was accepted: the keypad is
								// cleared and switches to entering a new remote password with a
								// confirm key.
								int status = jsonObject.getInt("status");
								if (status == 0) {
									resetPassword();
									openLockTipTV.setText(R.string.resetting_passwd);
									texts[11] = getResources().getString(R.string.confirm);
									keyboardAdapter.notifyDataSetChanged();
									forget_pw_ll.setVisibility(View.GONE);
									// Any non-empty oldPassword makes the next confirm in the
									// MODIFY_REMOTE_OPEN_LOCK_PASSWORD branch call setRemotePw
									// instead of checking an old password.
									oldPassword = "00";

								} else {
									ToastUtil.showToast(OpenLockMingChuang.this, jsonObject.getString("responseText"));
								}
							}

							@Override
							protected void onFailure(Context context, String errorMsg, String errorDetail, Request request, Response response, Exception e)
									throws Exception {
								ToastUtil.showToast(OpenLockMingChuang.this, R.string.request_failed);
							}
						});
			}
		});
		sweetAlertDialog.show();
	}

	/**
	 * Updates the dots and the digit buffer after ItemClickListener has already changed sum; s is
	 * the new count and input is either the key label or "cut" for a deletion.
	 */
	public void setPoint(byte s, String input) {
		// Typing hides any generated password and clears its text, so dealLock uses the typed
		// digits instead.
		passwordTextView.setVisibility(View.GONE);
		pointView.setVisibility(View.VISIBLE);
		passwordTextView.setText("");
		// A count above 12 only clamps sum; a count of 0 after a deletion clears everything
		// through resetPassword.
		if (s > 12) {
			sum = 12;
		} else if (s == 0) {
			resetPassword();
		} else {
			// Deleting from s + 1 digits to s hides point[s], the last lit dot; for example going
			// from 3 digits to 2 hides point[2], and StringUtil.cutString receives the new count
			// 2.
			if (input.equals("cut")) {
				if (s > 0) {
					point[s].setBackgroundResource(R.drawable.lock_point_off);
					point[s].setVisibility(View.GONE);
					sbString = StringUtil.cutString(sbString, s);
					sb = new StringBuffer(sbString);
				}
			} else {
				// Adding the s-th digit lights point[s - 1]; for example the first digit gives s =
				// 1 and lights point[0].
				point[s - 1].setBackgroundResource(R.drawable.lock_point_on);
				point[s - 1].setVisibility(View.VISIBLE);
				sb.append(input);
				sbString = sb.toString();
				sb = new StringBuffer(sbString);
			}
			clearPoint.setVisibility(View.VISIBLE);
		}
		// The twelfth digit submits without confirm: sum becomes 13, so the click handler then
		// accepts only cancel until the count drops below 12.
		if (sum == 12) {
			sum += 1;
			dealLock();
		}
	}

	/**
	 * 重置密码
	 */
	private void resetPassword() {
		// Returns the keypad to empty: count 0, every dot off and hidden, both buffers empty and
		// the clear button hidden. Used after failures, by the clear button and when a stage needs
		// fresh input.
		sum = 0;
		byte b = 0;
		while (b < point.length) {
			point[b].setBackgroundResource(R.drawable.lock_point_off);
			point[b].setVisibility(View.GONE);
			b = (byte) (b + 1);
		}
		sb = new StringBuffer("");
		sbString = "";
		clearPoint.setVisibility(View.GONE);
	}

	public void modifyLockPassowrd() {
		byte i;
		// Advances the three-stage password change by one stage per call, choosing the stage by
		// which field is still empty. Each of the first two stages stores the typed digits,
		// empties the buffers and count, switches the dots to the off drawable and changes the
		// prompt.
		if (oldPassword.isEmpty()) {
			oldPassword = sb.toString();
			sb = new StringBuffer();
			sum = 0;
			sbString = "";
			for (i = 0; i < point.length; i++) {
				point[i].setBackgroundResource(R.drawable.lock_point_off);
			}
			openLockTipTV.setText(R.string.input_new_pwd);

		} else {
			if (newPassword.isEmpty()) {
				newPassword = sb.toString();
				sb = new StringBuffer();
				sum = 0;
				sbString = "";
				for (i = 0; i < point.length; i++) {
					point[i].setBackgroundResource(R.drawable.lock_point_off);
				}
				openLockTipTV.setText(R.string.confirm_new_pwd);
			} else {
				if (confirmNewPassword.isEmpty()) {
					confirmNewPassword = sb.toString();
					// A mismatched confirmation discards only the confirmation, so the user
					// retypes it while the stored new password stays.
					if (!newPassword.equals(confirmNewPassword)) {
						confirmNewPassword = "";
						sb = new StringBuffer();
						sum = 0;
						sbString = "";
						ToastUtil.showToast(this, R.string.second_pwd_incorrect);
						for (i = 0; i < point.length; i++) {
							point[i].setBackgroundResource(R.drawable.lock_point_off);
						}
					} else {
						// Both entries match, so the stored old password and the confirmed new one
						// are sent together.
						Integer loadingText = R.string.space;
						String url = GlobalParams.getDeviceModifySmartLockPasswordHttpRequestURL(this);
						Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
						params.put("deviceTypeId", deviceTypeId);
						params.put("deviceId", deviceId);
						params.put("smartLockOldPassword", oldPassword);
						params.put("smartLockNewPassword", confirmNewPassword);
						params.put("mobileLocale", mobileLocale);

						HttpUtil.sendCommonHttpRequest(this, loadingText, null, url, params, new HttpUtil.HttpRequestCallBack() {

							@Override
							public void onSuccess(String response) throws Exception {
								JSONObject jsonObject = new JSONObject(response);
								int status1 = jsonObject.getInt("status");
								String responseText = jsonObject.getString("responseText");
								// On rejection all three stages are cleared and the prompt returns
								// to the old password, so the change restarts from its first
								// stage.
								if (status1 != 0) {
									DialogUtil.showConfirmDialog(OpenLockMingChuang.this, responseText);
									oldPassword = "";
									newPassword = "";
									confirmNewPassword = "";
									sb = new StringBuffer();
									sum = 0;
									sbString = "";
									openLockTipTV.setText(R.string.input_old_pwd);
									for (byte s = 0; s < point.length; s++) {
										point[s].setBackgroundResource(R.drawable.lock_point_off);
									}
								} else {
									// Status 0 shows a success toast and closes the screen.
									ToastUtil.showSuccessImageToast(OpenLockMingChuang.this, R.string.space);
									finish();
								}
							}
						});
					}
				}
			}
		}
	}

	public void dealLock() {
		// Runs the action for the current mode with the digits entered; called by the confirm key
		// and by setPoint on the twelfth digit. Six of the eight modes check for at least 4 digits
		// first and show a length tip otherwise.
		switch (passwordAction) {
		case UNLOCK_PASSWORD:
			openThisLock("1");
			break;
		// After the old password passed, every confirm advances modifyLockPassowrd by one stage.
		case CHECK_OVER:
			modifyLockPassowrd();
			break;
		case MODIFY_PASSWORD:
			// The old password is checked with the server first; on status 0 the mode becomes
			// CHECK_OVER and the same digits, still in sb, become the stored old password.
			String oldPwd = sb.toString();
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("deviceId", deviceId);
			params.put("deviceTypeId", deviceTypeId);
			params.put("smartLockOldPassword", oldPwd);

			// url and params are declared in this case but share the whole switch block's scope,
			// so later cases assign them again instead of declaring new ones.
			String url = GlobalParams.getDeviceCheckSmartLockPasswordByDeviceIdHttpRequestURL(this);
			HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, url, params, new HttpUtil.HttpRequestCallBack() {

				@Override
				protected void onSuccess(String response) throws Exception {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						passwordAction = CHECK_OVER;
						modifyLockPassowrd();
					} else {
						// A wrong old password discards the digits and keeps the user in the
						// old-password stage.
						byte i;
						sb = new StringBuffer();
						sum = 0;
						sbString = "";
						for (i = 0; i < point.length; i++) {
							point[i].setBackgroundResource(R.drawable.lock_point_off);
						}
						ToastUtil.showToast(OpenLockMingChuang.this, R.string.old_pwd_incorrect);
					}
				}
			});
			break;
		case ADMIN_PASSWORD:
			// These two locals are also reused by later cases of the switch, which assign them
			// before use.
			Integer loadingText;
			Integer loadingFailedText;
			// Send step: type 4, where one password is enough, or an admin password stored by an
			// earlier confirm. Otherwise the else branch stores the admin password first.
			if (authorizationType == 4 || !TextUtils.isEmpty(adminPassword)) {
				// 优先使用随机生成的密码
				if (!TextUtils.isEmpty(passwordTextView.getText())) {
					// A generated password (6 to 8 digits) skips the four-digit minimum.
					sbString = passwordTextView.getText().toString();
				} else if (sbString.length() < 4) {
					ToastUtil.showToast(OpenLockMingChuang.this, R.string.smart_lock_pwd_length_tips);
					return;
				}
				// Held in a final local so the success callback passes the same password that was
				// sent on to the success screen.
				final String newPassword = sbString;
				Map<String, Object> params1 = HttpUtil.getBaseRequestParams(this);
				// Type 4 authorizes the sub-account from the userId extra with the new password
				// only.
				if (authorizationType == 4) {
					params1.put("deviceTypeId", deviceTypeId);
					params1.put("deviceId", deviceId);
					params1.put("subAccountId", childUserId);
					params1.put("smartLockAccreditPassword", newPassword);
					url = GlobalParams.getSmartLockMCSubAccountAuthHttpRequestURL(this);
					loadingText = R.string.space;
					loadingFailedText = R.string.device_offline_state;
					// The keypad is disabled while the request runs. It comes back when the error
					// dialog is dismissed or the request fails; success finishes the screen instead.
					lockGridView.setOnItemClickListener(null);
					HttpUtil.sendCommonHttpRequest(this, loadingText, loadingFailedText, url, params1, new KeypadRequestCallBack() {

						@Override
						protected void onSuccess(final String response) throws Exception {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");
							String responseText = jsonObject.getString("responseText");
							// A rejection clears the stored admin password and any generated
							// password and returns to the dot keypad.
							if (status != 0) {
								isTopActivity = true;
								DialogUtil.showConfirmDialog(OpenLockMingChuang.this, responseText, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										lockGridView.setOnItemClickListener(new ItemClickListener());
									}
								});
								resetPassword();
								adminPassword = "";
								passwordTextView.setText("");
								generatePasswordView.setVisibility(View.GONE);
								passwordTextView.setVisibility(View.GONE);
								pointView.setVisibility(View.VISIBLE);
								keyboardAdapter.notifyDataSetChanged();
							} else {
								// Success opens RemoteAuthorizeSuccessActivity with the server's
								// pwdId, the password and the sub-account, then closes this
								// screen.
								Intent localIntent = new Intent(OpenLockMingChuang.this, RemoteAuthorizeSuccessActivity.class);
								Bundle localBundle = new Bundle();
								localBundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
								localBundle.putString("deviceId", String.valueOf(deviceId));
								localBundle.putString("pwdId", jsonObject.getString("pwdId"));
								localBundle.putString("password", newPassword);
								localBundle.putString("childUserId", childUserId);
								localBundle.putString("childUserName", childUserName);
								localIntent.putExtras(localBundle);
								startActivity(localIntent);
								finish();
								// Setting sum to 12 keeps the keypad in its full state, so any
								// digit tapped before the screen closes is ignored.
								sum = 12;
							}
						}
					});
				} else {
					// Types 1 to 3 differ only in the command sent: 1 sends command 4, 2 sends 21
					// with timerOffSecond 0, and 3 sends 21 with a start and end time. Any other
					// type adds no command.
					switch (authorizationType) {
					case 1:
						params1.put("commandIdentification", 4);
						break;
					case 2:
						params1.put("commandIdentification", 21);
						params1.put("timerOffSecond", 0);
						break;
					case 3:
						params1.put("commandIdentification", 21);
						// Both times must be non-null and at least 16 characters long, or
						// substring throws; only their first 16 characters are sent.
						params1.put("startTime", startTime.substring(0, 16));
						params1.put("endTime", endTime.substring(0, 16));
						break;
					}
					params1.put("deviceTypeId", deviceTypeId);
					params1.put("deviceId", deviceId);
					params1.put("smartLockPassword", adminPassword);
					params1.put("smartLockAccreditPassword", newPassword);

					url = GlobalParams.getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(this);
					loadingText = R.string.space;
					loadingFailedText = R.string.device_offline_state;
					lockGridView.setOnItemClickListener(null);

					HttpUtil.sendCommonHttpRequest(this, loadingText, loadingFailedText, url, params1, new KeypadRequestCallBack() {
						@Override
						protected void onSuccess(final String response) throws Exception {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");
							String responseText = jsonObject.getString("responseText");
							// Unlike the sub-account branch, a rejection here also restores the
							// admin-password prompt and the next key, so the user restarts from
							// the admin step.
							if (status != 0) {
								isTopActivity = true;
								DialogUtil.showConfirmDialog(OpenLockMingChuang.this, responseText, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										lockGridView.setOnItemClickListener(new ItemClickListener());
									}
								});
								resetPassword();
								adminPassword = "";
								passwordTextView.setText("");
								generatePasswordView.setVisibility(View.GONE);
								passwordTextView.setVisibility(View.GONE);
								pointView.setVisibility(View.VISIBLE);
								openLockTipTV.setText(R.string.admin_pwd);
								texts[11] = getResources().getString(R.string.next);
								keyboardAdapter.notifyDataSetChanged();
							} else {
								// Success opens LocalAuthorizeSuccessActivity with the server's
								// pwdId and the new password, then closes this screen.
								Intent localIntent = new Intent(OpenLockMingChuang.this, LocalAuthorizeSuccessActivity.class);
								Bundle localBundle = new Bundle();
								localBundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
								localBundle.putString("deviceId", String.valueOf(deviceId));
								localBundle.putString("pwdId", jsonObject.getString("pwdId"));
								localBundle.putString("password", newPassword);
								localIntent.putExtras(localBundle);
								startActivity(localIntent);
								finish();
								sum = 12;
							}
						}
					});
				}
			} else {
				// First step: store the typed admin password, clear the keypad and ask for the
				// lock password to grant, with the generator shown.
				if (sbString.length() < 4) {
					ToastUtil.showToast(OpenLockMingChuang.this, R.string.smart_lock_pwd_length_tips);
					return;
				}
				adminPassword = sbString;
				resetPassword();
				openLockTipTV.setText(R.string.input_lock_password);
				texts[11] = getResources().getString(R.string.confirm);
				keyboardAdapter.notifyDataSetChanged();
				generatePasswordView.setVisibility(View.VISIBLE);
			}
			break;
		case DELETE:
			if (sbString.length() < 4) {
				ToastUtil.showToast(OpenLockMingChuang.this, R.string.smart_lock_pwd_length_tips);
				return;
			}
			// Delete sends command 6 with the typed password and the pwdId and openLockMethod
			// taken from the extras.
			String url1 = GlobalParams.getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(this);
			Map<String, Object> paramsdl = HttpUtil.getBaseRequestParams(this);
			paramsdl.put("deviceTypeId", deviceTypeId);
			paramsdl.put("deviceId", deviceId);
			paramsdl.put("mobileLocale", mobileLocale);
			paramsdl.put("smartLockPassword", sbString);
			paramsdl.put("commandIdentification", 6);
			paramsdl.put("openLockMethod", openLockMethod);
			paramsdl.put("pwdId", pwdId);

			HttpUtil.sendCommonHttpRequest(this, R.string.space, null, url1, paramsdl, new HttpUtil.HttpRequestCallBack() {

				@Override
				public void onSuccess(String response) throws Exception {
					JSONObject o = new JSONObject(response);
					int msgStatus = o.getInt("status");
					String msgText = o.getString("responseText");
					// Status 0 shows a toast and closes the screen; any other status clears the
					// keypad and shows the server's text in a dialog.
					if (msgStatus == 0) {
						ToastUtil.showToast(myApplication.getApplicationContext(), R.string.gpio_success);
						OpenLockMingChuang.this.finish();
						return;
					}
					resetPassword();
					DialogUtil.showConfirmDialog(OpenLockMingChuang.this, msgText);
				}
			});
			break;
		case MODIFY_REMOTE_OPEN_LOCK_PASSWORD:// 修改远程开锁密码
			// First confirm checks the old remote password. After it passes, oldPassword is set
			// so the next confirm saves the new one.
			if (TextUtils.isEmpty(oldPassword)) {
				if (sbString.length() < 4) {
					ToastUtil.showToast(OpenLockMingChuang.this, R.string.smart_lock_pwd_length_tips);
					return;
				}
				// Held in a final local because resetPassword in the callback empties sbString
				// before oldPassword is set from it.
				final String checkedPassword = sbString;
				loadingText = R.string.space;
				url = GlobalParams.getcheckSmartLockUserManagerHttpRequestURL(this);
				params = HttpUtil.getBaseRequestParams(this);
				params.put("deviceTypeId", deviceTypeId);
				params.put("deviceId", deviceId);
				params.put("mobileLocale", mobileLocale);
				params.put("requestFlag", 1);
				params.put("isChildUser", UserPredfsUtil.isChildUser(this) ? 1 : 0);
				params.put("smartLockPassword", checkedPassword);
				HttpUtil.sendCommonHttpRequest(this, loadingText, null, url, params, new HttpUtil.HttpRequestCallBack() {

					@Override
					protected void onSuccess(String content) throws Exception {
						JSONObject jsonObject = new JSONObject(content);
						// The keypad is cleared whatever the status; a rejection leaves
						// oldPassword empty so the next confirm checks the old password again.
						resetPassword();
						keyboardAdapter.notifyDataSetChanged();
						if (jsonObject.getInt("status") == 0) {
							oldPassword = checkedPassword;
							openLockTipTV.setText(R.string.resetting_passwd);
							texts[11] = getResources().getString(R.string.confirm);
						} else {
							oldPassword = "";
							ToastUtil.showToast(OpenLockMingChuang.this, jsonObject.getString("responseText"));
						}
					}
				});
			} else {
				setRemotePw();
			}
			break;
		case SIMPLE_OPEN_LOCK_PASSWORD:// 一键设置 远程开锁密码
			// Saves the typed digits as the one-key remote unlock password; onekeyUnlocking is 1
			// when the isOpen extra was true, else 0.
			if (sbString.length() < 4) {
				ToastUtil.showToastLong(OpenLockMingChuang.this, R.string.smart_lock_pwd_length_tips);
				return;
			}
			loadingText = R.string.space;
			url = GlobalParams.getDeviceSaveSmartLockUserOnekeyUnlockingHttpRequestURL(this);
			params = HttpUtil.getBaseRequestParams(this);
			params.put("deviceTypeId", deviceTypeId);
			params.put("deviceId", deviceId);
			params.put("mobileLocale", mobileLocale);
			params.put("requestFlag", 1);
			params.put("smartLockPassword", sbString);
			params.put("onekeyUnlocking", isOpen ? 1 : 0);
			HttpUtil.sendCommonHttpRequest(this, loadingText, null, url, params, new HttpUtil.HttpRequestCallBack() {

				@Override
				public void onSuccess(String response) throws Exception {
					JSONObject o = new JSONObject(response);
					int msgStatus = o.getInt("status");
					String msgText = o.getString("responseText");
					if (msgStatus == 0) {
						ToastUtil.showToast(myApplication.getApplicationContext(), msgText);
						OpenLockMingChuang.this.finish();
						return;
					}
					resetPassword();
					DialogUtil.showConfirmDialog(OpenLockMingChuang.this, msgText);
				}
			});
			break;
		case SET_ADMIN_OPEN_LOCK_PASSWORD:
			// Sends the typed digits to the same sync endpoint as setRemotePw, with the same
			// parameters and result handling.
			if (sbString.length() < 4) {
				ToastUtil.showToastLong(OpenLockMingChuang.this, R.string.smart_lock_pwd_length_tips);
				return;
			}
			loadingText = R.string.space;
			url = GlobalParams.getDeviceSyncSmartLockUserManagerPasswordHttpRequestURL(this);
			params = HttpUtil.getBaseRequestParams(this);
			params.put("deviceTypeId", deviceTypeId);
			params.put("deviceId", deviceId);
			params.put("mobileLocale", mobileLocale);
			params.put("smartLockPassword", sbString);
			HttpUtil.sendCommonHttpRequest(this, loadingText, null, url, params, new HttpUtil.HttpRequestCallBack() {

				@Override
				public void onSuccess(String response) throws Exception {
					JSONObject o = new JSONObject(response);
					int msgStatus = o.getInt("status");
					String msgText = o.getString("responseText");
					if (msgStatus == 0) {
						ToastUtil.showToast(myApplication.getApplicationContext(), msgText);
						OpenLockMingChuang.this.finish();
						return;
					}
					resetPassword();
					DialogUtil.showConfirmDialog(OpenLockMingChuang.this, msgText);
				}
			});
			break;
		}
	}

	/**
	 * 设置远程开锁密码
	 */
	private void setRemotePw() {
		// Second stage of the remote password change, reached once oldPassword is non-empty,
		// whether set by the old-password check or by checkPassword. Status 0 shows the server's
		// text and closes the screen; otherwise the keypad is cleared and the text shown in a
		// dialog.
		if (sbString.length() < 4) {
			ToastUtil.showToast(OpenLockMingChuang.this, R.string.smart_lock_pwd_length_tips);
			return;
		}
		Integer loadingText = R.string.space;
		String url = GlobalParams.getDeviceSyncSmartLockUserManagerPasswordHttpRequestURL(this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("mobileLocale", mobileLocale);
		params.put("smartLockPassword", sbString);
		HttpUtil.sendCommonHttpRequest(this, loadingText, null, url, params, new HttpUtil.HttpRequestCallBack() {

			@Override
			public void onSuccess(String response) throws Exception {
				JSONObject o = new JSONObject(response);
				int msgStatus = o.getInt("status");
				String msgText = o.getString("responseText");
				if (msgStatus == 0) {
					ToastUtil.showToast(myApplication.getApplicationContext(), msgText);
					OpenLockMingChuang.this.finish();
					return;
				}
				resetPassword();
				DialogUtil.showConfirmDialog(OpenLockMingChuang.this, msgText);
			}
		});
	}

	private void showNickNameDialog(final String openLockId) {
		// Dialog that asks for a name for the unlock id openLockId, which is appended to the
		// success title.
		SweetInputAlertDialog sweetAlertDialog = new SweetInputAlertDialog(OpenLockMingChuang.this);
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.setCanceledOnTouchOutside(false);
		sweetAlertDialog.setConfirmText(getResources().getString(R.string.confirm));
		sweetAlertDialog.setTitleText(getResources().getString(R.string.authorization_success) + openLockId);
		sweetAlertDialog.showCancelButton(true);
		sweetAlertDialog.setCancelText(getResources().getString(R.string.cancel));

		sweetAlertDialog.setCancelClickListener(new SweetInputAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetInputAlertDialog sweetAlertDialog, View view) {
				sweetAlertDialog.dismiss();
			}
		});
		sweetAlertDialog.setConfirmClickListener(new SweetInputAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(final SweetInputAlertDialog sweetAlertDialog, View view) {
				EditText inputEditText = sweetAlertDialog.getInputEditText();
				// Empty input keeps the dialog open and shows a toast.
				if (TextUtils.isEmpty(inputEditText.getText())) {
					ToastUtil.showToast(OpenLockMingChuang.this, R.string.input_empty_tip);
					return;
				}
				sweetAlertDialog.dismiss();
				String url = GlobalParams.getDeviceDmartLockMCUpdateUsernameHttpRequestURL(getApplicationContext());
				Map<String, Object> params = HttpUtil.getBaseRequestParams(getApplicationContext());
				params.put("deviceTypeId", deviceTypeId);
				params.put("deviceId", deviceId);
				params.put("mobileLocale", mobileLocale);
				params.put("pwdId", openLockId);
				params.put("username", inputEditText.getText().toString());
				// Status 0 closes the whole screen; other statuses and request failures show a
				// toast and leave it open.
				HttpUtil.sendCommonHttpRequest(OpenLockMingChuang.this, null, null, null, url, params, new HttpUtil.HttpRequestSuccessCallBack() {

					@Override
					protected void success(final JSONObject jsonObject) throws Exception {
						int status = jsonObject.getInt("status");
						if (status == 0) {
							OpenLockMingChuang.this.finish();
						} else {
							ToastUtil.showToast(OpenLockMingChuang.this, jsonObject.getString("responseText"));
						}
					}

					@Override
					protected void onFailure(Context context, String errorMsg, String errorDetail, Request request, Response response, Exception e)
							throws Exception {
						ToastUtil.showToast(OpenLockMingChuang.this, R.string.request_failed);
					}
				});
			}
		});
		sweetAlertDialog.show();
	}

	public void openThisLock(String identification) {
		// Marked false before the request; the failure paths below and in KeypadRequestCallBack
		// set it back to true.
		isTopActivity = false;
		if (sbString.length() < 4) {
			ToastUtil.showToast(OpenLockMingChuang.this, R.string.smart_lock_pwd_length_tips);
			return;
		}
		Map<String, Object> params1 = HttpUtil.getBaseRequestParams(this);
		params1.put("commandIdentification", identification);
		params1.put("deviceTypeId", deviceTypeId);
		params1.put("deviceId", deviceId);
		params1.put("smartLockPassword", sbString);
		// Sub-accounts send openLockMethod 5, other users 1.
		if (UserPredfsUtil.isChildUser(OpenLockMingChuang.this)) {
			params1.put("openLockMethod", 5);
		} else {
			params1.put("openLockMethod", 1);
		}
		Integer loadingText = R.string.space;
		Integer loadingFailedText = R.string.device_offline_state;
		String url2 = GlobalParams.getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(this);
		// The keypad is detached so no second unlock can be sent while this one runs.
		lockGridView.setOnItemClickListener(null);
		HttpUtil.sendCommonHttpRequest(this, loadingText, loadingFailedText, url2, params1, new KeypadRequestCallBack() {
			@Override
			protected void onSuccess(String response) throws Exception {
				JSONObject jsonObject = new JSONObject(response);
				int status = jsonObject.getInt("status");
				String responseText = jsonObject.getString("responseText");
				// Status -51 clears the keypad and restores it at once without a dialog; other
				// non-zero statuses restore it only when the dialog's button is pressed.
				if (status == -51) {
					isTopActivity = true;
					lockGridView.setOnItemClickListener(new ItemClickListener());
					resetPassword();
				} else if (status != 0) {
					isTopActivity = true;
					DialogUtil.showConfirmDialog(OpenLockMingChuang.this, responseText, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							lockGridView.setOnItemClickListener(new ItemClickListener());
						}
					});
					resetPassword();
				} else {
					// Success records the lock in its first-on status through HelperUtil, returns
					// result code 1 to the caller and closes.
					String statusField = DeviceStatusFieldEnum.DEVICE_FIRST_STATUS.getStatusField();
					Integer status1 = DeviceStatusEnum.DEVICE_FIRST_ON.getIdentification();
					HelperUtil.updateDeviceStatus(OpenLockMingChuang.this, deviceTypeId, deviceId, statusField, status1);
					Intent intent = new Intent();
					setResult(1, intent);
					finish();
					sum = 12;
				}
			}
		});
	}

	/**
	 * A request that takes the keypad away while it runs. When it does not reach the lock, the
	 * keypad is given back at once.
	 */
	abstract class KeypadRequestCallBack extends HttpUtil.HttpRequestCallBack {
		@Override
		protected void onFailure(Context context, String statusCode, String errorMsg, Request request,
				Response response, Exception e) throws Exception {
			// The base failure handling runs first; then the screen is marked top again and a
			// fresh click listener reattached.
			super.onFailure(context, statusCode, errorMsg, request, response, e);
			isTopActivity = true;
			lockGridView.setOnItemClickListener(new ItemClickListener());
		}
	}

	class KeyboardAdapter extends BaseAdapter {
		/**
		 * The same array object as texts, so label changes made through texts appear after the
		 * next notifyDataSetChanged.
		 */
		private String[] keys;

		public KeyboardAdapter(String[] keys) {
			this.keys = keys;
		}

		@Override
		public int getCount() {
			return keys.length;
		}

		@Override
		public Object getItem(int position) {
			return keys[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused when given, and every cell's background, label and color are set
			// again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(OpenLockMingChuang.this).inflate(R.layout.nine_lock_item, null);
			}
			ImageView oneIV = (ImageView) convertView.findViewById(R.id.nineIV);
			oneIV.setBackgroundResource(images);
			TextView oneTV = (TextView) convertView.findViewById(R.id.nineTV);
			oneTV.setText(keys[position]);
			// Cancel at position 9 is red and confirm at position 11 green; digit keys use a
			// state-dependent color list.
			if (position == 9) {
				oneTV.setTextColor(getResources().getColor(R.color.keyboard_red));
			} else if (position == 11) {
				oneTV.setTextColor(getResources().getColor(R.color.keyboard_green));
			} else {
				oneTV.setTextColor(getResources().getColorStateList(R.drawable.device_cname_tv_selector));
			}
			return convertView;
		}

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Label of the tapped key; for digit positions it is the digit that setPoint appends.
			String tag = (String) parent.getItemAtPosition(position);
			// With 12 or more digits, or a negative count, only cancel responds; digits and
			// confirm are ignored.
			if (sum >= 12 || sum < 0) {
				if (position == 9 && sum > 0) {
					// Clamping maps 13, left by automatic submission, to 12, so one cancel leaves
					// 11 digits.
					sum = (byte) Math.min(sum, 12);
					sum--;
					setPoint(sum, "cut");
				}
			} else {
				// Positions 0 to 8 and 10 are digits; each adds one to the count before setPoint.
				switch (position) {
				case 0:// 第一个（1）
					sum += 1;
					setPoint(sum, tag);
					break;
				case 1:// （2）
					sum += 1;
					setPoint(sum, tag);
					break;
				case 2:// （3）
					sum += 1;
					setPoint(sum, tag);
					break;
				case 3:// （4）
					sum += 1;
					setPoint(sum, tag);
					break;
				case 4:// （5）
					sum += 1;
					setPoint(sum, tag);
					break;
				case 5:// （6）
					sum += 1;
					setPoint(sum, tag);
					break;
				case 6:// （7）
					sum += 1;
					setPoint(sum, tag);
					break;
				case 7:// （8）
					sum += 1;
					setPoint(sum, tag);
					break;
				case 8:// （9）
					sum += 1;
					setPoint(sum, tag);
					break;
				case 9:// 取消
					// Cancel on an empty keypad does nothing.
					if (sum != 0) {
						sum = (byte) Math.min(sum, 12);
						sum--;
						setPoint(sum, "cut");
					}
					break;
				case 10:// （0）
					sum += 1;
					setPoint(sum, tag);
					break;
				// Confirm submits whatever has been typed without changing the count.
				case 11:// 确定
					dealLock();
					break;
				default:
					break;
				}
			}
		}

	}
}
