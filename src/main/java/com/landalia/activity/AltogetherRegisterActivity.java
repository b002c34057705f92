/*
 * Registration screen that creates an account either by phone number with an SMS verification code
 * or by email, switching between the two forms with a pair of radio buttons. Clicks are routed
 * through onClick to validation helpers, which gate three background tasks: GetPhoneCodeTask
 * requests a code, RegisterTask submits the account, and VerifyCodeTask checks a code and, on
 * success, calls register. Each request shows a LoadingDialog held in the shared dialog field and
 * resets the shared isDialogCanel flag; the dialog's cancel listener sets that flag so each task's
 * onPostExecute can skip its prompts once the user has dismissed the wait. Server error codes are
 * mapped to toasts or confirm dialogs, code 23 broadcasts a session error app-wide, and 998 reruns
 * the same task with the same arguments.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.CounterUtil;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.ui.LoadingDialog;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.p2p.core.network.NetManager;

import org.json.JSONObject;

public class AltogetherRegisterActivity extends BaseActivity implements OnClickListener{
	private ImageView back;
	private LinearLayout phoneNumberLL, emailLL;
	private EditText phoneNumberET, emailET, authCodeWriteET, passwordET, confirmPasswordET;
	private Button authCodeGet , mregister ;
	private Context mContext;
	private LoadingDialog dialog ;
	/**
	 * Sent as the country code with every phone request; the email path of register passes null
	 * instead.
	 */
	private static final String countryCode = "86";
	/**
	 * Reset to false whenever a new loading dialog is shown, and read by the result handlers of
	 * all three tasks.
	 */
	private boolean isDialogCanel = false ;//加载框已被取消
	/**
	 * 0 selects the phone form and 1 the email form; register and changeRegisterType treat any
	 * value other than 1 as phone.
	 */
	private int current_type ;
	private RadioButton phone_register,email_register ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = AltogetherRegisterActivity.this;
		initComponent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The key and the 180 length match the ones passed to startButtonCountDown in
		// GetPhoneCodeTask, so changing one without the other makes the two calls disagree.
		CounterUtil.cycleButtonCountDown(mContext,
				"REGIST_MONITOR_USER", 180, authCodeGet,
				R.string.secs_passed_retry, R.string.acquire_verification);
	}
	
	public void initComponent() {
		back = (ImageView) findViewById(R.id.back);
		phoneNumberLL = (LinearLayout) findViewById(R.id.phoneNumberLL);
		emailLL = (LinearLayout) findViewById(R.id.emailLL);
		phoneNumberET = (EditText) findViewById(R.id.phoneNumberET);
		emailET = (EditText) findViewById(R.id.emailET);
		authCodeWriteET = (EditText) findViewById(R.id.authCodeWriteET);
		passwordET = (EditText) findViewById(R.id.passwordET);
		confirmPasswordET = (EditText) findViewById(R.id.confirmPasswordET);
		authCodeGet = (Button) findViewById(R.id.authCodeGet);
		mregister = (Button)findViewById(R.id.register);
		phone_register = (RadioButton)findViewById(R.id.register_type_phone);
		email_register = (RadioButton)findViewById(R.id.register_type_email);
		back.setOnClickListener(this);
		authCodeGet.setOnClickListener(this);
		mregister.setOnClickListener(this);
		phone_register.setOnClickListener(this);
		email_register.setOnClickListener(this);
		// Starts in phone mode, setting the radio states and current_type together just as the
		// register_type_phone click branch does.
		phone_register.setChecked(true);
		email_register.setChecked(false);
		current_type = 0;
	}
	
	private void changeRegisterType(){
		// Only the value 1 shows the email form; every other value shows the phone form.
		if(current_type==1){
			phoneNumberLL.setVisibility(View.GONE);
			emailLL.setVisibility(View.VISIBLE);
		}else{
			phoneNumberLL.setVisibility(View.VISIBLE);
			emailLL.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.authCodeGet:
			getPhoneCode();
			break;
		case R.id.register:
			register();
			break;
		case R.id.register_type_phone:
			// Each type branch sets both radio buttons and current_type first, because
			// changeRegisterType reads current_type to pick the visible form.
			phone_register.setChecked(true);
            email_register.setChecked(false);
            current_type = 0;
            changeRegisterType();
			break;
		case R.id.register_type_email:
			email_register.setChecked(true);
            phone_register.setChecked(false);
            current_type = 1;
            changeRegisterType();
			break;	
		default:
			break;
		}
	}
	
	/**
	 * An empty field moves focus to the phone edit with no toast; a non-empty but badly formatted
	 * number shows a format toast.
	 */
	private boolean checkPhoneNumberValid() {
		String phoneNumber = phoneNumberET.getText().toString().trim();
		if (StringUtil.isEmpty(phoneNumber.trim())) {
			FocusAndEdit.show(phoneNumberET);
			return false;
		}
		// Requires exactly 11 digits starting with 1: "13800000000" passes, while the 10-digit
		// "1380000000" and "23800000000" fail.
		if (!phoneNumber
				.matches("^(1[0-9])\\d{9}$")) {
			ToastUtil.showToast(mContext, R.string.format_invalid);
			return false;
		}
		return true;
	}
	
	private boolean checkEmailValid(){
		String email = emailET.getText().toString().trim();
		if (StringUtil.isEmpty(email.trim())) {
			FocusAndEdit.show(emailET);
			return false;
		}
		if (!email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
			ToastUtil.showToast(mContext, R.string.format_invalid);
			return false;
		}
		return true;
	}

	private boolean checkPhoneAuthCodeValid() {
		// Only checks that the code is non-empty; a wrong code is reported later by the server as
		// code 18.
		String authCode = authCodeWriteET.getText().toString().trim().trim();
		if (StringUtil.isEmpty(authCode)) {
			FocusAndEdit.show(authCodeWriteET);
			return false;
		}
		return true;
	}
	
	/**
	 * Both entries are trimmed before comparing, so "abc " and "abc" count as equal; an empty
	 * confirmation only fails the equality check.
	 */
	private boolean checkPasswordValid() {
		String password = passwordET.getText().toString().trim();
		String rePassword = confirmPasswordET.getText().toString().trim();
		if (StringUtil.isEmpty(password.trim())) {
			FocusAndEdit.show(passwordET);
			return false;
		}
		if (!password.equals(rePassword)) {
			ToastUtil.showToast(mContext, R.string.differentpassword);
			FocusAndEdit.show(confirmPasswordET);
			return false;
		}
		return true;
	}

	private void getPhoneCode(){
		// Read before validation; checkPhoneNumberValid reads the same field with the same trim,
		// so the number sent matches the one checked.
		final String phoneNumber = phoneNumberET.getText().toString().trim();
		if (!checkPhoneNumberValid()) {
			return;
		} else {
			dialog = new LoadingDialog(mContext, R.string.waiting_verify_code);//等待获取验证码
			dialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					isDialogCanel = true ;
				}
			});
			// Touching outside does not cancel, but other cancels still run the listener above and
			// set isDialogCanel.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Reset after the new dialog is shown so a cancel from an earlier dialog cannot
			// suppress this request's result.
			isDialogCanel = false ;
			new GetPhoneCodeTask(countryCode, phoneNumber).execute();
		}
	}
	
	/**
	 * Validates only that the code is non-empty, then checks the phone number and code with
	 * VerifyCodeTask, whose success branch calls register.
	 */
	private void checkAuthCode() {
		if (!checkPhoneAuthCodeValid()) {
			return;
		} else {
			String username = phoneNumberET.getText().toString().trim();
			String pass = authCodeWriteET.getText().toString().trim();
			dialog = new LoadingDialog(mContext, R.string.verifing);//正在验证
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isDialogCanel = true;
				}
			});
			isDialogCanel = false;
			dialog.show();
			new VerifyCodeTask(countryCode, username, pass).execute();
		}
	}
	
	/**
	 * 注册
	 */
	private void register(){
		boolean bRet = false ;
		//类型 : 0手机注册   1email注册
		if( current_type!= 1 ) {
			// The && chain stops at the first failing check, so only that field gets feedback;
			// with an empty phone number, the code and passwords are never examined.
			bRet = checkPhoneNumberValid() && checkPhoneAuthCodeValid() && checkPasswordValid();
		} else {
			bRet = checkEmailValid() && checkPasswordValid();
		}
		if (bRet) {
			dialog = new LoadingDialog(mContext, R.string.registering);//正在注册登录
			dialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					isDialogCanel = true ;
				}
			});
			isDialogCanel = false ;
			dialog.show();
			// Field values are read again after validation with the same trim, so they equal what
			// the checks accepted.
			String password = passwordET.getText().toString().trim();
			String repassword = confirmPasswordET.getText().toString().trim();
			if( current_type!=1 ) {
				String username = phoneNumberET.getText().toString().trim();
				String vfCode = authCodeWriteET.getText().toString().trim();
				// Phone registration: the email argument is null, and the literal "1" is passed
				// for both VersionFlag and IgnoreSafeWarning.
				new RegisterTask("1",null,countryCode,username,password,repassword,vfCode,"1").execute();
			} else {
				String email = emailET.getText().toString().trim();
				// Email registration passes null for the country code, phone number and
				// verification code.
				new RegisterTask("1",email,null,null,password,repassword,null,"1").execute();
			}
		}
	}
	
	
	@Override
	public int getActivityInfo_2() {
		return 45;
	}

	/**
	 * Requests an SMS code for the given number and, on success, starts the 180-second countdown
	 * on the code button.
	 */
	private class GetPhoneCodeTask extends AsyncTask<Object, Integer, Integer> {
		private String countryCode;
		private String phoneNO;

		public GetPhoneCodeTask(String countryCode, String phoneNO) {
			this.countryCode = countryCode;
			this.phoneNO = phoneNO;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Waits one second on the worker thread before each request, including reruns after
			// code 998.
			Utils.sleepThread(1000);
			return NetManager.getInstance(mContext).getPhoneCode(countryCode,
					phoneNO);
		}

		@Override
		protected void onPostExecute(Integer errorCode) {
			switch (errorCode) {
			case 0://成功
				// A success that arrives after the user cancelled the dialog is dropped, and no
				// countdown starts.
				if( isDialogCanel )
					return ;
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (!isDialogCanel) {
					CounterUtil
							.startButtonCountDown(mContext,
									"REGIST_MONITOR_USER",
									authCodeGet, 180,
									R.string.secs_passed_retry,
									R.string.acquire_verification);
				}
				break;
			case 9:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (!isDialogCanel)
					DialogUtil.showConfirmDialogWithTitle(mContext,
							R.string.prompt, R.string.phone_format_error);
				break;
			// Sent through MyApp.app with no package set, unlike the login broadcasts in
			// RegisterTask.
			case 23://会话失效
				Intent intent = new Intent();
				intent.setAction("com.sunmesh.SESSION_ID_ERROR");
				MyApp.app.sendBroadcast(intent);
				break;
			case 6:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (!isDialogCanel)
					DialogUtil.showConfirmDialogWithTitle(mContext,
							R.string.prompt,
							R.string.phone_number_used);
				break;
			case 27://获取手机验证码次数过多
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (!isDialogCanel)
					ToastUtil.showToast(mContext, R.string.get_phone_code_too_times);
				break;
			case 998://重试
				// The rerun keeps the current loading dialog and does not reset isDialogCanel, so
				// a cancel during the first attempt still silences the retried result.
				new GetPhoneCodeTask(countryCode, phoneNO).execute();
				break;
			default://定义为 注册失败
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (!isDialogCanel)
					DialogUtil.showConfirmDialogWithTitle(mContext,
							R.string.prompt, R.string.registerfail);
				break;
			}
		}
	}

	/**
	 * Holds its constructor arguments in fields so the 998 retry can rebuild an identical task and
	 * the success branch can broadcast the credentials.
	 */
	class RegisterTask extends AsyncTask<Object, Integer, JSONObject> {
		String VersionFlag;
		String Email;
		String CountryCode;
		String PhoneNO;
		String Pwd;
		String RePwd;
		String VerifyCode;
		String IgnoreSafeWarning;
		
		public RegisterTask(String VersionFlag,String Email,String CountryCode,
				String PhoneNO,String Pwd,String RePwd,String VerifyCode,
				String IgnoreSafeWarning) {
			this.VersionFlag = VersionFlag;
			this.Email = Email ;
			this.CountryCode = CountryCode;
			this.PhoneNO = PhoneNO ;
			this.Pwd = Pwd;
			this.RePwd = RePwd;
			this.VerifyCode = VerifyCode;
			this.IgnoreSafeWarning = IgnoreSafeWarning;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			Utils.sleepThread(1000);
			return NetManager
					.getInstance(mContext)
					.register(VersionFlag,Email,CountryCode,PhoneNO,Pwd,RePwd,VerifyCode,IgnoreSafeWarning);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// createRegisterResult turns the JSON reply into an object whose error_code is a
			// string, parsed here to pick the branch.
			int error_code = Integer.parseInt(NetManager
					.createRegisterResult(result).error_code);
			switch (error_code) {
			case 0://成功
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (!isDialogCanel) {
					// Uses current_type as it is when the result arrives, not the mode the task
					// was created with.
					if( current_type != 1 ) {
						Intent intent = new Intent();
						intent.setAction("com.sunmesh.REPLACE_PHONE_LOGIN");
						// setPackage keeps the broadcast inside this application; the extras carry
						// the phone number, password and country code stored in this task.
						intent.setPackage(mContext.getPackageName());
						intent.putExtra("username", PhoneNO);
						intent.putExtra("password", Pwd);
						intent.putExtra("code", CountryCode);
						mContext.sendBroadcast(intent);
						finish();
					} else {
						Intent intent = new Intent();
						intent.setAction("com.sunmesh.REPLACE_EMAIL_LOGIN");
						intent.setPackage(mContext.getPackageName());
						// The email variant sends no country code extra.
						intent.putExtra("username", Email);
						intent.putExtra("password",Pwd);
						mContext.sendBroadcast(intent);
						finish();
					}
				}
				break;
			case 23://会话失效
				Intent intent = new Intent();
				intent.setAction("com.sunmesh.SESSION_ID_ERROR");
				MyApp.app.sendBroadcast(intent);
				break;
			case 21://验证码失效
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if( !isDialogCanel ) {
					DialogUtil.showConfirmDialogWithTitle(mContext, R.string.prompt,
							R.string.vfcode_timeout);
				}
				break;
			case 7:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if( !isDialogCanel )
					Utils.showPromptDialog(mContext, R.string.prompt,
							R.string.email_used);
				break;
			case 4:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if( !isDialogCanel )
					Utils.showPromptDialog(mContext, R.string.prompt,
							R.string.email_format_error);
				break;
			case 18://验证码错误
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if( !isDialogCanel ) {
					DialogUtil.showConfirmDialogWithTitle(mContext, R.string.prompt,
							R.string.vfcode_error);
				}
				break;
			// Code 10 only closes the dialog and shows no message.
			case 10:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			case 998://重试
				// Reruns registration with the same stored arguments, again after the one-second
				// delay in doInBackground.
				new RegisterTask(VersionFlag,Email,CountryCode,PhoneNO,Pwd,RePwd,VerifyCode,IgnoreSafeWarning).execute();
				break;
			default:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (!isDialogCanel) {
					ToastUtil.showToast(mContext, R.string.operator_error);
				}
				break;
			}

		}
	}
	
	/**
	 * Checks a phone verification code with the server; on success it hands control back to
	 * register, which validates the form again and submits RegisterTask.
	 */
	private class VerifyCodeTask extends AsyncTask<Object, Integer, Integer> {
		String countryCode, phoneNO, code;

		public VerifyCodeTask(String countryCode, String phoneNO, String code) {
			this.countryCode = countryCode;
			this.phoneNO = phoneNO;
			this.code = code;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			Utils.sleepThread(1000);
			return NetManager.getInstance(mContext).verifyPhoneCode(countryCode, phoneNO,
					code);
		}

		@Override
		protected void onPostExecute(Integer errorCode) {
			switch (errorCode) {
			case 18://验证码错误
				if( dialog!=null ) {
					dialog.dismiss();
					dialog = null ;
				}
				if (!isDialogCanel) {
					DialogUtil.showConfirmDialogWithTitle(mContext, R.string.prompt,
							R.string.vfcode_error);
				}
				break;
			case 21://验证码失效
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if( !isDialogCanel ) {
					DialogUtil.showConfirmDialogWithTitle(mContext, R.string.prompt,
							R.string.vfcode_timeout);
				}
				break;
			case 0://成功
				if( dialog!=null ) {
					dialog.dismiss();
					dialog = null ;
				}
				if (!isDialogCanel) {
					// register reads every field again from the current form rather than reusing
					// phoneNO and code from this task.
					register();
				}
				break;
			case 23://会话失效
				Intent intent = new Intent();
				intent.setAction("com.sunmesh.SESSION_ID_ERROR");
				MyApp.app.sendBroadcast(intent);
				break;
			case 998://重试
				new VerifyCodeTask(countryCode, phoneNO, code).execute();
				break;
			default:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (!isDialogCanel) {
					ToastUtil.showToast(mContext, R.string.operator_error);
				}
				break;
			}

		}
	}

}
