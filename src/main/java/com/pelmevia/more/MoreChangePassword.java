/*
 * Screen for changing the signed-in user's password. It shows the stored user name, checks the old
 * and new passwords in order, and sends them to the server. On status 0 it saves the new password
 * into the stored user info, opens the login screen and closes. The user name is reloaded from
 * stored preferences on each resume, and commitBT sends whatever was last loaded.
 */
package com.pelmevia.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.login.LoginActivity;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Login;
import com.pelmevia.model.UserInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.Map;

public class MoreChangePassword extends ChangableActivity  {
	@IocView(click = "back", id = R.id.back)
	private ImageView backIV;
	@IocView(click = "addIV", id = R.id.addIV)
	private ImageView addIV;
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	@IocView(id = R.id.nameTV)
	private TextView nameTV;
	@IocView(id = R.id.thispswET)
	private EditText thispswET;
	@IocView(id = R.id.newpsw_firstET)
	private EditText newpsw_firstET;
	@IocView(id = R.id.newpsw_secondET)
	private EditText newpsw_secondET;
	@IocView(click = "commitBT", id = R.id.commitBT)
	private Button commitBT;
	
	private String userName;
	protected static final String PREFS_FILE = "user_common";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detectorTV.setText(R.string.modify_pwd);
		// The add icon is not used here, so it is hidden.
		addIV.setVisibility(View.GONE);
	}
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.more_change_password,
				R.id.back, -1,new DeviceStatusClickView[]{});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume rather than once in onCreate, so the name shown and the name sent
		// follow the stored preferences.
		this.userName = UserPredfsUtil.getUserSharedPreferencesInfo(this).getUserName();
		nameTV.setText(userName);		
	}
	
	public void commitBT(View view){
		String thispsw = thispswET.getText().toString();
		final String newpsw_first = newpsw_firstET.getText().toString();
		String newpsw_second = newpsw_secondET.getText().toString();
		
		// Checks stop at the first failure. The three empty checks also focus the field that is
		// empty.
		if (StringUtil.isEmpty(thispsw)) {
			ToastUtil.showToast(MoreChangePassword.this, R.string.input_old_pwd);
			FocusAndEdit.show(thispswET);
			return;
		} else if (StringUtil.isEmpty(newpsw_first)) {
			ToastUtil.showToast(MoreChangePassword.this, R.string.input_new_pwd);
			FocusAndEdit.show(newpsw_firstET);
			return;
		} else if (StringUtil.isEmpty(newpsw_second)) {
			ToastUtil.showToast(MoreChangePassword.this, R.string.input_re_pwd);
			FocusAndEdit.show(newpsw_secondET);
			return;
		}  else if (!newpsw_first.equals(newpsw_second)) {
			ToastUtil.showToast(MoreChangePassword.this, R.string.second_pwd_incorrect);
		} else if(newpsw_first.length() < 6) {   
			ToastUtil.showToastLong(MoreChangePassword.this, R.string.unless_six_char_number);
			return;
        } else if(!StringUtil.containLetterNum(newpsw_first)){   
        	ToastUtil.showToastLong(MoreChangePassword.this, R.string.new_pwd_tip);
        } else {
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("userName", userName);
			params.put("oldPassword", thispsw);
			params.put("newPassword", newpsw_first);
			HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, GlobalParams.getMoreModifyPasswordHttpRequestURL(this),
					params, new HttpUtil.HttpRequestCallBack() {
				
				@Override
				protected void onSuccess(String s) throws Exception {
					Gson g = new Gson();
					Login login = g.fromJson(s, Login.class);
					int status = login.getStatus();
					String message = login.getResponseText();
					// The server message is shown for both success and failure.
					ToastUtil.showToast(MoreChangePassword.this, message);
					if(status == 0) {
						// The stored user info is read, updated with the new password and written
						// back whole; newpsw_first is final so this callback can read it.
						UserInfo userSharedPreferencesInfo = UserPredfsUtil.getUserSharedPreferencesInfo(MoreChangePassword.this);
						userSharedPreferencesInfo.setPassword(newpsw_first);
						UserPredfsUtil.setUserSharedPreferences(MoreChangePassword.this, userSharedPreferencesInfo);
						// The login screen opens only after the new password has been saved.
						Intent mainIntent = new Intent(MoreChangePassword.this,
								LoginActivity.class);      
						MoreChangePassword.this.startActivity(mainIntent);
						finish();
					}
				
				}
			});
		}             
	
	}
}
