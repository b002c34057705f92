/*
 * Runs the account registration screen. In onCreate it loads the locale and device id into
 * mobileId and mobileLocale, which every request body below reuses, and it wires the agreement
 * checkbox and the user-name focus check. getCode validates the phone or email field, asks the
 * server for a verification code and starts a countdown on its button only when the server answers
 * with status 0. regist checks the inputs in a fixed order and posts them. On success it saves the
 * user name to shared preferences and opens LoginActivity.
 */
package com.pelmevia.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.CounterUtil;
import com.pelmevia.base.uibase.util.DeviceUUIDFactory;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Response;
import com.pelmevia.model.UserInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.ComInPutFilter;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegistActivity extends ChangableActivity {

	/**
	 * These fields are filled from the input boxes each time regist runs, so the success callback
	 * reads the values that were submitted.
	 */
	private String userNameO;
	private String password;
	private String verificationCode;
	private String passwordConfirm;
	private String mobileId;
	private String bindMedium;
	private String mobileLocale;
	private String gateWayUDID;

	@IocView(id = R.id.usernameRegistET)
	private EditText usernameRegistET;
	@IocView(id = R.id.passwordRegistET)
	private EditText passwordRegistET;
	@IocView(id = R.id.passwordRegistSureET)
	private EditText passwordRegistSureET;
	@IocView(id = R.id.bindTextET)
	private EditText bindTextET;
	@IocView(id = R.id.authCodeWriteET)
	private EditText authCodeWriteET;
	@IocView(id = R.id.statueIV)
	private ImageView statueIV;
	@IocView(click = "showAgree", id = R.id.showAgreeTV)
	private Button showAgreeTV;
	@IocView(id = R.id.agreeCB)
	private CheckBox agreeCB;
	@IocView(click = "getCode", id = R.id.authCodeGet)
	private Button authCodeGet;
	@IocView(click = "regist", id = R.id.registBT)
	private TextView registBT;


	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false,R.layout.regist, R.id.back, View.NO_ID, new DeviceStatusClickView[0]);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The @IocView fields are used right after this call and are never assigned in this class,
		// so they must be filled by the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		passwordRegistET.setTypeface(Typeface.DEFAULT);
		passwordRegistSureET.setTypeface(Typeface.DEFAULT);
		// 国际化语言
		mobileLocale = LanguageUtil.getLocale();
		// Requires the starting Intent to carry extras; getExtras() returns null otherwise and
		// this line throws.
		gateWayUDID = getIntent().getExtras().getString("gateWayUDID");
		mobileId = DeviceUUIDFactory.getMobileId(RegistActivity.this);
		// The listener fires only when the check state changes, so the register button's state
		// before the first toggle comes from the layout.
		agreeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				registBT.setClickable(isChecked);
				registBT.setEnabled(isChecked);
			}
		});
		// 设置输入框有效性过滤
		ComInPutFilter.setEtFilter(bindTextET);
		ComInPutFilter.setEtFilter(usernameRegistET);
		
		// 注册用户名是否可用
		usernameRegistET.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// The name is checked only when the trimmed text is not blank, and only when the
				// field loses focus.
				if (!usernameRegistET.getText().toString().trim().equals("")) {

					if (hasFocus == false) {
						String url = GlobalParams.getUserCheckUserNameHttpRequestURL(RegistActivity.this);
						Map<String, Object> bodys = new HashMap<String, Object>();
						String userName = usernameRegistET.getText().toString().trim();
						bodys.put("mobileId", mobileId);
						bodys.put("sentFromFlag", "1");
						bodys.put("mobileLocale", mobileLocale);
						bodys.put("userName", userName);
						HttpUtil.sendCommonHttpRequest(RegistActivity.this, null, R.string.space, url, bodys,new HttpUtil.HttpRequestCallBack() {
							@Override
							protected void onSuccess(String result)
									throws Exception {
								Gson gson = new Gson();
								Response response = gson.fromJson(result,
										Response.class);
								// Status 0 shows the name_true icon, -3 shows name_false, and -1
								// shows the server's text. Any other status leaves the icon as it
								// was.
								switch (response.getStatus()) {
								case 0:
									statueIV.setBackgroundResource(R.drawable.name_true);

									break;
								case -3:
									statueIV.setBackgroundResource(R.drawable.name_false);

									break;
								case -1:
									ToastUtil.showToast(RegistActivity.this,	response.getResponseText().toString());
									break;
								}
							}
						});

					}

				}

			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 获得验证码
	 */
	public void getCode(View v) {
		String bind = bindTextET.getText().toString();
		Map<String, Object> bodys = new HashMap<String, Object>();
		bodys.put("mobileId", mobileId);
		bodys.put("sentFromFlag", "1");
		boolean isOk = true;
		// Countdown length handed to CounterUtil. It is zeroed on a failed check, but then isOk is
		// false and no request is sent.
		int counter = 300;
		if (StringUtil.isEmpty(bind.trim())) {
			FocusAndEdit.show(bindTextET);
			isOk = false;
			counter = 0;
		} else {
			// 验证邮箱或手机号码
			if (!(bind.matches("^(1[0-9])\\d{9}$")
					|| bind.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"))) {
				ToastUtil.showToast(RegistActivity.this, R.string.format_invalid);
				isOk = false;
				counter = 0;
			}
		}
		if (isOk) {
			String url = GlobalParams.getUserGetVerificationCodeHttpRequestURL(this);
			String userName = usernameRegistET.getText().toString();
			bodys.put("bindMedium", bind);
			bodys.put("userName", userName);
			bodys.put("mobileLocale", mobileLocale);
			bodys.put("userId", "");
			// counter is reassigned above, so the anonymous callback needs this final copy in
			// order to capture it.
			final int finalCounter = counter;
			HttpUtil.sendCommonHttpRequest(RegistActivity.this, null, R.string.space, url, bodys, new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String result) throws Exception {
					Gson gson = new Gson();
					Response response = gson.fromJson(result, Response.class);
					if (response.getStatus() == 0) {
						// The countdown starts only after the server accepts the request. The key
						// "REGIST_USER" differs from the one used on the reset screen.
						CounterUtil.startButtonCountDown(
								RegistActivity.this, "REGIST_USER",
								authCodeGet, finalCounter,
								R.string.secs_passed_retry,
								R.string.acquire_verification);

					} else {
						DialogUtil.showConfirmDialog(RegistActivity.this, response.getResponseText());
					}
				}
			});

		}
	}

	public void showAgree(View view) {
		// 跳转到同意协议界面
		startActivity(new Intent(RegistActivity.this, ShowAgreement.class));
	}
	/**
	 * 注册
	 * @param view
	 */
	public void regist(View view) {
		userNameO = usernameRegistET.getText().toString();
		password = passwordRegistET.getText().toString();
		verificationCode = authCodeWriteET.getText().toString();
		passwordConfirm = passwordRegistSureET.getText().toString();
		String bindMedium = bindTextET.getText().toString();
		// Rejects any character in the CJK ideograph range U+4E00–U+9FA5 before any other check. A
		// name of 21 or more characters is then rejected by the length test.
		if (Pattern.compile("[\u4e00-\u9fa5]").matcher(userNameO).find()) {

			FocusAndEdit.show(usernameRegistET);
			ToastUtil.showToast(RegistActivity.this,R.string.account_alert);
			return;
		} else if (!StringUtil.isEmpty(userNameO)) {
			if (userNameO.length() > 20) {
				ToastUtil.showToast(RegistActivity.this,R.string.str_too_length);
				return;
			}
		}
		// Only the first failing check in this chain gives feedback, and nothing is sent. A
		// password such as "abc12" has 5 characters, fails the length test and shows invalid_pwd.
		// The bind text is only tested for blankness here; its format is checked only in getCode.
		if (StringUtil.isEmpty(userNameO)) {
			FocusAndEdit.show(usernameRegistET);
			ToastUtil.showToast(RegistActivity.this,R.string.input_account);
		} else if (StringUtil.isEmpty(password)) {
			FocusAndEdit.show(passwordRegistET);
			ToastUtil.showToast(RegistActivity.this,R.string.input_pwd);
		} else if (HelperUtil.notContainLetterAndNumber(password)) {
			ToastUtil.showToast(RegistActivity.this, R.string.invalid_pwd);
			
		} else if (6 > password.length() || !StringUtil.isNumberLetter(password)) {
			ToastUtil.showToast(RegistActivity.this, R.string.invalid_pwd);
		} else if (StringUtil.isEmpty(passwordConfirm)) {
			FocusAndEdit.show(passwordRegistSureET);
		} else if (!password.equals(passwordConfirm)) {
			ToastUtil.showToast(RegistActivity.this,R.string.second_pwd_incorrect);
		} else if (StringUtil.isEmpty(bindMedium.trim())) {
			FocusAndEdit.show(bindTextET);
		} else if (StringUtil.isEmpty(verificationCode)) {
			FocusAndEdit.show(authCodeWriteET);
		} else {
			String url = GlobalParams.getUserRegisterHttpRequestURL(this);
			// Stores the field copy. The request body reads the local variable, which holds the
			// same text.
			this.bindMedium = bindTextET.getText().toString();
			Map<String, Object> bodys = new HashMap<String, Object>();
			bodys.put("userName", userNameO);
			bodys.put("password", password);
			bodys.put("verificationCode", verificationCode);
			bodys.put("mobileId", mobileId);
			bodys.put("mobileLocale", mobileLocale);
			bodys.put("bindMedium", bindMedium);
			HttpUtil.sendCommonHttpRequest(RegistActivity.this, R.string.space,R.string.request_failure, url, bodys, new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String result) throws Exception {
					Gson gson = new Gson();
					Response response = gson.fromJson(result, Response.class);
					if (response.getStatus() == 0) {
						// Only the user name is saved. ResetPassword's onCreate reads it back to
						// prefill its user-name box.
						ToastUtil.showSuccessImageToast(RegistActivity.this, R.string.space);
						// 将账户信息保存到本地
						UserInfo userInfo = new UserInfo();
						userInfo.setUserName(userNameO);
						UserPredfsUtil.setUserSharedPreferences(RegistActivity.this, userInfo);
						// 注册成功跳转到登录界面
						Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						ToastUtil.showToast(RegistActivity.this,response.getResponseText().toString());
					}
				}
			});

		}
	}
}
