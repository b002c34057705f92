/*
 * Edits an existing child user: the launching Intent supplies the name, comment, id and enabled
 * flag, which prefill the two text fields and the authorization switch. init then requests the
 * gateways assigned to that child and shows them through the adapter, which shares
 * childSavedGateWayList with this class. On commit, the ids of the selected gateways are joined
 * into gateWayIds. commitChildUserinfo sends them with the edited name, comment and switch state,
 * and on a zero status stores the new enabled value in the saved user info and closes the screen.
 * The password row opens ModifyChildPWD and passes the same child id.
 */
package com.pelmevia.more;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.ModifyDispatchGateWayAdapter;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GateWayBean;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.UserInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.UISwitchButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改子用户信息
 */
public class MoreModifyChildUser extends ChangableActivity {

	/**
	 * Each IocView annotation gives a layout view id and, for some, a method name; back and
	 * modifyPwdLL match public methods below.
	 */
	@IocView(id=R.id.back, click="back")
	private ImageView backIV;
	@IocView(id=R.id.detectorTV)
	private TextView detectorTV;
	@IocView(id=R.id.addIV, click="addIV")
	private ImageView addIV;
	
	@IocView(id=R.id.commitBT, click="commitBT")
	private Button commitBT;
	@IocView(id=R.id.modify_user_getwagLV)
	private ListView getwagLV;
	@IocView(id=R.id.accredit_swithBT)
	private UISwitchButton accredit_swithBT;
	@IocView(id=R.id.modify_pwdLL, click="modifyPwdLL")
	private LinearLayout modifyPwdLL;
	
	@IocView(id=R.id.child_nike_nameET)
	private EditText nickNameET;
	@IocView(id=R.id.child_user_nameET)
	private EditText userNameET;
	
	private ModifyDispatchGateWayAdapter dispatchGateWayAdapter;
	/**
	 * Backing list of the adapter and the source for the commit loop; the response callback clears
	 * and refills it in place, so the adapter keeps reading the same list object.
	 */
	private List<GateWayBean> childSavedGateWayList;
	/**
	 * Comma-joined ids of the selected gateways, rebuilt on each commit tap, for example "3,7,"
	 * before commitChildUserinfo strips the final comma.
	 */
	private String gateWayIds = "";
	private String childUserId;
	private String userName;
	private String comment;
	/**
	 * enabled is the value received in the Intent; newEnabled is what the switch held at commit
	 * time and is written back to the saved user info.
	 */
	private int enabled;
	private int newEnabled;
	/**
	 * True until the first gateway list arrives, so only requests before then pass the loading
	 * string to the HTTP call.
	 */
	private boolean isNeedMask = true;
	
	@Override
	protected DeviceController getDeviceController() {
		// Uses the modify_child_user layout with the back view id and an empty array of status
		// click views.
		return new DeviceController(false, R.layout.modify_child_user,R.id.back, -1, new DeviceStatusClickView[0]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		detectorTV.setText(R.string.modify_user);
		addIV.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		comment = intent.getStringExtra("comment");
		childUserId = intent.getStringExtra("childUserId");
		// A missing extra reads as 0, so the switch starts unchecked unless the caller passes
		// exactly 1.
		enabled = intent.getIntExtra("enabled", 0);
		
		// 设置初始化子用户的名字和用户名；
		userNameET.setText(userName);
		nickNameET.setText(comment);
		
		if(1 == enabled) {
			accredit_swithBT.setChecked(true);
		} else {
			accredit_swithBT.setChecked(false);
		}
		
		// Runs after userName and comment are read, since getSavedUserInfo uses them as hints.
		init();
	}

	private void init() {
		childSavedGateWayList = new ArrayList<GateWayBean>();
		getSavedUserInfo();
		getChildGateWays();
		
		// The adapter wraps the same list the response callback refills, so notifyDataSetChanged
		// there is enough to redraw it.
		dispatchGateWayAdapter = new ModifyDispatchGateWayAdapter(MoreModifyChildUser.this, childSavedGateWayList);
		getwagLV.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getwagLV.setAdapter(dispatchGateWayAdapter);
		
		commitBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset so ids from an earlier tap are not carried into this one.
				gateWayIds = "";
				int chidCount = childSavedGateWayList.size();
				
				// Checks run in order: an empty user name refocuses that field; an empty gateway
				// list, or one with nothing selected, shows the dispatch_gateway toast; only
				// otherwise is the request sent.
				if(StringUtil.isEmpty(userNameET.getText().toString())) {
					FocusAndEdit.show(userNameET);
				} else if(chidCount <= 0) {
					ToastUtil.showToast(MoreModifyChildUser.this, R.string.dispatch_gateway);
				} else if(chidCount > 0) {
					for (int i = 0; i < chidCount; i++) {
						if(childSavedGateWayList.get(i).isSelected()) {
							String gateWayId = childSavedGateWayList.get(i).getGateWayId();
							gateWayIds += gateWayId + ",";
						}
					}
					
					// A non-empty string means at least one gateway was selected, which
					// commitChildUserinfo relies on when it drops the last character.
					if(gateWayIds.length() > 0) {
						userName = userNameET.getText().toString();
						comment = nickNameET.getText().toString();
						commitChildUserinfo();
					} else {
						ToastUtil.showToast(MoreModifyChildUser.this, R.string.dispatch_gateway);
					}
					
				} 
			}
		});
		
	}
	
	/**
	 * 获取子用户已经分配的网关
	 */
	private void getChildGateWays() {
		// Without a network the list stays empty and this method does not retry.
		if(!NetworkUtil.checkNetWorkAvailable(this)) {
			ToastUtil.showToast(this, R.string.check_network);
			return;
		}
		
		Integer maskStr = null;
		if(isNeedMask) {
			maskStr = R.string.loading;
		}
		Map<String, Object> param = HttpUtil.getBaseRequestParams(this);
		param.put("childUserId", childUserId);
		HttpUtil.sendCommonHttpRequest(MoreModifyChildUser.this, maskStr, null, null,
				GlobalParams.getMoreGetChildUserGateWayListHttpRequestURL(this),
				param, new HttpUtil.HttpRequestSuccessCallBack() {

					@Override
					public void success(JSONObject responseJson) throws Exception {
						// The gateWayList array of the response is mapped to GateWayBean objects
						// through a TypeToken, so Gson keeps the element type.
						List<GateWayBean> gateWayList = new Gson().fromJson(responseJson.getJSONArray("gateWayList").toString(),
								new TypeToken<List<GateWayBean>>(){}.getType());
						childSavedGateWayList.clear();
						childSavedGateWayList.addAll(gateWayList);
						// Collections.sort uses GateWayBean's natural ordering, so the list is
						// shown in that order rather than as received.
						Collections.sort(childSavedGateWayList);
						dispatchGateWayAdapter.notifyDataSetChanged();
						isNeedMask = false;
					}
				});
	}
	
	/**
	 * 修改子用户信息
	 */
	protected void commitChildUserinfo() {
		String requestURL = GlobalParams.getMoreModifyChildUserHttpRequestURL(this);
		Map<String, Object> param = HttpUtil.getBaseRequestParams(this);
		param.put("childUserId", childUserId);
		param.put("childUserName", userName);
		param.put("childUserComment", comment);
		// Checked switch maps to 1, unchecked to 0.
		if(accredit_swithBT.isChecked()) {
			newEnabled = 1;
		} else {
			newEnabled = 0;
		}
		param.put("enabled", newEnabled);
		// Drops the trailing comma: "3,7," becomes "3,7". This needs a non-empty gateWayIds, which
		// the click handler ensures.
		gateWayIds = gateWayIds.substring(0, gateWayIds.length() - 1);
		param.put("gateWayIds", gateWayIds);
		
		HttpUtil.sendCommonHttpRequest(this, R.string.space,
						R.string.space, requestURL, param, new HttpUtil.HttpRequestCallBack() {
					
					@Override
					public void onSuccess(String response) throws Exception {
						
						JSONObject responseJson = new JSONObject(response);
						int status = responseJson.getInt("status");
						// A non-zero status shows the server's responseText and keeps the screen
						// open for another try.
						if(status != 0) {
							ToastUtil.showToast(MoreModifyChildUser.this, responseJson.getString("responseText"));
						} else {
							// Only the enabled flag of the saved user info is changed before it is
							// written back.
							UserInfo userInfo = UserPredfsUtil.getUserSharedPreferencesInfo(MoreModifyChildUser.this);
							userInfo.setEnabled(newEnabled);
							UserPredfsUtil.setUserSharedPreferences(MoreModifyChildUser.this, userInfo);
							
							ToastUtil.showSuccessImageToast(MoreModifyChildUser.this, R.string.space);
							// setResult receives the status, which is 0 on this branch, before the
							// screen closes.
							setResult(status);
							MoreModifyChildUser.this.finish();
						}
						
					}
		});
		
	}

	/**
	 * 设置已经保存的信息
	 */
	private void getSavedUserInfo() {
		
		// Sets the switch's selected state from the saved user info, while onCreate sets its
		// checked state from the Intent.
		int savedEnabled = UserPredfsUtil.getUserSharedPreferencesInfo(MoreModifyChildUser.this).getEnabled();
		if(savedEnabled == 1) {
			accredit_swithBT.setSelected(true);
		} else {
			accredit_swithBT.setSelected(false);
		}
		
		userNameET.setHint(userName);
		if(comment != null) {
			nickNameET.setHint(comment);
		}
		
		
	}

	/**
	 * 修改子用户密码
	 * 
	 * @param view
	 */
	public void modifyPwdLL(View view) {
		goActivity(ModifyChildPWD.class);
	}
	

	public void back(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * go to activity
	 * 
	 * @param cls
	 */
	protected void goActivity(Class<?> cls) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Only the child id goes to the next screen.
		bundle.putString("childUserId", childUserId);
		intent.setClass(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
