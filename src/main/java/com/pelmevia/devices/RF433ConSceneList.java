/*
 * Edits one RF433 sensor channel, passed in the Intent as rf433SensorModel, and lists the scenes
 * linked to its rf433RouterSceneId. onCreate fills the SMS switch and name field from the model,
 * then builds the swipe-list adapter, whose right-swipe action deletes a scene after confirmation,
 * and loads the list. over checks the name, posts the channel update and returns a success flag to
 * the caller. addScene opens RF433SceneList, and onActivityResult reloads the list when that
 * screen reports success. sceneListChanged is the one refresh path after the first load, a delete
 * or an add.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.RF433ConAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RF433SensorModel;
import com.pelmevia.model.Scene;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.SwipeListView;
import com.pelmevia.widget.UISwitchButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 433场景 启动 
 *
 */
public class RF433ConSceneList  extends ChangableActivity{
	/**
	 * Serves as the request code for child screens and as the result code returned by over;
	 * onActivityResult checks only the request code.
	 */
	private static final int WEEK_DAYS_CHOSE_REQUEST_CODE = 1;
	@IocView(id = R.id.sceneListEmptyIV)
	private ImageView sceneListEmptyIV;
	
	@IocView(id = R.id.sceneListLV)
	private SwipeListView sceneListLV;

	@IocView(id = R.id.warnSwithBT)
	private UISwitchButton warnSwitchButton;
	
	@IocView(id = R.id.wordsContentET)
	private EditText wordsContentET;
	
	@IocView(id = R.id.scene_add, click = "addScene")
	private TextView scene_add;
	
	@IocView(id= R.id.over,click="over")
	private Button over;
	
	private RF433SensorModel rf433SensorModel;
	
	private boolean isGateWay = false;					
	private String gateWayId = null;
	
	
	/**
	 * Set to 1 or 0 by the switch listener on each change and sent by over; it stays null until
	 * that listener has run.
	 */
	private  Integer isMessage;//接收短信表示符；
	
	/**
	 * Shared with the adapter and read by position in the delete handler; sceneListChanged clears
	 * and refills it in place instead of replacing it.
	 */
	private List<Scene> sceneItemList = new ArrayList<Scene>();
	
    private RF433ConAdapter sceneListAdapter;
    
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.rf433_con_scene_activity, R.id.back, -1, new DeviceStatusClickView[0]);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGateWayInfo();//初始化网关信息
		
		warnSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isMessage = isChecked ? 1 : 0;
			}
		});
		
		
		// 获取433Device设备
		rf433SensorModel=(RF433SensorModel) getIntent().getSerializableExtra("rf433SensorModel");

		// equals keeps a null getIsMessage from throwing and leaves the switch off; the model
		// itself must be present, since it is dereferenced here.
		warnSwitchButton.setChecked(Integer.valueOf(1).equals(rf433SensorModel.getIsMessage()) ); //是否总接收短信
		wordsContentET.setText(rf433SensorModel.getCname());				//通道名称
		
		sceneListAdapter = new RF433ConAdapter(this, sceneItemList,  rf433SensorModel , sceneListLV.getRightViewWidth(), new SwipeListView.IOnItemRightClickListener() {
			@Override
			public void onRightClick(View v, final int position) {
				// The scene is taken when the swipe action fires, so the dialog deletes that item
				// even if the list changes before it is confirmed.
				final Scene scene = sceneItemList.get(position);
				DialogUtil.showDeleteCancelConfirmDialog(RF433ConSceneList.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = GlobalParams.get433SceneHttpRequestURL(RF433ConSceneList.this);
						Map<String, Object> params =HttpUtil.getBaseRequestParams(RF433ConSceneList.this);//获取基本请求数据
						// On the scene URL, flag 2 with an id asks for a delete, while
						// sceneListChanged uses flag 0 on the same URL to list.
						params.put("requestFlag", 2);
						params.put("id",scene.getId().toString());
						HttpUtil.sendCommonHttpRequest(RF433ConSceneList.this, R.string.space, null, R.string.space, url, params, new HttpUtil.HttpRequestSuccessCallBack() {
							
							@Override
							public void success(JSONObject json) throws Exception {
								// The list is reloaded from the server instead of removing the row
								// locally, so sorting and the empty-state image are recomputed.
								sceneListChanged();
							}
						});
						
					}
					
				});
			}
			
			
		});
		
        sceneListLV.setAdapter(sceneListAdapter);
		sceneListChanged();	// 情景列表  发生变化了。
		
	}


	/**
	 * 网关信息初始化
	 */
	private void initGateWayInfo() {			
		DeviceInfo di = HelperUtil.getDeviceInfo(this,deviceTypeId,deviceId);
		
		gateWayId = "";
		if (di != null) {
			gateWayId = di.getGateWayId();
		}
		// isGateWay is true only when deviceTypeId is non-null and equals the gateway type id;
		// every other case leaves it false.
		if (deviceTypeId != null) {
			if (deviceTypeId == DeviceTypeHandlerEnum.GATEWAY.getId()) {
				isGateWay = true;
			} else {					
				isGateWay = false;
			}
		} else {				
			isGateWay = false;
		}		
	}
	
	 //------------------------------------保存--修改参数------------开始-----------------------------------------	
	//保存 
	public void over(View V){
		// The trimmed name must be non-empty; otherwise the field gets focus, a toast is shown and
		// no request is sent.
		String cname = wordsContentET.getText().toString().trim();
		if (StringUtil.isEmpty(cname)) {
			FocusAndEdit.show(wordsContentET);
			ToastUtil.showToast(this, R.string.name_empty);
			return;
		}
		String url=GlobalParams.getDeviceExecuteRF433ControlHttpRequestURL(this);
		Map<String, Object> params=HttpUtil.getBaseRequestParams(this);
		
		params.put("deviceTypeId",deviceTypeId );//设备类型编号
		params.put("deviceId", deviceId);		
		params.put("cname", cname);//修改的名字
		params.put("requestFlag", 2);//修改通道信息  编号
		params.put("gateWayId",gateWayId);
		params.put("gateWayExist", isGateWay );
		params.put("isMessage", isMessage);//是否接收短信
		if(rf433SensorModel!=null){
			params.put("rf433RouterSceneId", rf433SensorModel.getRf433RouterSceneId());
		}
		HttpUtil.sendCommonHttpRequest(this,  R.string.space, R.string.space,url, params, new HttpUtil.HttpRequestCallBack() {
			@Override
			protected void onSuccess(String response) throws Exception {
				JSONObject jo = new JSONObject(response);
				int status = jo.getInt("status");
				// On status 0 the result Intent carries success=true with result code
				// WEEK_DAYS_CHOSE_REQUEST_CODE and the screen closes; any other status shows
				// responseText in a dialog and keeps the screen open.
				if (status != 0) {
					DialogUtil.showConfirmDialog(RF433ConSceneList.this, jo.getString("responseText"));
				} else {
					ToastUtil.showToast(RF433ConSceneList.this, R.string.modify_success);
					Intent intent=new Intent();
					Bundle data=new Bundle();
					data.putBoolean("success", true);
					intent.putExtras(data);
					setResult(WEEK_DAYS_CHOSE_REQUEST_CODE, intent);
					finish();
				}
			}
		}, 45);
	}
	
	 //-----------------------------------保存--修改参数------------结束------------------------------------------
	//添加新的情景
	public void addScene(View v) {
		 // Passes the same model and type id on; the child must return success=true in its result
		 // for this list to refresh.
		 Intent intent = new Intent();
       Bundle bundle = new Bundle();
       bundle.putInt("deviceTypeId", deviceTypeId);
       bundle.putSerializable("rf433SensorModel", rf433SensorModel);
  	   intent.putExtras(bundle);

		intent.setClass(this, RF433SceneList.class);
		startActivityForResult(intent, WEEK_DAYS_CHOSE_REQUEST_CODE);
	}
	
	//接收 bundle 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == WEEK_DAYS_CHOSE_REQUEST_CODE) {// 添加情景成功后刷新情景列表
			// The result code is not checked, and a null Intent, as when the child closes without
			// setting a result, skips the refresh.
			if (data != null) {
				Bundle params = data.getExtras();		
				boolean success = params.getBoolean("success");
				if (success) {
					sceneListChanged();
				}
			}
		}
	}
	
	@SuppressLint( "InflateParams" )
	public void startActivityFor(Intent intent) {
		// Lets callers start a screen with the same request code, so a success result from it also
		// reloads the list.
		startActivityForResult(intent, WEEK_DAYS_CHOSE_REQUEST_CODE);
		
	}
	  /**
	   * Asks for flag 0 with routerId set to the model's rf433RouterSceneId and parses
	   * rf433HaveSceneList into Scene objects.
	   */
	  public void sceneListChanged() {
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("requestFlag", "0");
			params.put("routerId", rf433SensorModel.getRf433RouterSceneId());
			HttpUtil.sendCommonHttpRequest(this, null, null, null, GlobalParams.get433SceneHttpRequestURL(this), params, new HttpUtil.HttpRequestSuccessCallBack() {
				
				@Override
				public void success(JSONObject json) throws Exception {
					Gson gson = new Gson();
					List<Scene> SceneList = gson.fromJson(json.getString("rf433HaveSceneList"), new TypeToken<List<Scene>>() {}.getType());
					// The empty image shows for a null or empty reply, and the shared list is then
					// left empty, so stale rows never remain.
					if (SceneList == null || SceneList.size() <= 0) {
						sceneListEmptyIV.setVisibility(View.VISIBLE);
					} else {
						sceneListEmptyIV.setVisibility(View.GONE);
					}
					sceneItemList.clear();
					if (SceneList != null) {
						sceneItemList.addAll(SceneList);	// 复制新的任务列表
					}
					// Sorting with Scene.sceneNameChina happens after every reload, so row
					// positions, and the delete handler's index, follow the comparator's order and
					// not the server's.
					Collections.sort(sceneItemList,Scene.sceneNameChina);
					if (sceneListAdapter != null) {
						// The adapter redraws, and hiddenRight closes any open swipe row so its
						// delete button never points at a moved item.
						sceneListAdapter.notifyDataSetChanged();
						sceneListLV.hiddenRight();
					}
				}
			});
		}


	
}
