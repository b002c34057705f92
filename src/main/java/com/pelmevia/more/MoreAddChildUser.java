/*
 * Screen for creating a family sub-user. On start it loads the current user's gateways into a
 * selectable list, with the gateway from the base request parameters preselected. On confirm it
 * checks the account and both passwords, then sends them with the chosen gateway IDs.
 * getGateWayList refills gateWayLists in place, and the adapter shares that list, so the click
 * handler reads selections by the same indexes. The click handler hands its results to
 * commitChildUserinfo through the fields gateWayIds and password; commitChildUserinfo reads them
 * and resets the ID list.
 */
package com.pelmevia.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.DispatchGateWayAdapter;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.MoreGateWayList;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建添加家庭用户界面的操作类
 */
public class MoreAddChildUser extends ChangableActivity {
	/**
	 * 获取返回键
	 */
	@IocView(click = "back", id = R.id.back)
	private ImageView backIV;
	/**
	 * 获取添加按钮
	 */
	@IocView(click = "addIV", id = R.id.addIV)
	private ImageView addIV;
	/**
	 * 获取顶部显示层名字
	 */
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	/**
	 * 获取账号
	 */
	@IocView(id = R.id.add_user_accountET)
	private EditText accountET;
	/**
	 * 获取输入密码
	 */
	@IocView(id = R.id.add_user_create_passwordET)
	private EditText createPasswordET;
	/**
	 * 获取再次输入密码
	 */
	@IocView(id = R.id.add_user_commit_passwordET)
	private EditText commitPasswordET;
	/**
	 * 获取指派网关
	 */
	@IocView(id = R.id.add_user_getwagLV)
	private ListView getwagLV;
	/**
	 * 获取确认按钮
	 */
	@IocView(click = "commitBT", id = R.id.commitBT)
	private Button commitBT;
	/**
	 * 以逗号分隔保存选中的网关ID
	 */
	private String gateWayIds = "";
	
	/**
	 * Shared with dispatchGateWayAdapter. It is cleared and refilled in place so the adapter's
	 * reference stays valid, and its indexes match the positions passed to isSelected.
	 */
	private List<MoreGateWayList> gateWayLists;
	

	/**
	 * Trimmed confirm password, set by the click handler just before commitChildUserinfo reads it.
	 */
	private String password;
	int resCode;
	/**
	 * 指派网关列表的适配器
	 */
	private DispatchGateWayAdapter dispatchGateWayAdapter;
	/**
	 * True only until the first gateway list arrives, so only the first fetch passes the loading
	 * text.
	 */
	private boolean isNeedMask = true;
	
	
	private String mobileLocale;//将手机本地语言传到后台
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.add_child_user,
				R.id.back, -1,new DeviceStatusClickView[]{});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detectorTV.setText(R.string.add_user);
		// The add icon has no use on this screen, so it is hidden.
		addIV.setVisibility(View.GONE);
		init();
	}
	
	
	private void init(){
		gateWayLists = new ArrayList<MoreGateWayList>();
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		String gateWayId = (String)params.get("gateWayId");//默认添加用户时当前网关已选中
  
		// The adapter is built over the still-empty list; rows appear once getGateWayList fills it
		// and notifies.
		dispatchGateWayAdapter = new DispatchGateWayAdapter(this, gateWayLists, gateWayId,null);
		getwagLV.setAdapter(dispatchGateWayAdapter);
		
		// Asynchronous; the null argument is not read by the method.
		getGateWayList(null);
		
		// Checks run in order and stop at the first failure, focusing the field at fault where one
		// applies.
		commitBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取输入的子用户名
				String account = accountET.getText().toString();
				String createPassword = createPasswordET.getText().toString();
				String commitPassword = commitPasswordET.getText().toString();
				
				// A single character in this ideograph range rejects the account, e.g. one Chinese
				// character among Latin letters fails here; an empty account has no match and
				// falls to the empty check.
				Pattern p = Pattern.compile("[\u4e00-\u9fa5]");   //过滤中文
				Matcher m = p.matcher(account);  
				if(m.find()){
					FocusAndEdit.show(accountET);
					ToastUtil.showToast(MoreAddChildUser.this, R.string.account_alert);
				}else if (StringUtil.isEmpty(account)) {
					FocusAndEdit.show(accountET);
					
				} else if (StringUtil.isEmpty(createPassword)) {
					FocusAndEdit.show(createPasswordET);
				} else if (StringUtil.isEmpty(commitPassword)) {
					FocusAndEdit.show(commitPasswordET);
				} else if (!createPassword.equals(commitPassword)) {
					ToastUtil.showToast(MoreAddChildUser.this,
							R.string.second_pwd_incorrect);
				} else {
					
					// Indexes 0 to count-1 are passed to the adapter, so list order and row order
					// must agree. Example: gateways a, b, c with the first and third selected give
					// "a,c,"; the trailing comma is cut later.
					int count = gateWayLists.size();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							boolean isLock = dispatchGateWayAdapter.isSelected(i);
							if(isLock){
								gateWayIds += gateWayLists.get(i).getGateWayId() + ",";
							}
							
						}
						
						// Length 0 means no row was selected; nothing was appended, so gateWayIds
						// stays empty for the next try.
						if (gateWayIds.length() > 0) {
							// The text is trimmed here, while the equality check above compared
							// the untrimmed entries.
							password = commitPasswordET.getText().toString().trim();
							commitChildUserinfo();
						}else {
							ToastUtil.showToast(MoreAddChildUser.this, R.string.dispatch_gateway);
						}
					}else {
						// An empty list means the fetch has not returned or the user has no
						// gateways.
						ToastUtil.showToast(MoreAddChildUser.this, R.string.str_no_active_gateway);
					}
				}
			}
		});
	}
	
	
	/**
	 * Expects gateWayIds to end with a comma, as the click handler builds it, and strips that last
	 * character before sending.
	 */
	protected void commitChildUserinfo() {
		String url = GlobalParams.getMoreAddChildUserHttpRequestURL(this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("password", password);
		String childName = accountET.getText().toString().trim();
		params.put("userName", childName);
		// Example: "a,c," becomes "a,c". An empty string would make substring throw; the caller's
		// length check keeps it from getting here empty.
		gateWayIds = gateWayIds.substring(0, gateWayIds.length() - 1);
		params.put("gateWayIds", gateWayIds);
		// The request is asynchronous, so the reset at the end runs as soon as it is queued, not
		// after the reply.
		HttpUtil.sendCommonHttpRequest(this, R.string.space,R.string.space, url,
				params, new HttpUtil.HttpRequestCallBack() {

					@Override
					public void onSuccess(String s) throws Exception {
						JSONObject json = new JSONObject(s);  
						int status = json.getInt("status");
						String re = json.getString("responseText");
						// Status 0 shows a success toast and closes the screen; any other status
						// shows the server's responseText and keeps the form open.
						if(status==0){
							ToastUtil.showSuccessImageToast(MoreAddChildUser.this,R.string.space);
							finish();
						}else{
							ToastUtil.showToast(MoreAddChildUser.this, re);
						}
					}
				});
		
		// Clearing lets the next confirm start from an empty list instead of appending to the
		// previous IDs.
		gateWayIds = "";
		
	}

	public void back(View view) {
		finish();
	}
	
	/**
	 * 获取用户的网关列表并刷新指派网关列表
	 * @param gateWayId 现用不上
	 */
	private void getGateWayList(final String gateWayId){
		// Without a network only a toast shows, and the list keeps its old contents.
		if(!NetworkUtil.checkNetWorkAvailable(this)) {
			ToastUtil.showToast(this, R.string.check_network);
			return;
		}
		Integer loading = isNeedMask ? R.string.loading : null;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("mobileLocale", mobileLocale);
		HttpUtil.sendCommonHttpRequest(this, loading, null, null, GlobalParams.getMoreGetUserGetWaysHttpRequestURL(this),
				params, new HttpUtil.HttpRequestSuccessCallBack() {

					@Override
					public void success(JSONObject json) throws Exception {
						// The reply must hold a gateways array; Gson maps each element to a
						// MoreGateWayList.
						JSONArray array = json.getJSONArray("gateways");
						Gson gson = new Gson();
						List<MoreGateWayList> getwagList = gson.fromJson(array.toString(), new TypeToken<List<MoreGateWayList>>(){}.getType());
						gateWayLists.clear();
						gateWayLists.addAll(getwagList);
						// Sorted by MoreGateWayList's natural order, so row positions follow that
						// order rather than the server's.
						Collections.sort(gateWayLists);
						dispatchGateWayAdapter.notifyDataSetChanged();
						isNeedMask = false;
					}
			
		});
	}
	
}
