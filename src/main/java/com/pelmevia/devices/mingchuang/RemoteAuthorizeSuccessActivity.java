/*
 * Shows the result of a remote authorization: the pwdId and password from the intent, and the
 * chosen sub-account's name as read-only text. Submit posts that password with the sub-account id
 * to the server. Status 0 finishes the activity, and anything else shows a toast. The views are
 * bound through @IocView ids. The submit click handler is named as a string in the annotation, so
 * it must match the method name.
 */
package com.pelmevia.devices.mingchuang;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class RemoteAuthorizeSuccessActivity extends ChangableActivity 
{
	private String password;
	private String pwdId;
	@IocView(id=R.id.title_tv)
	private TextView titleTextView;
	
	@IocView(id=R.id.password_tv)
	private TextView passwordTextView;
	
	private String childUserId;
	private String childUserName;
	
	@IocView(id=R.id.user_name_et)
	private EditText userNameEditText;
	
	@IocView(id=R.id.submit, click="onSubmitViewClick")
	private View submit;
	
	@Override
	protected  DeviceController getDeviceController() 
	{
		return new DeviceController(true, R.layout.activity_remote_authorize_success, R.id.back, R.id.detectorTV, R.id.device_setIV, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		findViewById(R.id.device_setIV).setVisibility(View.GONE);
		
		// All four extras come from the launching intent. If pwdId is absent, string concatenation
		// puts the literal "null" into the title.
		password = getIntent().getStringExtra("password");
		pwdId = getIntent().getStringExtra("pwdId");
		titleTextView.setText(getResources().getString(R.string.authorization_success) + "(ID:" + pwdId + ")");
		passwordTextView.setText(password);
		
		childUserId = getIntent().getStringExtra("childUserId");
		childUserName = getIntent().getStringExtra("childUserName");
		userNameEditText.setText(childUserName);
		// The name is for display only. Submit sends childUserId, never this field's text.
		userNameEditText.setEnabled(false);
	}
	
	/**
	 * Sends subAccountId and smartLockAccreditPassword exactly as received in onCreate. Status 0
	 * closes the screen. Any other status or a failed request shows a toast and keeps the screen
	 * open for another submit.
	 */
	public void onSubmitViewClick(View view)
	{
	    Context context = getApplicationContext();
		Map<String, Object> params = HttpUtil.getBaseRequestParams(context);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("mobileLocale", LanguageUtil.getLocale());
		params.put("subAccountId", childUserId);
		params.put("smartLockAccreditPassword", password);
		HttpUtil.sendCommonHttpRequest(RemoteAuthorizeSuccessActivity.this, R.string.space, null, null, GlobalParams.getPushSubAccountPasswordHttpRequestURL(context), params, 
				new HttpUtil.HttpRequestSuccessCallBack()
				{
					@Override
					protected void success(JSONObject jsonObject) throws Exception 
					{
						if (jsonObject.getInt("status") == 0)
						{
							finish();
						}
						else
						{
							ToastUtil.showToast(RemoteAuthorizeSuccessActivity.this, jsonObject.getString("responseText"));
						}
					}
					
					@Override
					protected void onFailure(Context context, String msg,
							String enumType, Request request, Response response, Exception e) throws Exception 
					{
						ToastUtil.showToast(RemoteAuthorizeSuccessActivity.this, R.string.request_failed);
					}
	    			
	    		});
	}
}
