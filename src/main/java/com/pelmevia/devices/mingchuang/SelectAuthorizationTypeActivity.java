/*
 * Lets the user choose between two authorization paths for the current lock. Each choice looks up
 * the stored DeviceInfo for deviceTypeId and deviceId and forwards its name, room name, ids and
 * optional room id. The local view opens AuthorizationActivity, and the remote view opens
 * SelectChildUserActivity. checkSmartLockUserManagerPwd separately posts a check that includes
 * whether the logged-in user is a child user. It acts only on a non-zero status, by showing the
 * server's message.
 */
package com.pelmevia.devices.mingchuang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

import java.util.Map;

import org.json.JSONObject;

/**
 * @function 选择授权类型
 */
public class SelectAuthorizationTypeActivity extends ChangableActivity 
{
	/**
	 * The remote_open_lock view is held in foreverView and the local_open_lock view in onceView.
	 * The annotations route their clicks by method name.
	 */
	@IocView(id=R.id.remote_open_lock, click="onRemoteOpenLockViewClick")
	private View foreverView;

	@IocView(id=R.id.local_open_lock, click="onLocalOpenLockViewClick")
	private View onceView;
	
	@Override
	protected  DeviceController getDeviceController() 
	{
		return new DeviceController(true, R.layout.activity_select_authorization, R.id.back, R.id.detectorTV, R.id.device_setIV, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		findViewById(R.id.device_setIV).setVisibility(View.GONE);
	}
	
	public void onLocalOpenLockViewClick(View v)
	{
		// The DeviceInfo result is used without a null check, so the device must exist locally for
		// the pair of ids.
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		String roomName = deviceInfo.getRoomName();
		String deviceName = deviceInfo.getCname();
		Long roomId = deviceInfo.getRoomId();
		
		Bundle bundle = new Bundle();
		bundle.putString("cname", deviceName);
		// Unlike LockIdManageActivity's hand-off, deviceId goes in as a long and deviceTypeId as
		// an int.
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", deviceTypeId);
		bundle.putString("roomName", roomName);//设备所属房间
		// roomId is a boxed Long. It is added only when non-null, because unboxing null for
		// putLong would throw NullPointerException. When it is null, the next screen finds no
		// roomId key.
		if (roomId != null)
		{
			bundle.putLong("roomId", roomId);
		}
		Intent intent = new Intent(SelectAuthorizationTypeActivity.this, AuthorizationActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void onRemoteOpenLockViewClick(View v)
	{
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		String roomName = deviceInfo.getRoomName();
		String deviceName = deviceInfo.getCname();
		Long roomId = deviceInfo.getRoomId();
		
		Bundle bundle = new Bundle();
		bundle.putString("cname", deviceName);
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", deviceTypeId);
		bundle.putString("roomName", roomName);//设备所属房间
		if (roomId != null)
		{
			bundle.putLong("roomId", roomId);
		}
		// Same bundle as the local path. Only the target activity differs.
		Intent intent = new Intent(SelectAuthorizationTypeActivity.this, SelectChildUserActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Posts the device ids, locale and the child-user flag to the manager check URL. Status 0 does
	 * nothing. Any other status shows responseText in a confirm dialog whose click listener is
	 * empty.
	 */
	public void checkSmartLockUserManagerPwd(View v)
	{
		String url = GlobalParams.getcheckSmartLockUserManagerHttpRequestURL(SelectAuthorizationTypeActivity.this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(SelectAuthorizationTypeActivity.this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("mobileLocale", LanguageUtil.getLocale());
		
		//当前登录用户是否是子用户
		params.put("isChildUser", UserPredfsUtil.isChildUser(SelectAuthorizationTypeActivity.this) ? 1 : 0);

		String title = getResources().getString(R.string.logining);
		HttpUtil.sendCommonHttpRequest(SelectAuthorizationTypeActivity.this, title, null, url, params, new HttpUtil.HttpRequestCallBack()
		{
			@Override
			protected void onSuccess(String jsonStrFromServer) throws Exception 
			{
			    JSONObject jsonObject = new JSONObject(jsonStrFromServer);
			    String responseText = jsonObject.getString("responseText");
			    int statusCode = jsonObject.getInt("status");
			    
			    if (statusCode != 0) 
			    {
			    	DialogUtil.showConfirmDialog(SelectAuthorizationTypeActivity.this, responseText, new View.OnClickListener()
			    	{
			    		@Override
						public void onClick(View v) 
			    		{
			    			
			    		}
			    	});
			    }
			}
		});
	}
}
