/*
 * Shows the RF433 sensors learned by a device in a swipe list and keeps that list in step with the
 * server. Learning, editing, deleting and listing sensors are each a request to the same RF433
 * control URL, told apart by requestFlag: 1 learns, 2 saves name and scene, 3 deletes, 5 lists.
 * onCreate resolves the gateway fields first, hands them to the adapter, then loads sensors and
 * scenes; the scene list is kept in a field and reused by the edit popup. Each change that
 * succeeds calls sensorListChanged, so the shown list is always the server's copy rather than a
 * local edit.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.RF433SensorListAdapter;
import com.pelmevia.adapter.SceneListAdapter;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RF433SensorList extends ChangableActivity {
	
	@IocView(id = R.id.detectorTV)
	private TextView titleTV;
	@IocView(id = R.id.top_line)
	private View top_line;
	@IocView(id = R.id.rf433SensorRecognitionEmptyIV)
	private ImageView rf433SensorRecognitionEmptyIV;
	@IocView(id = R.id.rf433SensorRecognitionLV)
	private SwipeListView rf433SensorRecognitionLV;
	@IocView(click = "addIV", id = R.id.addIV)
	private ImageView addIV;
	
	/**
	 * Built in onCreate with the sensor list and the swipe list's right view width; its gateway
	 * and device identifiers are set right after construction.
	 */
	private RF433SensorListAdapter sensorItemAdapter;
	
	private Context mContext = null;
	/**
	 * Kept as a field so the save callback inside the popup can dismiss it; each call to
	 * showWordsPopupWindow replaces it.
	 */
	private PopupWindow wordsPopupWindow;
	
	/**
	 * Handed to the adapter once and never reassigned; refreshes clear and refill it in place.
	 */
	private List<RF433SensorModel> sensorItemList = new ArrayList<RF433SensorModel>();
	/**
	 * Filled by sceneListChanged and shown by the SceneListAdapter that each popup builds.
	 */
	private List<Scene> sceneItemList = new ArrayList<Scene>();
	/**
	 * Used for every activity this screen starts for a result; onActivityResult reacts only to
	 * this code.
	 */
	private static final int WEEK_DAYS_CHOSE_REQUEST_CODE = 1;
	private boolean isGateWay = false;
	private String gateWayId = null;
	/**
	 * True until the first sensor list load succeeds, so only the first fetch shows a loading mask
	 * and later refreshes run silently.
	 */
	private boolean isShowLoaddingMask = true;
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.rf433_sensor_list, R.id.back, -1, new DeviceStatusClickView[] { });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Must run before the adapter setters and the first requests, because all of them read
		// gateWayId and isGateWay.
		initGateWayInfo();
		
		//设置空数据
		rf433SensorRecognitionLV.setEmptyView(rf433SensorRecognitionEmptyIV);
		sensorItemAdapter = new RF433SensorListAdapter(this, sensorItemList, rf433SensorRecognitionLV.getRightViewWidth(),
						new SwipeListView.IOnItemRightClickListener() {
			@Override
			public void onRightClick(View v, final int position) {
				// The row is looked up when its right button is tapped, and the captured model is
				// used later when the delete is confirmed.
				final RF433SensorModel rf433SensorModel = sensorItemList.get(position);
				DialogUtil.showDeleteCancelConfirmDialog(mContext, new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						String deviceExecuteRF433ControlHttpRequestURL = GlobalParams.getDeviceExecuteRF433ControlHttpRequestURL(mContext);
						
						Map<String, Object> params = HttpUtil.getBaseRequestParams(mContext);
						params.put("deviceTypeId", deviceTypeId);
						params.put("deviceId", deviceId);
						params.put("rf433RouterSceneId", rf433SensorModel.getRf433RouterSceneId());
						// Flag 3 deletes the sensor named by its rf433RouterSceneId.
						params.put("requestFlag", 3);
						params.put("gateWayExist", isGateWay);
						params.put("gateWayId", gateWayId);
						
						HttpUtil.sendCommonHttpRequest(mContext, R.string.space, R.string.space,
								deviceExecuteRF433ControlHttpRequestURL, params, new HttpUtil.HttpRequestCallBack() {
						
							@Override
							protected void onSuccess(String result) throws Exception {
								JSONObject resultJO = new JSONObject(result);
								
								int status = resultJO.getInt("status");
								// A status of 0 means the delete was accepted; any other value
								// shows the server's responseText and leaves the list as it is.
								if(status != 0){
									DialogUtil.showConfirmDialog(mContext, resultJO.getString("responseText"));
								}else{
									sensorListChanged();
								}
							}
						}, 45);
					}
				});
			}
		});
		sensorItemAdapter.setGateWay(isGateWay);
		sensorItemAdapter.setGateWayId(gateWayId);
		sensorItemAdapter.setDeviceId(deviceId);
		sensorItemAdapter.setDeviceTypeId(deviceTypeId);
		rf433SensorRecognitionLV.setAdapter(sensorItemAdapter);
		
		sensorListChanged();
		// No popup is open yet, so there is no scene adapter to notify; this call only fills
		// sceneItemList.
		sceneListChanged(null);
	}
	/**
	 * 初始化网关的标志
	 */
	private void initGateWayInfo(){
		// When no local DeviceInfo is found, gateWayId stays an empty string rather than null.
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		gateWayId = "";
		if(deviceInfo!= null){
			gateWayId = deviceInfo.getGateWayId();
		}
		if(deviceTypeId != null){
			// isGateWay is true only when deviceTypeId is present and equals the gateway type's
			// id; every other case, null included, gives false.
			if(deviceTypeId == DeviceTypeHandlerEnum.GATEWAY.getId()){ //网关
				isGateWay = true;
			}else{
				isGateWay = false;
			}
		}else {
			isGateWay = false;
		}
	}
	
	public void sensorListChanged(){
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceId", deviceId);
		params.put("requestFlag", 5);
		params.put("gateWayId", gateWayId);
		params.put("gateWayExist", isGateWay);
	
		String deviceExecuteRF433ControlHttpRequestURL = GlobalParams.getDeviceExecuteRF433ControlHttpRequestURL(this);
		
		// Picks the loading text only while isShowLoaddingMask is true: the first call passes
		// R.string.space, and once a load has succeeded the flag is false and null is passed
		// instead.
		Integer backId = isShowLoaddingMask ? R.string.space : null;
		HttpUtil.sendCommonHttpRequest(this, backId, null,
				null, deviceExecuteRF433ControlHttpRequestURL, 
						params, new HttpUtil.HttpRequestSuccessCallBack() {
			@Override
			public void success(JSONObject result) throws Exception {
				// A null sensorList result leaves the list empty instead of failing.
				List<RF433SensorModel> tmpSensorList = new Gson().fromJson(result.getString("sensorList"), new TypeToken<List<RF433SensorModel>>(){}.getType());
				sensorItemList.clear();
				if (tmpSensorList != null) {
					sensorItemList.addAll(tmpSensorList);
				}
				// Uses RF433SensorModel's natural ordering, so the model must be Comparable.
				Collections.sort(sensorItemList);
				//数据改变，更新适配器
				sensorItemAdapter.notifyDataSetChanged();
				isShowLoaddingMask = false;
			}
		});
	}
	
	public void sceneListChanged(final SceneListAdapter sceneListAdapter){
		
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("comeReqeustFlag", "3");
		params.put("deviceId", deviceId);
		params.put("containPresetScene", 1);
		params.put("gateWayId", gateWayId);
		
		HttpUtil.sendCommonHttpRequest(this, null, null,
				null, GlobalParams.getSceneGetSceneListHttpRequestURL(this), 
				params, new HttpUtil.HttpRequestSuccessCallBack() {
			@Override
			public void success(JSONObject result) throws Exception {
				
				// Only the commonScene array of the response is read.
				List<Scene> sceneList = new Gson().fromJson(result.getString("commonScene"), new TypeToken<List<Scene>>(){}.getType());
				sceneItemList.clear();
				if (sceneList != null) {
					sceneItemList.addAll(sceneList);
				}
				// Sorted by the Scene.sceneNameChina comparator, the same order the popup applies
				// before it builds its adapter.
				Collections.sort(sceneItemList, Scene.sceneNameChina);
				// Null when called from onCreate; non-null when a popup is waiting for fresh
				// scenes.
				if(sceneListAdapter != null){
					sceneListAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@SuppressLint("InflateParams")
	public void showWordsPopupWindow(final RF433SensorModel rf433Sensor){
		try {
			LayoutInflater layoutInflater = LayoutInflater.from(RF433SensorList.this);
			View rf433WordsSelect = layoutInflater.inflate(R.layout.rf433_sensor_item, null);
			
			// A fresh view and popup are built on every call, so no state from an earlier edit
			// carries over.
			wordsPopupWindow = new PopupWindow(rf433WordsSelect);
			wordsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			wordsPopupWindow.setWidth(LayoutParams.MATCH_PARENT);    
			wordsPopupWindow.setHeight(LayoutParams.MATCH_PARENT); 
			wordsPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY)); 
			wordsPopupWindow.setFocusable(true);   
			wordsPopupWindow.setTouchable(true);
			wordsPopupWindow.setOutsideTouchable(false);
			
			rf433WordsSelect.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wordsPopupWindow.dismiss();
				}
			});
			
			final TextView scene_selectedValueTV = (TextView)rf433WordsSelect.findViewById(R.id.scene_selectedValueTV);
			final EditText wordsContentET = (EditText) rf433WordsSelect.findViewById(R.id.wordsContentET);
			// With a null sensor the form opens blank with no scene chosen, and the save request
			// then carries no rf433RouterSceneId.
			Long sceneId = null;
			String cname = "";
			String sceneName = "";
			if(rf433Sensor != null){
				sceneId = rf433Sensor.getSceneId();
				cname = rf433Sensor.getCname();
				sceneName = rf433Sensor.getSceneName();
			}
			wordsContentET.setText(cname);
			//设置场景名称
			if(StringUtil.isNotBlank(sceneName)){
				scene_selectedValueTV.setText(sceneName);
			}else{
				scene_selectedValueTV.setText(null);
				scene_selectedValueTV.setHint(R.string.not_res);
			}
			
			//场景选择
			Collections.sort(sceneItemList, Scene.sceneNameChina);
			// Starts with the sensor's current sceneId checked; each change of choice only updates
			// the label, and the final choice is read from the adapter when Save is pressed.
			final SceneListAdapter sceneListAdapter = new SceneListAdapter(this, sceneItemList, sceneId, new SceneListAdapter.OnCheckedChangeListener() {
				@Override
				protected void onCheckedChanged(boolean isChecked, Long sceneId,
						String sceneName) {
					if(StringUtil.isNotBlank(sceneName)){
						scene_selectedValueTV.setText(sceneName);
					}else{
						scene_selectedValueTV.setText(null);
						scene_selectedValueTV.setHint(R.string.not_res);
					}
				}
			});
			//遥控确定
			rf433WordsSelect.findViewById(R.id.wordsStoreBT).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String cname = wordsContentET.getText().toString().trim();
					
					boolean validated = true;
					// The name is trimmed first, so a name of only spaces counts as empty; the
					// field gets focus, a toast is shown and no request is sent.
					if(StringUtil.isEmpty(cname)){
						validated = false;
						FocusAndEdit.show(wordsContentET);
						ToastUtil.showToast(RF433SensorList.this, R.string.name_empty);
					}
					
					if(validated){
						//调用云接口，修改数据
						String deviceExecuteRF433ControlHttpRequestURL = GlobalParams.getDeviceExecuteRF433ControlHttpRequestURL(mContext);
						Map<String, Object> params = HttpUtil.getBaseRequestParams(mContext);
						params.put("deviceTypeId", deviceTypeId);
						params.put("deviceId", deviceId);
						params.put("sceneId", sceneListAdapter.getPrevCheckedSceneId());
						params.put("cname", cname);
						// Flag 2 saves the name and the chosen scene for the sensor.
						params.put("requestFlag", 2);
						params.put("gateWayId", gateWayId);
						params.put("gateWayExist", isGateWay);
						if(rf433Sensor != null){
							params.put("rf433RouterSceneId", rf433Sensor.getRf433RouterSceneId());
						}
								
						HttpUtil.sendCommonHttpRequest(mContext, R.string.space, R.string.space,
								deviceExecuteRF433ControlHttpRequestURL, params, new HttpUtil.HttpRequestCallBack() {
							
							@Override
							protected void onSuccess(String result) throws Exception {
								JSONObject resultJO = new JSONObject(result);
								int status = resultJO.getInt("status");
								// On a non-zero status the popup stays open so the input can be
								// corrected; on 0 the list is refetched and the popup closes.
								if(status != 0){
									DialogUtil.showConfirmDialog(mContext, resultJO.getString("responseText"));
								}else{
									sensorListChanged();
									wordsPopupWindow.dismiss();
								}
							}
						}, 45);
					}
				}
			});
			
			ListView sceneListLV = (ListView)rf433WordsSelect.findViewById(R.id.sceneListLV);
			//设置空数据
			sceneListLV.setEmptyView(rf433WordsSelect.findViewById(R.id.sceneListEmptyIV));
			//取消划动时，列表的背景颜色
			sceneListLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
			sceneListLV.setAdapter(sceneListAdapter);
			// Refetches scenes on every open and notifies this adapter, so the popup first shows
			// the cached list and then the server's current one.
			sceneListChanged(sceneListAdapter);
			// Anchored below top_line; with MATCH_PARENT size it covers the screen under that
			// line.
			wordsPopupWindow.showAsDropDown(top_line);
			wordsPopupWindow.update();
		} catch (Exception e) {
		}
	}
	public void addIV(View view){
		//学习新传感器，成功后刷新列表并进入场景关联页面
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		// Flag 1 asks the device to learn a new sensor; the rf433sensor_recognition text is shown
		// while the request waits.
		params.put("requestFlag", 1);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("gateWayId", gateWayId);
		params.put("gateWayExist", isGateWay);
		
		String deviceExecuteRF433ControlHttpRequestURL = GlobalParams.getDeviceExecuteRF433ControlHttpRequestURL(this);
		
		final Context context = this;
		HttpUtil.sendCommonHttpRequest(context, R.string.rf433sensor_recognition, null,
				deviceExecuteRF433ControlHttpRequestURL, params, new HttpUtil.HttpRequestCallBack() {
			
			@Override
			protected void onSuccess(String result) throws Exception {
				JSONObject resultJO = new JSONObject(result);
				int status = resultJO.getInt("status");
				// Learning reports success with status 39, not 0 as the other requests do.
				if(status != 39){
					DialogUtil.showConfirmDialog(context, resultJO.getString("responseText"));
				}else{
					
					sensorListChanged();
					// The learned sensor comes from learnedObj and goes to RF433ConSceneList as a
					// Serializable extra, together with the device type and id.
					RF433SensorModel rf433SensorModel = new Gson().fromJson(resultJO.getJSONObject("learnedObj").toString(), RF433SensorModel.class);
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("deviceTypeId", deviceTypeId);
					bundle.putLong("deviceId", deviceId);
					bundle.putSerializable("rf433SensorModel", rf433SensorModel);
					intent.putExtras(bundle);
					intent.setClass(RF433SensorList.this, RF433ConSceneList.class);
					startActivityForResult(intent, WEEK_DAYS_CHOSE_REQUEST_CODE);
				}
			}
		});
	}

	/**
	 * Starts any intent under the shared request code, so its result goes through the same refresh
	 * check in onActivityResult.
	 */
	public void startActivityFor(Intent intent){
		startActivityForResult(intent, WEEK_DAYS_CHOSE_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no Intent is ignored; only an explicit true success extra triggers a
		// refetch.
		if(requestCode == WEEK_DAYS_CHOSE_REQUEST_CODE && data != null){
			//判断是否操作成功
			boolean success = data.getExtras().getBoolean("success");
			//刷新传感器列表
			if(success){
				sensorListChanged();
			}
		}
	}
}
