/*
 * Lets the user set a new password for a child user: the commit button checks both fields, then
 * commitChildUserinfo posts the password with the child's id and reacts to the server's status.
 * childUserId comes from the launching intent in onCreate, and password is filled only after the
 * fields match, just before the request is sent.
 */
package com.pelmevia.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

public class ModifyChildPWD extends ChangableActivity {
	@IocView(id=R.id.detectorTV)
	private TextView detectorTV;
	
	@IocView(click="addIV", id=R.id.addIV)
	private ImageView addIV;

	@IocView(id=R.id.modify_user_create_passwordET)
	private EditText newPasswordET;

	@IocView(id=R.id.modify_user_commit_passwordET)
	private EditText commitPasswordET;
	
	@IocView(click="commitBT",id=R.id.commitBT)
	private Button commitBT;

	private String password;
	/**
	 * Overwritten in onCreate by the intent's childUserId extra, which is null when the extra is
	 * absent.
	 */
	private String childUserId = "";
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false,
				R.layout.more_modify_child_pwd, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// detectorTV and addIV are used right after super.onCreate, so they must already be bound
		// through their IocView annotations by then.
		detectorTV.setText(R.string.modify_pwd);
		addIV.setVisibility(View.GONE);
		
		this.childUserId=getIntent().getStringExtra("childUserId");
		
		init();
	}

	private void init() {
		commitBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newPassword=newPasswordET.getText().toString();
				String commitPassword=commitPasswordET.getText().toString();
				// Empty fields are checked in order, new password first, and the first empty one
				// gets focus; nothing is sent until both are filled and equal.
				if(StringUtil.isEmpty(newPassword)){
					FocusAndEdit.show(newPasswordET);
				}else if(StringUtil.isEmpty(commitPassword)){
					FocusAndEdit.show(commitPasswordET);
				}else if(!newPassword.equals(commitPassword)){
					ToastUtil.showToast(ModifyChildPWD.this, R.string.second_pwd_incorrect);
				}else{
					// Equality is tested on the untrimmed texts, but the trimmed confirmation is
					// what gets sent, so "abc " typed twice passes and goes out as "abc".
					ModifyChildPWD.this.password=commitPasswordET.getText().toString().trim();
					commitChildUserinfo();
				}
			}
		});
	}

	protected void commitChildUserinfo() {
		String requestURL = GlobalParams.getMoreModifyChildUserPasswordHttpRequestURL(this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("newPassword", this.password);
		params.put("childUserId", this.childUserId);
		
		HttpUtil.sendCommonHttpRequest(this, R.string.space,R.string.space,requestURL, params, new HttpUtil.HttpRequestCallBack() {

			@Override
			public void onSuccess(String result) throws Exception {
				// Status 0 means success: show the success toast and close; any other status shows
				// the server's responseText. Both keys must be present, since getInt and getString
				// throw JSONException otherwise.
				JSONObject object = new JSONObject(result);
				int status = object.getInt("status");
				String responseText = object.getString("responseText");

				if (status == 0) {
					ToastUtil.showSuccessImageToast(ModifyChildPWD.this, R.string.space);
					ModifyChildPWD.this.finish();
				} else {
					ToastUtil.showToast(ModifyChildPWD.this, responseText);
				}
			}
		});
	}

}
