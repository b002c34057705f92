/*
 * Runs the password reset screen. onCreate prefills the user name saved after registration and
 * checks it against the server on focus loss. getVerification requests a code for that user name
 * and gateway id and starts a countdown keyed "RESET_PASSWORD"; onResume resumes a countdown with
 * that key and onDestroy stops it. A QR scan launched from twoCodeBT writes its result into the
 * gateway field. done validates the new password and posts it, and phoneCall asks for a permission
 * through PermissionUtils before offering a confirmation dialog that places a call.
 */
package com.pelmevia.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.CounterUtil;
import com.pelmevia.base.uibase.util.DeviceUUIDFactory;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.decoding.CaptureActivity;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Response;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.ComInPutFilter;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.PermissionUtils;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ResetPassword extends ChangableActivity {

	/**
	 * Used both as the countdown length in onResume and as the length passed when a code request
	 * succeeds.
	 */
	private static final int INIT_COUNT_VALUE = 180;
	private String userName, newPassword, verificationCode,
			newPasswordConfirm, gateWayUDID, mobileId, mobileLocale;

	// View
	@IocView(id = R.id.gateWayIdReET)
	private EditText gateWayIdReET;
	@IocView(id = R.id.usernameReET)
	private EditText usernameReET;
	@IocView(id = R.id.newPasswordRegistET)
	private EditText newPasswordRegistET;
	@IocView(id = R.id.newPasswordSureET)
	private EditText newPasswordSureET;
	@IocView(id = R.id.authCodeWriteReET)
	private EditText authCodeWriteReET;
	@IocView(id = R.id.statueReIV)
	private ImageView statueReIV;
	@IocView(click = "getVerification", id = R.id.authCodeGetReBT)
	private Button authCodeGetReBT;
	@IocView(click = "twoCodeBT", id = R.id.twoCodeBT)
	private Button twoCodeBT;
	@IocView(click = "done", id = R.id.doneReBT)
	private TextView doneBT;
	@IocView(click = "phoneCall", id = R.id.phoneBT)
	private RelativeLayout phoneBT;


	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false,R.layout.resetpsw, R.id.back, View.NO_ID, new DeviceStatusClickView[0]);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取文本框输入值
		String savedUserName = StringUtil.emptyOpt(UserPredfsUtil.getUserSharedPreferencesInfo(this).getUserName());
		usernameReET.setText(savedUserName);
		mobileId = DeviceUUIDFactory.getMobileId(ResetPassword.this);
		newPasswordRegistET.setTypeface(Typeface.DEFAULT);
		newPasswordSureET.setTypeface(Typeface.DEFAULT);
		mobileLocale = LanguageUtil.getLocale();
		// 用户名输入框有效性过滤
		ComInPutFilter.setEtFilter(usernameReET);
		
		// 输入框失去焦点事件
		usernameReET.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!usernameReET.getText().toString().trim().equals("")) {

					if (hasFocus == false) {
						String url = GlobalParams.getUserCheckUserNameHttpRequestURL(ResetPassword.this);
						Map<String, Object> bodys = new HashMap<String, Object>();
						String userName = usernameReET.getText().toString().trim();
						bodys.put("mobileId", mobileId);
						// Flag "3" marks requests from this screen, where the registration screen
						// sends "1".
						bodys.put("sentFromFlag", "3");
						bodys.put("mobileLocale", mobileLocale);
						bodys.put("userName", userName);
						HttpUtil.sendCommonHttpRequest(ResetPassword.this, null, R.string.space, url, bodys,new HttpUtil.HttpRequestCallBack() {
							@Override
							protected void onSuccess(String result)
									throws Exception {
								Gson gson = new Gson();
								Response response = gson.fromJson(result,
										Response.class);
								// The statuses map as on the registration screen: 0 shows
								// name_true, -3 shows name_false, -1 shows the server text, and
								// anything else does nothing.
								switch (response.getStatus()) {
								case 0:
									statueReIV.setBackgroundResource(R.drawable.name_true);
									break;
								case -3:
									statueReIV.setBackgroundResource(R.drawable.name_false);
									break;
								case -1:
									ToastUtil.showToast(ResetPassword.this,response.getResponseText().toString());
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
		// 按钮倒计时
		CounterUtil.cycleButtonCountDown(ResetPassword.this, "RESET_PASSWORD",INIT_COUNT_VALUE,authCodeGetReBT, R.string.secs_passed_retry, R.string.acquire_verification);


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the button countdown when the activity is destroyed, guarded against a null
		// button.
		if(authCodeGetReBT!=null){
			CounterUtil.stopButtonCountDown(authCodeGetReBT);

		}
	}
	/**
	 * 获得验证码
	 */
	public void getVerification(View view) {
		userName = usernameReET.getText().toString();
		gateWayUDID = gateWayIdReET.getText().toString();
		Map<String, Object> bodys = new HashMap<String, Object>();
		bodys.put("mobileId", mobileId);
		bodys.put("sentFromFlag", "3");
		boolean isOk = true;
		int counter = INIT_COUNT_VALUE;
		// A blank user name focuses its field and sends nothing. Otherwise the request is sent.
		if (StringUtil.isEmpty(userName.trim())) {
			FocusAndEdit.show(usernameReET);
			isOk = false;
			counter = 0;
		} else {
			if (!(userName.matches("^(1[0-9])\\d{9}$") || userName
					.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"))) {
			}
		}
		if (isOk) {
			String url = GlobalParams.getUserGetVerificationCodeHttpRequestURL(this);
			// The code is requested by user name and gateway id, so bindMedium is sent empty.
			bodys.put("bindMedium", "");
			bodys.put("userName", userName);
			bodys.put("gateWayUDID", gateWayUDID);
			bodys.put("mobileLocale", mobileLocale);
			bodys.put("userId", "");
			// counter is reassigned above, so the anonymous callback needs this final copy in
			// order to capture it.
			final int finalCounter = counter;
			HttpUtil.sendCommonHttpRequest(this, null,R.string.request_failure, url, bodys,new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String result) throws Exception {
					Gson gson = new Gson();
					Response response = gson.fromJson(result, Response.class);
					if (response.getStatus() == 0) {
						CounterUtil.startButtonCountDown(
								ResetPassword.this,
								"RESET_PASSWORD", authCodeGetReBT, finalCounter,
								R.string.secs_passed_retry,
								R.string.acquire_verification);
					} else {
						ToastUtil.showToast(ResetPassword.this,response.getResponseText().toString());
					}
				}
			});
		}
	}
	
	/**
	 * 二维码
	 * 
	 * @param view
	 */
	public void twoCodeBT(View view) {
		try {
			// Probes the camera. Opening fails with an exception when it is unavailable, and a
			// null result makes release throw; either way the catch shows the permission toast.
			// Releasing at once leaves the camera free for CaptureActivity.
			Camera.open().release();
			Intent intent = new Intent(ResetPassword.this, CaptureActivity.class);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(ResetPassword.this,R.string.turn_on_the_camera_permission);
		}
	}

	// 接收扫描成功后的结果字符串
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked; any returned Intent is read. Its extras must
		// be present, and the "result" string becomes the gateway id.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			gateWayIdReET.setText(scanResult);
		}
	}
	
	public void done(View view) {
		userName = usernameReET.getText().toString();
		newPassword = newPasswordRegistET.getText().toString();
		newPasswordConfirm = newPasswordSureET.getText().toString();
		verificationCode = authCodeWriteReET.getText().toString();
		gateWayIdReET.getText().toString();
		// Only the first failing check gives feedback. Here the HelperUtil test comes last, after
		// the confirmation and code checks, unlike the order on the registration screen.
		if (StringUtil.isEmpty(userName)) {
			FocusAndEdit.show(usernameReET);
		} else if (StringUtil.isEmpty(newPassword)) {
			FocusAndEdit.show(newPasswordRegistET);
		} else if (6 > newPassword.length()
				|| !StringUtil.isNumberLetter(newPassword)) {
			ToastUtil.showToast(ResetPassword.this,R.string.invalid_pwd);
		} else if (StringUtil.isEmpty(newPasswordConfirm)) {
			FocusAndEdit.show(newPasswordSureET);
		} else if (!newPassword.equals(newPasswordConfirm)) {

			ToastUtil.showToast(ResetPassword.this,R.string.second_pwd_incorrect);
		} else if (StringUtil.isEmpty(verificationCode)) {
			FocusAndEdit.show(authCodeWriteReET);
		} else if (HelperUtil.notContainLetterAndNumber(newPassword)) {
			ToastUtil.showToast(ResetPassword.this,R.string.invalid_pwd);
		} else {
			String url = GlobalParams.getUserResetPasswordHttpRequestURL(this);
			Map<String, Object> bodys = new HashMap<String, Object>();
			// The body carries the user name, new password, code, device id and locale; the
			// gateway id is not part of it.
			bodys.put("userName", userName);
			bodys.put("password", newPassword);
			bodys.put("verificationCode", verificationCode);
			bodys.put("mobileId", mobileId);
			bodys.put("mobileLocale", mobileLocale);
			// Keeps the activity as a Context for use inside the callback.
			final Context mContext = ResetPassword.this;
			HttpUtil.sendCommonHttpRequest(this, R.string.space,R.string.request_failure, url,bodys, new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String result)throws Exception {
					Gson gson = new Gson();
					Response response = gson.fromJson(result, Response.class);
					if (response.getStatus() == 0) {
						ToastUtil.showSuccessImageToast(mContext, R.string.space);
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					} else {
						ToastUtil.showToast(ResetPassword.this,response.getResponseText().toString());
					}
				}
			});
		}
	}
	
	/**
	 * 拨打客服电话
	 */
	public void phoneCall(View v){
		// Request code 3 is the only case mPermissionGrant handles. The grant may arrive here at
		// once or later through onRequestPermissionsResult.
		PermissionUtils.requestPermission( ResetPassword.this,3,mPermissionGrant );
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the system's answer to PermissionUtils with the same PermissionGrant, so a
		// grant from the permission dialog reaches the same handler.
		PermissionUtils.requestPermissionsResult(this,requestCode,permissions,grantResults,mPermissionGrant);
	}
	
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 3:
                    // Asks for confirmation first. Cancel only dismisses the dialog.
                    final AlertDialog.Builder dialog = new AlertDialog.Builder( ResetPassword.this );
                    dialog.setTitle( R.string.attention );
                    dialog.setMessage(R.string.going_tel );
                    dialog.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    } );
                    dialog.setPositiveButton( R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which is why the permission grant must come first.
                            Intent intent = new Intent( Intent.ACTION_CALL, Uri.parse( "tel:5550100199" ) );
                            startActivity( intent );
                        }
                    } );
                    dialog.create().show();//把对话框显示出来
                    break;
            }
        }
    };
}
