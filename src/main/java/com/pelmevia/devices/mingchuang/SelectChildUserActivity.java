/*
 * Fetches the child users list from the server and lets the user pick one to authorize on the
 * current lock device, or swipe a row to delete that user. The members live in childUserLists,
 * which the adapter shares. getChildList refills that list in place after creation, after a
 * deletion and whenever a started activity returns. Tapping an enabled member opens
 * OpenLockMingChuang with the device and member ids and closes this screen. A member whose enabled
 * value is -1 only gets a toast.
 */
package com.pelmevia.devices.mingchuang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.OpenLockMingChuang;
import com.pelmevia.adapter.ChildUserAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.ChildUserList;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.CommonShow;
import com.pelmevia.widget.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 为家庭成员授权 
 */
public class SelectChildUserActivity extends ChangableActivity  {
	@IocView(id = R.id.child_userLV)
	private ListView childUserLV;
	/**
	 * Built in init over childUserLists itself, so refilling that list and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private ChildUserAdapter childUserAdapter;
	/**
	 * Created once in init and never replaced; getChildList clears and refills this same instance.
	 */
	private List<ChildUserList> childUserLists;
	@IocView(id = R.id.emptyRL)
	private RelativeLayout emptyRL;
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	@IocView(id = R.id.addIV, click = "addIV")
	private ImageView addIV;
	@IocView(id = R.id.commitBT, click = "commitBT")
	private Button commitBT;
	@IocView(id = R.id.back, click = "back")
	private ImageView backIV;
	// 是否需要遮罩
	private boolean isNeedMask = true;
	/**
	 * Row tap handler. The position indexes childUserLists directly, which matches the adapter's
	 * rows because the adapter was given the same list.
	 */
	private AdapterView.OnItemClickListener mClikListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// An enabled value of -1 blocks authorization for that member; any other value
			// proceeds to the password screen.
			if(-1!=childUserLists.get(position).getEnabled()){
				/**被授权用户名称*/
				String username = childUserLists.get(position).getUserName();
				/**被授权用户ID*/
				String toUserId = childUserLists.get(position).getUserId();
				
				// 跳转到设置密码的页面
				Intent intent = new Intent();
				intent.setClass(SelectChildUserActivity.this, OpenLockMingChuang.class);
				Bundle bundle = new Bundle();
				// The device type and id are sent as strings via String.valueOf, so the receiving
				// screen must read them with getString rather than getInt.
				bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
				bundle.putString("deviceId", String.valueOf(deviceId));
				bundle.putString("userName", username);
				bundle.putString("userId", toUserId);
				bundle.putInt("PASSWORD_ACTION",4);
				//标识授权操作
				bundle.putInt("AUTHORIZATION_TYPE",4);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here takes this screen off the back stack, so leaving the password
				// screen does not return to the member list.
				finish();
			}else{
				ToastUtil.showToast(SelectChildUserActivity.this, R.string.child_user_unable);
			}
		}
	};

	@Override
	protected DeviceController getDeviceController() {
		// Hands the base class this screen's layout and the id of its back view, with no device
		// status views registered.
		return new DeviceController(false, R.layout.activity_select_child_user, R.id.back, -1, new DeviceStatusClickView[]{});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result from any started activity triggers a reload of the member list before the
		// request codes are examined.
		super.onActivityResult(requestCode, resultCode, data);
		// 重新获取孩子列表
		getChildList();
		switch (requestCode) {
		case 1:
			if (resultCode == 0) {
				// 重新获取孩子列表
				getChildList();
			}
			break;
		case 2:
			if (3 == resultCode) {
				// 重新获取孩子列表
				getChildList();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The annotated view fields are used right after super.onCreate, so they must already be
		// bound by then.
		super.onCreate(savedInstanceState);
		detectorTV.setText(R.string.authorization);
		// Adding and committing are not offered on this screen, so both controls are hidden and
		// only row taps and swipes act.
		commitBT.setVisibility(View.GONE);
		addIV.setVisibility(View.GONE);
		init();
	}
	/**
	 * 初始化
	 */
	private void init() {
		childUserLists = new ArrayList<ChildUserList>();
		// The right-click callback deletes the swiped member, but only after the user confirms in
		// a dialog.
		childUserAdapter = new ChildUserAdapter(this, childUserLists, 0,new SwipeListView.IOnItemRightClickListener() {
					@Override
					public void onRightClick(View v, final int position) {
						DialogUtil.showDeleteCancelConfirmDialog(SelectChildUserActivity.this, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The member is looked up by the position captured at
										// swipe time, at the moment the confirm button is pressed.
										final ChildUserList childUserList = childUserLists.get(position);
										// 上传删除成员消息到服务器
										Map<String, Object> baseRequestParams = HttpUtil.getBaseRequestParams(SelectChildUserActivity.this);
										baseRequestParams.put("childUserId", childUserList.getUserId());
										HttpUtil.sendCommonHttpRequest(SelectChildUserActivity.this,R.string.space,
												R.string.delete_failure,
												GlobalParams.getMoreDeleteChildUserHttpRequestURL(SelectChildUserActivity.this),
												baseRequestParams,
												new HttpUtil.HttpRequestCallBack() {
													@Override
													public void onSuccess(
															String result)
															throws Exception {
														JSONObject jsonObject = new JSONObject(result);
														// Status 0 means deleted, which shows a success
														// toast and reloads the list; -1 shows the failure
														// text; any other status does nothing.
														switch (jsonObject.getInt("status")) {
														case -1:
															ToastUtil.showToast(SelectChildUserActivity.this, R.string.delete_failure);
															break;
														case 0:
															ToastUtil.showSuccessImageToast(SelectChildUserActivity.this, R.string.space);
															getChildList();
															break;
														default:
															break;
														}
													}
												});
									}
								});
					}
				});
		// The listener and adapter are attached before the first load, so the rows appear as soon
		// as that request returns.
		childUserLV.setOnItemClickListener(mClikListener);
		childUserLV.setAdapter(childUserAdapter);
		getChildList();
	}

	/**
	 * 获取家庭成员列表
	 */
	private void getChildList() {
		
		// Without a network only a toast is shown, and the list keeps its current contents.
		if (!NetworkUtil.checkNetWorkAvailable(this)) {
			ToastUtil.showToast(this, R.string.check_network);
		} else {
			// 获取服务保存的孩子列表
			final Integer waitInfo;
			// The loading text is shown only until the first successful load. After that
			// isNeedMask is false and waitInfo is null, so refreshes after a delete or a return
			// run without it.
			if (isNeedMask == true) {
				waitInfo = R.string.loading;
			} else {
				waitInfo = null;
			}
			Map<String, Object> baseRequestParams = HttpUtil
					.getBaseRequestParams(this);
			HttpUtil.sendCommonHttpRequest(this,
					waitInfo,
					null,
					GlobalParams
							.getMoreGetChildUserListByParentIdHttpRequestURL(this),
					baseRequestParams, new HttpUtil.HttpRequestCallBack() {
						@Override
						protected void onSuccess(String result)
								throws Exception {
							JSONObject jsonObject = new JSONObject(result);
							switch (jsonObject.getInt("status")) {
							case -1:
								ToastUtil.showToast(
										SelectChildUserActivity.this,
										R.string.request_failure);
								break;
							case 0:
								Gson gson = new Gson();
								// The childUserList array is parsed by Gson into ChildUserList
								// objects. A missing key makes getJSONArray throw, and onSuccess
								// is declared to let that exception out.
								List<ChildUserList> childUserListstemp = gson
										.fromJson(
												jsonObject.getJSONArray(
														"childUserList")
														.toString(),
												new TypeToken<List<ChildUserList>>() {
												}.getType());
								// The shared list is cleared and refilled rather than replaced, so
								// the adapter built in init keeps pointing at the current data.
								childUserLists.clear();
								childUserLists.addAll(childUserListstemp);
								// Collections.sort uses ChildUserList's natural ordering, so rows
								// follow that ordering, not the order the server sent.
								Collections.sort(childUserLists);
								childUserAdapter.notifyDataSetChanged();
								// 设置不需要遮罩
								isNeedMask = false;
								// 显示列表背景
								CommonShow.showListBackground(childUserLists,
										emptyRL);
								break;
							default:
								break;
							}
						}
					});
		}
	}

	@Override
	 protected void onResume() {
	  super.onResume();
	 }
	 public void back(View v)
	 {
	  finish();
	 }
	 @Override
	 protected void onPause() {
	  super.onPause();
	 }
	 /**
	  * Starts the given activity with no extras and does not finish this one.
	  */
	 protected void goActivity(Class<?> targetActivity) {
			Intent intent = new Intent(this, targetActivity);
			this.startActivity(intent);
		}

}
