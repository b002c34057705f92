/*
 * Screen where one key of a smart switch is bound to either a light (device) or a scene. The
 * choice is made in two fragments declared in the layout, and a radio group toggles between them.
 * onCreate finds the fragments, shows the device one first and preselects the current binding read
 * from the application cache. The Save button runs submit, which reads both fragments' selections,
 * builds the binding request and closes the screen when the server answers with status 0.
 */
package com.pelmevia.devices.smartswtich;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelecteLightOrSceneActivity extends ChangableActivity{
	private FragmentManager fragmentManager;
	private Button saveBtn;
	public DeviceFragment deviceFragment;
	public SceneFragment sceneFragment;
	private RadioGroup topSelectRG;
	/**
	 * Index into mFragments of the visible fragment: 0 is the device list and 1 is the scene list.
	 */
	private int showFragmentIndex = 0;
	private int showDeviceFragmentIndex = 0;
	private int showSceneFragmentIndex = 1;
	private String switchKey;
	private Fragment[] mFragments;
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.activity_selecte_light_scene, 
				R.id.back, -1,
				new DeviceStatusClickView[] {
				});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The switch key being bound, sent later as deviceKey.
		switchKey = getIntent().getStringExtra("switchKey");
		topSelectRG =  (RadioGroup) findViewById(R.id.topSelectRG);
		mFragments = new Fragment[2];
		fragmentManager = getSupportFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.device);
		mFragments[1] = fragmentManager.findFragmentById(R.id.scene);
		deviceFragment = (DeviceFragment) mFragments[0];
		sceneFragment = (SceneFragment) mFragments[1];
		// The fragments are found by id after super.onCreate, and only the device list is visible
		// at first.
		fragmentManager.beginTransaction()
		.hide(mFragments[showSceneFragmentIndex])
		.show(mFragments[showFragmentIndex]).commit();
		saveBtn = (Button) findViewById(R.id.save_btn);
		setFragmentIndicator();
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		String tempJsonObject = null;
		// The cached binding is a JSON string stored under bindInfo plus the device id, and only
		// the first entry of smartSwitch_Bangding is used. Type 0 preselects a device and its key,
		// type 1 preselects a scene, and any other type leaves both unselected.
		if(((MyApplication)getApplication()).getCache("bindInfo" + deviceId)!=null){
			tempJsonObject = ((MyApplication)getApplication()).getCache("bindInfo" + deviceId).toString();
		}
		if(tempJsonObject != null){
			try {
				JSONObject returnObj = new JSONObject(tempJsonObject);
				if(returnObj.has("smartSwitch_Bangding")){
					JSONArray array = returnObj.getJSONArray("smartSwitch_Bangding");
					if(array.length()>0){
						JSONObject bindInfo = array.getJSONObject(0);
						int bangdingtype = bindInfo.getInt("bangDingType");
						if(bangdingtype == 0){
							deviceFragment.setSelect(bindInfo.getLong("bangDingId"),bindInfo.getInt("bangDingKey"));
						}else if(1 == bangdingtype){
							sceneFragment.setSceneSelected(bindInfo.getLong("bangDingId"));
						}
					}
				}
			} catch (JSONException e) {
				// Malformed cache data only loses the preselection.
				e.printStackTrace();
			}
		}
	}
	private void submit() {
		// Stays -1 for a normal bind. It becomes 2 when neither a scene nor any device key is
		// selected, and then only the type is sent, with no target.
		int bangDingType = -1;
		DeviceStatus deviceStatus = deviceFragment.getDeviceStatus();
		if(sceneFragment.getSceneId() == -1){
			// 如果用户没有选择灯光,那么不操作灯光的绑定
			if(deviceStatus != null 
					&& deviceStatus.firstSeleted != true
					&& deviceStatus.secondSeleted != true
					&& deviceStatus.thirdSeleted != true){
				// The toast is shown, but the request still goes out as type 2.
				ToastUtil.showToast(this, R.string.select_device_scene);
				bangDingType = 2;
			}
			if(deviceStatus == null){
				bangDingType = 2;
			}
		}
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId",deviceId);
		if(bangDingType == 2){
			// 场景和灯光都没有选中
			params.put("bangDingType", bangDingType+"");
		}else{
			// Reaching this point means either a scene is selected, or deviceStatus is non-null
			// with at least one key selected. A scene takes priority: the type is 1 when a scene
			// id exists and 0 otherwise.
			params.put("bangDingType", sceneFragment.getSceneId() == -1 ? "0" : "1");
			params.put("deviceKey", switchKey);
			if(sceneFragment.getSceneId() == -1 ){
				// 如果绑定灯光
				if(deviceStatus.firstSeleted ){
					params.put("bangDingKey", "1");
				}
				if(deviceStatus.secondSeleted){
					params.put("bangDingKey", "2");
				}
				if(deviceStatus.thirdSeleted){
					params.put("bangDingKey", "3");
				}
				params.put("bangDingId", deviceStatus.device.getDeviceId());// 绑定灯光或者绑定场景唯一ID
				params.put("bangDingDeviceTypeId", deviceStatus.device.getDeviceTypeId());// 绑定的设备类型ID
			}else{
				// 绑定场景
				params.put("bangDingId",sceneFragment.getSceneId());// 绑定灯光或者绑定场景唯一ID
			}
		}
		 final Integer successResId = R.string.space;
	     final Integer failureResId = R.string.space;
		HttpUtil.sendCommonHttpRequest(this,null,successResId,failureResId,GlobalParams.getSmartSwitchBandDingHttpRequestURL(this), params,new HttpUtil.HttpRequestSuccessCallBack() {
			@Override
			protected void success(JSONObject json) throws Exception {
				// Status 0 means the binding was saved and the screen closes. Any other status
				// keeps the screen open and shows a failure toast.
				if(json.getInt("status") == 0){
					finish();
				}else{
					ToastUtil.showToast(SelecteLightOrSceneActivity.this, R.string.operate_failure);
				}
			}
		});
		
	}
	private void setFragmentIndicator() {
		// Each switch hides the other fragment and shows the chosen one; showFragmentIndex records
		// which one is shown.
		topSelectRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.homeToolItemAdd_deviceRB:
					showFragmentIndex = showDeviceFragmentIndex;
					fragmentManager.beginTransaction()
							.hide(mFragments[showSceneFragmentIndex])
							.show(mFragments[showFragmentIndex]).commit();
					break;
				case R.id.homeToolItemAdd_sceneRB:
					showFragmentIndex = showSceneFragmentIndex;
					fragmentManager.beginTransaction()
							.hide(mFragments[showDeviceFragmentIndex])
							.show(mFragments[showFragmentIndex]).commit();
					break;
				default:
					break;
				}
			}
		});
	}
}
