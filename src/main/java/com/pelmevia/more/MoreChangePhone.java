/*
 * Lets the signed-in user change or remove the mailbox bound to the account, together with a
 * gateway ID that can be typed or scanned from a code. onCreate fills the mailbox field from the
 * launching intent, and onResume shows the stored user name and restores the countdown on the code
 * button. getCode asks the server for a verification code and starts that countdown on success.
 * commitBT sends button presses to commit, which checks the fields and posts either a modify or a
 * delete request, and closes the screen when the server reports status 0.
 */
package com.pelmevia.more;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.CounterUtil;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.decoding.CaptureActivity;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Login;
import com.pelmevia.model.UserInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.Map;

public class MoreChangePhone extends ChangableActivity
{

	@IocView(click = "back", id = R.id.back)
	private ImageView backIV;
	@IocView(id = R.id.change_phone_accountTV)
	private TextView accountTV;
	@IocView(id = R.id.change_phone_pswET)
	private EditText thispswET;
	// 输入要绑定的邮箱号
	@IocView(id = R.id.change_phone_mailET)
	private EditText bindET;
	// 输入网关ID
	@IocView(id = R.id.change_phone_gateweayET)
	private EditText gateweayET;
	@IocView(id = R.id.change_phone_authCodeET)
	private EditText authCodeET;
	@IocView(click = "twoCodeBT", id = R.id.change_phone_twoCodeBT)
	private Button twoCodeBT;
	@IocView(click = "getCode", id = R.id.change_phone_elicitAuthCodeBT)
	private Button getCode;
	//修改邮箱
	@IocView(click = "commitBT", id = R.id.commitBT)
	private Button commitBT;
	@IocView(click = "commitBT", id = R.id.unbind)
	private Button unbind;
	private String bindMedium;
	private Context mContext;
	protected static final String PREFS_FILE = "user_common";

	@IocView(click = "addIV", id = R.id.addIV)
	private ImageView addIV;
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	@Override
	protected DeviceController getDeviceController()
	{

		// The screen's layout and back-view id reach ChangableActivity through the
		// DeviceController; the empty DeviceStatusClickView array gives it no status views.
		return new DeviceController(false, R.layout.more_change_phone, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		// The IocView fields are used right after this call, so the base setup has to run first.
		super.onCreate(arg0);
		detectorTV.setText(R.string.change_phone_mail);
		addIV.setVisibility(View.GONE);
		mContext = this;
		Intent intent = getIntent();
		if (intent != null)
		{
			// A mailbox passed in by the caller becomes the starting text of bindET below.
			bindMedium = StringUtil.emptyOpt(intent.getStringExtra("bindMedium"));
		}
		unbind.setVisibility(View.GONE);
		bindET.setText(bindMedium);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		UserInfo user = UserPredfsUtil.getUserSharedPreferencesInfo(this);
		accountTV.setText(user.getUserName());
		// Uses the same "RESET_PHONE" key and 180 length as the countdown that getCode starts on
		// success, so the two calls must keep matching values.
		CounterUtil.cycleButtonCountDown(this, "RESET_PHONE", 180, getCode, R.string.secs_passed_retry, R.string.acquire_verification);
	}

	public void getCode(View view)
	{
		String bindNumber = bindET.getText().toString();
		String gatewayUDID = gateweayET.getText().toString();

		// Only the mailbox is required here; an empty gateway ID is still sent, as an empty
		// string.
		if (StringUtil.isEmpty(bindNumber))
		{
			FocusAndEdit.show(bindET);
		}
		else
		{
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("sentFromFlag", "4");
			params.put("bindMedium", bindNumber);
			params.put("gateWayUDID", gatewayUDID);
			HttpUtil.sendCommonHttpRequest(this, Integer.valueOf(R.string.space), Integer.valueOf(R.string.space), GlobalParams
					.getUserGetVerificationCodeHttpRequestURL(this), params, new HttpUtil.HttpRequestCallBack() {

				@Override
				protected void onSuccess(String responseText) throws Exception
				{
					Gson gson = new Gson();
					Login login = gson.fromJson(responseText, Login.class);
					int code = login.getStatus();
					String msg = login.getResponseText();
					// Status 0 means the code was sent, so the button starts its countdown; any
					// other status shows the server's text as a toast.
					if (code == 0)
					{
						CounterUtil.startButtonCountDown(mContext, "RESET_PHONE", getCode, 180, R.string.secs_passed_retry, R.string.acquire_verification);
						ToastUtil.showToast(MoreChangePhone.this, R.string.send_code_success);
					}
					else
					{
						ToastUtil.showToast(MoreChangePhone.this, msg);
					}
				}
			});
		}
	}

	public void back(View view)
	{
		finish();
	}

	public void twoCodeBT(View view)
	{
		try
		{
			// The camera is opened and released at once only to test access. If either step
			// throws, the scanner is not started and a permission toast is shown instead.
			Camera camera = Camera.open();
			camera.release();
			startActivityForResult(new Intent(this, CaptureActivity.class), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.turn_on_the_camera_permission);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is read, whatever the request or result code, and its "result" extra
		// becomes the gateway ID.
		if (data != null)
		{
			Bundle b = data.getExtras();
			String result = b.getString("result");
			gateweayET.setText(result);
		}
	}

	public void commitBT(View view)
	{
		// One handler serves both the commit and the unbind buttons, telling them apart by view
		// id.
		switch (view.getId())
		{
			case R.id.commitBT:
				commit(true, false);
				break;
			case R.id.unbind:
				// The first call only checks the fields (check is true), and with modifyFlag false
				// only the password is required. The confirm dialog appears only if that check
				// passes, and its OK sends the real delete request.
				if (commit(false, true))
				{
					DialogUtil.showCancelConfirmDialog(mContext, String.format(Locale.getDefault(), "%s %s", getResources().getString(R.string.unbind), "?"), new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							commit(false, false);
						}
					});
				}
				break;
		}
	}

	/**
	 * modifyFlag picks the modify URL and makes the mailbox and code required, and check true
	 * stops after the checks without sending anything. Returns false when a required field is
	 * empty, moving focus to that field, and true otherwise, whatever the server later answers.
	 * Example: commit(true, false) with a password and mailbox but no code focuses authCodeET and
	 * returns false.
	 */
	public boolean commit(boolean modifyFlag, boolean check)
	{
		boolean checkFlag = true;
		String userName = accountTV.getText().toString().trim();
		String bindNumber = bindET.getText().toString().trim();
		String gatewayUDID = gateweayET.getText().toString().trim();
		String password = thispswET.getText().toString().trim();
		String verificationCode = authCodeET.getText().toString().trim();

		// Fields are checked in the order password, mailbox, code, so only the first empty one
		// gets focus.
		if (StringUtil.isEmpty(password))
		{
			FocusAndEdit.show(thispswET);
			checkFlag = false;
		}
		else if (modifyFlag && StringUtil.isEmpty(bindNumber))
		{
			FocusAndEdit.show(bindET);
			checkFlag = false;
		}
		else if (modifyFlag && StringUtil.isEmpty(verificationCode))
		{
			FocusAndEdit.show(authCodeET);
			checkFlag = false;
		}
		else
		{
			if (!check)
			{

				String url;
				Map<String, Object> params;
				params = HttpUtil.getBaseRequestParams(this);
				// All five fields go out on both requests, including the ones a delete does not
				// require.
				params.put("userName", userName);
				params.put("bindMedium", bindNumber);
				params.put("gateWayUDID", gatewayUDID);
				params.put("password", password);
				params.put("verificationCode", verificationCode);
				if (modifyFlag) // 无绑定则绑定绑定则修改
				{
					url = GlobalParams.getMoreModifyBindNumberHttpRequestURL(this);
				}
				else
				{
					url = GlobalParams.getMoreDeleteBindNumberHttpRequestURL(this);
				}

				HttpUtil.sendCommonHttpRequest(this, Integer.valueOf(R.string.space), Integer.valueOf(R.string.space), url, params, new HttpUtil.HttpRequestCallBack() {

					@Override
					protected void onSuccess(String responseText) throws Exception
					{
						Gson gson = new Gson();
						Login login = gson.fromJson(responseText, Login.class);
						int code = login.getStatus();
						String msg = login.getResponseText();
						// A failure shows the server's text in a dialog and keeps the screen open;
						// a success shows it as a toast and closes the activity.
						if (code != 0)
						{
							DialogUtil.showConfirmDialog(mContext, msg);
						}
						else
						{
							ToastUtil.showToast(mContext, msg);
							finish();
						}
					}
				});
			}
		}
		return checkFlag;
	}
}
