/*
 * Lists the entries stored on one lock device and lets the user rename or delete them. onResume
 * calls loadData, which posts the device ids to the server, rebuilds lockMsgList from
 * smartLockMCUserList and notifies the adapter. The adapter draws each entry and wires a tap to
 * the rename dialog and a swipe delete button to delete. A successful rename or a direct delete
 * calls loadData again. A keyType "1" delete is handed to OpenLockMingChuang instead, and the list
 * refreshes through onResume when the user comes back.
 */
package com.pelmevia.devices.mingchuang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.OpenLockMingChuang;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.dialog.alert.SweetInputAlertDialog;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.SwipeLayout;
import com.pelmevia.widget.SwipeLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockIdManageActivity extends ChangableActivity 
{
	private LockMsgListAdapter adapter;
	
	private ListView swipeListView;
	
	/**
	 * Shared by loadData and the adapter: created once in onCreate, then cleared and refilled in
	 * place, so the adapter always reads this same list object.
	 */
	List<LockMsg> lockMsgList;
	
	/**
	 * One entry from smartLockMCUserList, kept as the server's strings. keyType picks the label,
	 * expired picks the state colour, and isManager == 1 blocks deletion.
	 */
	public class LockMsg
	{
		String keyType;
		
		String pwdId;
		
		String smartLockUserId;
		
		String userName;
		
		String expired;
		
		int isManager;
	}
	
	public class LockMsgListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return lockMsgList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return lockMsgList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Only inflates when there is no recycled row to reuse. Every text, colour and
			// listener below is set again on each call, so a reused row never keeps the previous
			// entry's values.
			if (convertView == null)
			{
					convertView = LayoutInflater.from(LockIdManageActivity.this).inflate(R.layout.item_lock_id_manage, null);
			}
			
			SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
		    final LockMsg lockMsg = lockMsgList.get(position);
		    
		    TextView lockIdTextView = (TextView) convertView.findViewById(R.id.lock_id);
		    TextView openLockTypeTextView = (TextView) convertView.findViewById(R.id.open_lock_type);
		    TextView lockUserNameTextView = (TextView) convertView.findViewById(R.id.lock_user_name);
		    TextView lockIdStateTextView = (TextView) convertView.findViewById(R.id.lock_id_expired);
		    
		    lockIdTextView.setText(lockMsg.pwdId);
		    String openLockType = "";
		    
		    // Maps keyType "1" to "5" to a label. Any other value, or null, leaves openLockType
		    // empty, so for example keyType "6" shows a blank type.
		    if ("1".equals(lockMsg.keyType))
		    {
		    	openLockType = getResources().getString(R.string.password);
		    }
		    else if ("2".equals(lockMsg.keyType))
		    {
		    	openLockType = getResources().getString(R.string.ic_card);
		    }
		    else if ("3".equals(lockMsg.keyType))
		    {
		    	openLockType = getResources().getString(R.string.sl_keytype_fingerprint);
		    }
		    else if ("4".equals(lockMsg.keyType))
		    {
		    	openLockType = getResources().getString(R.string.telecontrol);
		    }
		    else if ("5".equals(lockMsg.keyType))
		    {
		    	openLockType = getResources().getString(R.string.sl_keytype_remote);
		    }
		    
		    openLockTypeTextView.setText(openLockType);
		    // An empty or missing username shows the name_not_set placeholder instead of a blank
		    // cell.
		    if (StringUtil.isEmpty(lockMsg.userName))
		    {
		    	lockUserNameTextView.setText(getResources().getString(R.string.name_not_set));
		    }
		    else
		    {
		    	lockUserNameTextView.setText(lockMsg.userName);
		    }
		    
		    // expired "0" shows green normal and "1" shows red expired. Any other value, including
		    // null, falls through to black not_know.
		    if ("0".equals(lockMsg.expired))
		    {
		    	lockIdStateTextView.setTextColor(getResources().getColor(R.color.green));
		    	lockIdStateTextView.setText(R.string.lock_id_state_normal);
		    }
		    else if ("1".equals(lockMsg.expired))
		    {
		    	lockIdStateTextView.setTextColor(getResources().getColor(R.color.red));
		    	lockIdStateTextView.setText(R.string.lock_id_state_expried);
		    }
		    else
		    {
		    	lockIdStateTextView.setTextColor(getResources().getColor(R.color.text_black));
		    	lockIdStateTextView.setText(R.string.not_know);
		    }
		    
			LinearLayout contentView = (LinearLayout) swipeLayout.getContentView();
			// lockMsg is final and captured, so a tap on the content area renames the entry this
			// row was bound to in this call.
			contentView.setOnClickListener(new View.OnClickListener()
		    {
				@Override
				public void onClick(View v) 
				{
					showNickNameDialog(lockMsg.pwdId);
				}
		    });
		    
			LinearLayout deleteView = (LinearLayout) swipeLayout.getDeleteView();
			// The delete button is found by position as the delete view's second child. Reordering
			// children in item_lock_id_manage changes which view gets this listener.
			View deleteButton = deleteView.getChildAt(1);
			deleteButton.setOnClickListener(new View.OnClickListener()
		    {
				@Override
				public void onClick(View v) 
				{
					// The open swipe row is closed before either branch, so it also closes when
					// the delete is refused.
					SwipeLayoutManager.getInstance().closeOpenInstance();
					// Entries with isManager == 1 only get a toast. Only other entries reach
					// delete.
					if (lockMsg.isManager == 1)
					{
						ToastUtil.showToast(LockIdManageActivity.this, R.string.admin_pw_not_delete);
					}
					else
					{
						delete(lockMsg);
					}
				}
		    });
			
			return convertView;
		}
	}
	
	@Override
	protected  DeviceController getDeviceController() 
	{
		return new DeviceController(true, R.layout.activity_lock_id_manage, R.id.back, R.id.detectorTV, R.id.device_setIV, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		swipeListView = (ListView) findViewById(R.id.swipe_list_view);
		// The list and adapter exist before setAdapter and before onResume's first loadData.
		// Without this, getCount and loadData would hit a null list.
		lockMsgList = new ArrayList<LockMsg>();
		adapter = new LockMsgListAdapter();
		swipeListView.setAdapter(adapter);
		
		swipeListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// Closes any swiped-open row as soon as the user starts dragging the list, so a
				// revealed delete button does not stay open while rows scroll and get recycled.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				{
					SwipeLayoutManager.getInstance().closeOpenInstance();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Reloads on every resume, which is what refreshes the list after returning from
		// OpenLockMingChuang.
		loadData();
	}
	
	private void loadData()
	{
		int restId = R.string.space;
		
		String url = GlobalParams.getDeviceSmartLockMCUserListHttpRequestURL(LockIdManageActivity.this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(LockIdManageActivity.this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("mobileLocale", LanguageUtil.getLocale());
		
		HttpUtil.sendCommonHttpRequest(LockIdManageActivity.this, restId, null, url, params, new HttpUtil.HttpRequestCallBack()
		{
			@Override
			public void onSuccess(String jsonStrFromServer) throws Exception 
			{
			    JSONObject jsonObject = new JSONObject(jsonStrFromServer);
			    
			    int statusCode = jsonObject.getInt("status");
			    String responseText = jsonObject.getString("responseText");
			    // A non-zero status shows responseText and leaves the current list untouched.
			    if (statusCode != 0) 
			    {
			    	DialogUtil.showConfirmDialog(LockIdManageActivity.this, responseText);
			    }
			    else
			    {
			    	// The list is cleared only when the array is present, so a response without it
			    	// keeps the old rows. A missing field in one item makes getString or getInt
			    	// throw after the clear, leaving a partly rebuilt list with no
			    	// notifyDataSetChanged.
			    	if (jsonObject.has("smartLockMCUserList"))
			    	{
			    		JSONArray jsonArray = jsonObject.getJSONArray("smartLockMCUserList");
			    		lockMsgList.clear();
			    		
			    		for (int i = 0; i < jsonArray.length(); i++)
			    		{
			    			JSONObject object = jsonArray.getJSONObject(i);
			    			
			    			LockMsg lockMsg = new LockMsg();
			    			lockMsg.keyType = object.getString("keyType");
			    			lockMsg.pwdId = object.getString("pwdId");
			    			lockMsg.smartLockUserId = object.getString("smartLockUserId");
			    			lockMsg.userName = object.getString("username");
			    			lockMsg.expired = object.getString("expired");
			    			lockMsg.isManager = object.getInt("isManager");
			    			
			    			lockMsgList.add(lockMsg);
			    		}
			    		
			    		adapter.notifyDataSetChanged();
			    	}
			    }
			}
	    });
	}
	
	/**
	 * keyType "1" is not deleted here. It opens OpenLockMingChuang with the entry's ids,
	 * openLockMethod and PASSWORD_ACTION 5. Every other keyType is posted directly with
	 * commandIdentification 6.
	 */
	private void delete(final LockMsg lockMsg)
	{
		if ("1".equals(lockMsg.keyType))
		{
			Intent intent = new Intent();
			intent.setClass(LockIdManageActivity.this, OpenLockMingChuang.class);
			Bundle bundle = new Bundle();
			// Both ids are passed as strings through String.valueOf, so the receiving activity
			// must read them with getString.
			bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
			bundle.putString("deviceId", String.valueOf(deviceId));
			bundle.putString("pwdId", lockMsg.pwdId);
			bundle.putString("openLockMethod", lockMsg.keyType);
			bundle.putInt("PASSWORD_ACTION", 5);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else
		{
			int restId = R.string.space;
			
			String url = GlobalParams.getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(LockIdManageActivity.this);
			Map<String, Object> params = HttpUtil.getBaseRequestParams(LockIdManageActivity.this);
			params.put("deviceTypeId", deviceTypeId);
			params.put("deviceId", deviceId);
			params.put("mobileLocale", LanguageUtil.getLocale());
			params.put("commandIdentification", 6);
			params.put("openLockMethod", lockMsg.keyType);
			params.put("pwdId", lockMsg.pwdId);
			
			HttpUtil.sendCommonHttpRequest(LockIdManageActivity.this, restId, null, url, params, new HttpUtil.HttpRequestCallBack()
			{
				@Override
				public void onSuccess(String jsonStrFromServer) throws Exception 
				{
				    JSONObject jsonObject = new JSONObject(jsonStrFromServer);
				    int statusCode = jsonObject.getInt("status");
				    String responseText = jsonObject.getString("responseText");
				    
				    // Status 0 shows a toast and reloads the list. Any other status shows
				    // responseText in a dialog.
				    if (statusCode == 0) 
				    {
				    	ToastUtil.showToast(myApplication.getApplicationContext(), R.string.gpio_success);
				    	loadData();
				    }
				    else
				    {
				    	DialogUtil.showConfirmDialog(LockIdManageActivity.this, responseText);
				    }
				}
		    });
		}
	}
	
	/**
	 * Opens a dialog that cannot be dismissed by back or an outside touch. Its title is the edit
	 * label followed by pwdId. Cancel dismisses it. Confirm with text posts pwdId and the new
	 * username, then on status 0 closes any open swipe row and reloads.
	 */
	private void showNickNameDialog(final String pwdId) 
	{
		final SweetInputAlertDialog inputAlertDialog = new SweetInputAlertDialog(this);
		inputAlertDialog.setCancelable(false);
		inputAlertDialog.setCanceledOnTouchOutside(false);
		
		inputAlertDialog.setConfirmText(getResources().getString(R.string.confirm));
		inputAlertDialog.setTitleText(getResources().getString(R.string.edit) + pwdId);
		
		inputAlertDialog.showCancelButton(true);
		inputAlertDialog.setCancelText(getResources().getString(R.string.cancel));
		inputAlertDialog.setCancelClickListener(new SweetInputAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetInputAlertDialog sweetAlertDialog, View v) 
			{
				sweetAlertDialog.dismiss();
			}
			
		});
		
		inputAlertDialog.setConfirmClickListener(new SweetInputAlertDialog.OnSweetClickListener() 
		{
			@Override
			public void onClick(final SweetInputAlertDialog sweetAlertDialog, View v) 
			{
				final EditText inputEditText = sweetAlertDialog.getInputEditText();
				// The dialog is dismissed only in the else branch, so empty input shows a toast
				// and leaves the dialog open for another try.
				if (TextUtils.isEmpty(inputEditText.getText())) 
				{
					ToastUtil.showToast(LockIdManageActivity.this, R.string.input_empty_tip);
				} 
				else 
				{
					sweetAlertDialog.dismiss();
					Context context = getApplicationContext();
					Map<String, Object> params = HttpUtil.getBaseRequestParams(context);
					params.put("deviceTypeId", deviceTypeId);
					params.put("deviceId", deviceId);
					params.put("mobileLocale", LanguageUtil.getLocale());
					params.put("pwdId", pwdId);
					params.put("username", inputEditText.getText().toString());
	
					HttpUtil.sendCommonHttpRequest(LockIdManageActivity.this, null, null, null, GlobalParams.getDeviceDmartLockMCUpdateUsernameHttpRequestURL(context),
							params, new HttpUtil.HttpRequestSuccessCallBack() {
								@Override
								protected void success(JSONObject jsonObject) throws Exception 
								{
									if (jsonObject.getInt("status") == 0) 
									{
										SwipeLayoutManager.getInstance().closeOpenInstance();
										loadData();
									} 
									else 
									{
										// A non-zero status shows the server's responseText as a
										// toast and does not reload the list. A transport failure
										// below shows the generic request_failed toast.
										ToastUtil.showToast(LockIdManageActivity.this, jsonObject.getString("responseText"));
									}
								}

								@Override
								protected void onFailure(Context context, String msg,
										String enumType, Request request, Response response, Exception e) throws Exception {
									ToastUtil.showToast(LockIdManageActivity.this, R.string.request_failed);
								}

							});
				}
			}
		});
		inputAlertDialog.show();
	}
}
