/*
 * Screen for managing the user's gateways, listed in a swipe list. The user can tick rows and
 * submit the ticked IDs as one modify request, bind a new gateway by typing or scanning its ID, or
 * delete a gateway by swiping its row. Bind and modify both go through gateWayRequest; on success
 * it reloads devices, then broadcasts a push action and closes. Delete reloads the list and
 * broadcasts but keeps the screen open. Ticks are stored on the MoreGateWayList items, where
 * commitBT reads them, and getGateWayList replaces that shared list in place.
 */
package com.pelmevia.more;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.GateWayAdapter;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.decoding.CaptureActivity;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Login;
import com.pelmevia.model.MoreGateWayList;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreChangeGateWay extends ChangableActivity {
	
	@IocView(click = "back", id = R.id.back)
	private ImageView backIV;
	@IocView(click = "twoCodeBT", id = R.id.twoCodeBT)
	private Button twoCodeBT;
	@IocView(click = "GateWayBindBT", id = R.id.GateWayBindBT)
	private Button GateWayBindBT;
	@IocView(click = "commitBT", id = R.id.commitBT)
	private Button commitBT;
	@IocView(id = R.id.gateWaylist)
	private SwipeListView gateWaylist;
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	@IocView(id = R.id.devices_emptyRL)
	private RelativeLayout devices_emptyRL;
	@IocView(id = R.id.gateWayIdET)
	private EditText gateWayIdET;
	private String gateWayId;
	/**
	 * Last text returned by the scan screen, copied into the ID field.
	 */
	private String result;
	
	
	private List<MoreGateWayList> gateWayLists;//用来保存网关列表信息
	private GateWayAdapter gateWayAdapter;
	/**
	 * True until the first list load succeeds, so only the first fetch passes the loading text.
	 */
	private boolean isNeedMask = true;
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.more_change_gateway,
				R.id.back, -1,new DeviceStatusClickView[]{});
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is taken as a scan result, whatever the request or result code; its
		// "result" extra fills the ID field for the user to bind.
		if (data != null) {
			Bundle bundle = data.getExtras();
			result = bundle.getString("result");
			gateWayIdET.setText(result);
		}
	}
	
	public void twoCodeBT(View view){
		// 若摄像头被禁用时，报错并提示用户开启权限
		try {
			// Opening and releasing the camera at once is a probe: if the camera cannot be opened,
			// an exception lands in the catch and the permission toast shows instead of the
			// scanner starting.
			Camera mCamera = Camera.open();
			mCamera.release();
			Intent intent = new Intent(this, CaptureActivity.class);
			// Request code 0; onActivityResult does not check it.
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.turn_on_the_camera_permission);
		}
	}
	
	public void GateWayBindBT(View view){
		String gateWayUDID = gateWayIdET.getText().toString();
		// An empty ID only focuses the field and sends nothing.
		if (StringUtil.isEmpty(gateWayUDID)) {
			FocusAndEdit.show(gateWayIdET);
			return;
		}else{
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("gateWayUDID", gateWayUDID);
			// The last argument is not read by gateWayRequest.
			gateWayRequest(params, GatewayRequestEnum.BIND, null);
		}
	}
	
	
	
	/**
	 * Picks the endpoint from requestType and sends params. The reply is parsed as Login only to
	 * read status and responseText.
	 */
	private void gateWayRequest(Map<String, Object> params, GatewayRequestEnum requestType, final String gateWayId) {
		String url = "";
		switch (requestType) {
		case BIND:
			url = GlobalParams.getMoreBindGateWayHttpRequestURL(this);
			break;
		case MODIFY:
			url = GlobalParams.getMoreModifyUserGateWayInfoHttpRequestURL(this);
			break;
		}
		HttpUtil.sendCommonHttpRequest(this,R.string.space, R.string.space, url, params, new HttpUtil.HttpRequestCallBack() {

			@Override
			public void onSuccess(String s) throws Exception {
				Gson g = new Gson();
				Login login = g.fromJson(s, Login.class);
				final int status = login.getStatus();
				// On status 0 the success toast shows at once. The broadcast with type 88 and the
				// close happen only in the callback, once devices have been reloaded. Any other
				// status shows the server message in a dialog.
				if (status == 0) {
					DeviceUtil.getDevices(getApplicationContext(), new DeviceUtil.AcquireDeviceSuccessCallBack(){
						@Override
						public void callback() throws Exception {
							Bundle messageTypeIdBundle = new Bundle();
							messageTypeIdBundle.putInt("type", 88); 
							Intent intent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
							intent.putExtras(messageTypeIdBundle);
							getApplicationContext().sendBroadcast(intent);
							finish();
						}
					});
					ToastUtil.showSuccessImageToast(MoreChangeGateWay.this, R.string.space);
				} else {
					String message = login.getResponseText();
					DialogUtil.showConfirmDialog(MoreChangeGateWay.this, message);
				}
			}

		});
	}
	
	
	
	/**
	 * Chooses which endpoint gateWayRequest calls.
	 */
	private enum GatewayRequestEnum {
		BIND, //绑定
		MODIFY,//修改
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gateWaylist.setEmptyView(devices_emptyRL);
		detectorTV.setText(R.string.change_gateway);
		gateWayLists = new ArrayList<MoreGateWayList>();
		gateWaylist.setOnItemClickListener(mClikListener);
		// One map is reused for every delete; each confirm overwrites removeGateWayId, so a
		// request carries only the ID just chosen.
		final Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		gateWayAdapter = new GateWayAdapter(this, gateWayLists, gateWayId, gateWaylist.getRightViewWidth(), new SwipeListView.IOnItemRightClickListener() {
			
			@Override
			public void onRightClick(View v, final int position) {
				// Tapping a row's right-side swipe action asks for confirmation before deleting.
				DialogUtil.showDeleteCancelConfirmDialog(MoreChangeGateWay.this, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The ID is looked up by position when confirm is tapped, so it follows
						// the list as it is at that moment.
						String gateWayId = gateWayLists.get(position).getGateWayId();
						params.put("removeGateWayId", gateWayId);
						HttpUtil.sendCommonHttpRequest(MoreChangeGateWay.this, R.string.space, R.string.delete_gateway_failure, GlobalParams.getMoreRemoveGateWayHttpRequestURL(MoreChangeGateWay.this),
								params, new HttpUtil.HttpRequestCallBack() {

							@Override
							public void onSuccess(String s) throws Exception {
								Gson g = new Gson();
								Login login = g.fromJson(s, Login.class);
								final int status = login.getStatus();
								// On success the list is reloaded, then devices are refreshed and
								// a broadcast with type 89 is sent; the screen stays open. Other
								// statuses show the server message.
								if(status == 0){
							    	ToastUtil.showSuccessImageToast(MoreChangeGateWay.this,R.string.space);
									//删除成功，重新渲染界面
							    	getGateWayList(null);
							    	DeviceUtil.getDevices(getApplicationContext(), new DeviceUtil.AcquireDeviceSuccessCallBack(){
										@Override
										public void callback() throws Exception {
											Bundle messageTypeIdBundle = new Bundle();
											messageTypeIdBundle.putInt("type", 89); 
											Intent intent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
											intent.putExtras(messageTypeIdBundle);
											getApplicationContext().sendBroadcast(intent);
										}
									});
							    }else{
							    	String message = login.getResponseText();
									DialogUtil.showConfirmDialog(MoreChangeGateWay.this, message);
							    }

							}
							
						});

					}
				});
				
				
			}
		});
		gateWaylist.setAdapter(gateWayAdapter);
		
		getGateWayList(null);
		
	}
	
	
	
	/**
	 * Replaces the list contents and redraws. A non-empty gateWayId is first set on the adapter;
	 * both callers here pass null.
	 */
	private void getGateWayList(final String gateWayId){
		if(!NetworkUtil.checkNetWorkAvailable(this)) {
			ToastUtil.showToast(this, R.string.check_network);
			return;
		}
		Integer loading = isNeedMask ? R.string.loading : null;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		HttpUtil.sendCommonHttpRequest(this, loading, null, null, GlobalParams.getMoreGetUserGetWaysHttpRequestURL(this),
				params, new HttpUtil.HttpRequestSuccessCallBack() {

					@Override
					public void success(JSONObject json) throws Exception {
						JSONArray array = json.getJSONArray("gateways");
						Gson gson = new Gson();
						List<MoreGateWayList> getwagList = gson.fromJson(array.toString(), new TypeToken<List<MoreGateWayList>>(){}.getType());
						gateWayLists.clear();
						gateWayLists.addAll(getwagList);
						Collections.sort(gateWayLists);
						if(gateWayId != null && "" != gateWayId){
							gateWayAdapter.setGateWayIdStr(gateWayId);
						}
						gateWayAdapter.notifyDataSetChanged();
						isNeedMask = false;
					}
			
		});
	}
	
	/**
	 * Flips the tick icon in the tapped row and stores the new state on the item as "1" or "0" for
	 * commitBT. Example: tapping an unticked row selects the icon and sets "1".
	 */
	private AdapterView.OnItemClickListener mClikListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			boolean isLock = v.findViewById(R.id.gateway_selecteIV).isSelected();
			v.findViewById(R.id.gateway_selecteIV).setSelected(!isLock);
			gateWayLists.get(position).setIsSelected((isLock ? "0" : "1"));
		}
	};

	public void back(View view){
		finish();
	}
	
	
	/**
	 * Joins the IDs of items marked "1" with commas, e.g. a and c give "a,c" once the trailing
	 * comma is cut. If none are marked, the required-gateway toast shows and nothing is sent.
	 */
	public void commitBT(View view){
		String gateWayIds = "";
		for(MoreGateWayList ml : gateWayLists){
			if(ml.getIsSelected().equals("1")){
				gateWayIds += ml.getGateWayId()+",";
			}
		}
		if(gateWayIds.length()>0){
			gateWayIds = gateWayIds.substring(0, gateWayIds.length() - 1);
		}
		
		
		if(StringUtil.isEmpty(gateWayIds)){
			ToastUtil.showToast(MoreChangeGateWay.this, R.string.str_gateway_required);
		}else{
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("isMultiple", 1);
			params.put("gateWayIds", gateWayIds);
			gateWayRequest(params, GatewayRequestEnum.MODIFY, null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume; a value of 1 hides the scan row, and nothing here shows it
		// again.
		int isChildUser = UserPredfsUtil.getUserSharedPreferencesInfo(this).getIsChildUser();
		//子用户隐藏二维码
		if(1 == isChildUser){
			LinearLayout more_geteway_twoCodeLL = (LinearLayout)findViewById(R.id.more_geteway_twoCodeLL);
			more_geteway_twoCodeLL.setVisibility(View.GONE);
		}
	}
}
