/*
 * Builds or edits a scene: it loads the user's devices and scene types from the server, lets the
 * user pick devices and per-channel states, then either saves the scene over HTTP or, for the
 * timer scene type, hands the data to DeviceTimer. dataListChanged fills sceneAddItemList in
 * place; the same list backs SceneDeviceAddAdapter and the check-all controls. getSceneDeviceInfo
 * turns the selected items into a JSON array and validates the form, and both saveAllChange and
 * toSceneTimer consume its result. The passive flag stops the check-all listener from rewriting
 * items while selectedStatusChange syncs the checkbox programmatically. A 0–60 second
 * number-picker overlay is shown and hidden by other callers, which must first register a
 * ConfirmCallBack.
 */
package com.pelmevia.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.SceneDeviceAddAdapter;
import com.pelmevia.adapter.SceneTypeAdapter;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.bus.event.SceneTimerBackEvent;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.constant.HomePageTypeEnum;
import com.pelmevia.devices.DeviceTimer;
import com.pelmevia.devices.SceneTimerList;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceItemInfo;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.SceneTypeModel;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.ComInPutFilter;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.NumberPicker;
import com.pelmevia.widget.UISwitchButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneDeviceAddItem extends ChangableActivity {
	@IocView(id=R.id.sceneDeviceItemAdd_BT, click="saveAllChange")
	private Button sceneDeviceItemAddBT;//保存为情景
	
	@IocView(id=R.id.device_listLV)
	private ListView device_listLV;
	/**
	 * Shared with sceneDeviceAddAdapter; it is only cleared and refilled, never reassigned, so the
	 * adapter keeps seeing the current rows.
	 */
	private List<DeviceItemInfo> sceneAddItemList;
	
	@IocView(id=R.id.sceneTypeListLV)
	private ListView sceneTypeListLV;//情景类型列表
	@IocView(id=R.id.sceneTypeListRL)
	private RelativeLayout sceneTypeListRL;//情景类型列表（外部）
	private List<SceneTypeModel> sceneTypeList;//情景类型集合
	/**
	 * Stays null until the first device-list response arrives; scene types are built only while it
	 * is null, so later refreshes leave them untouched.
	 */
	private SceneTypeAdapter sceneTypeAdapter = null;

	@IocView(click="toggleSceneTypeDisplay",id=R.id.choseSceneTypeRL)
	private RelativeLayout choseSceneTypeRL;
	@IocView(id=R.id.sceneType_dropIconIV)
	private ImageView sceneType_dropIconIV;
	@IocView(id=R.id.sceneType_selectedValueTV)
	private TextView sceneType_selectedValueTV;

	private SceneDeviceAddAdapter sceneDeviceAddAdapter = null;
	@IocView(id=R.id.name_writesET)
	private EditText name_writesET;
	@IocView(id=R.id.device_count)
	public TextView deviceCount;
	
	@IocView(id=R.id.scene_device_check_allCB)
	private  CheckBox  scene_device_check_allCB;
	@IocView(id=R.id.select_allASB)
	private UISwitchButton  select_allASB;
	
	/**
	 * Null means a new scene; a 0 read from the extras is mapped to null in onCreate.
	 */
	private Long sceneId = null;
	private String sceneName = null;
	/**
	 * Null until passed in the extras or picked from the list; getSceneDeviceInfo rejects the form
	 * while it is null.
	 */
	private Integer sceneTypeId = null;//情景类型
	
	/**
	 * True for user-driven check-all changes; selectedStatusChange sets it false while it calls
	 * setChecked so the listener leaves the items alone.
	 */
	private boolean passive = true;
	
	@Override
	protected DeviceController getDeviceController() {
		// Gives the base activity the scene_device_add layout and the R.id.back view, with no
		// status click views.
		return new DeviceController(false, R.layout.scene_device_add, R.id.back, -1, new DeviceStatusClickView[0]);
	}
	
	/**
	 * Immutable result of getSceneDeviceInfo; when isValid is false, a toast explaining the
	 * problem has already been shown.
	 */
	public static class SceneDeviceInfo {
		private final boolean isValid;
		private final String sceneName;
		private final JSONArray devicesJsonArr;

		public SceneDeviceInfo(boolean isValid, String sceneName, JSONArray devicesJsonArr) {
			this.isValid = isValid;
			this.sceneName = sceneName;
			this.devicesJsonArr = devicesJsonArr;
		}
		public boolean isValid() { return isValid; }
		public String getSceneName() { return sceneName; }
		public JSONArray getDevicesJsonArr() { return devicesJsonArr; }
	}
	
	/**
	 * Each selected item becomes one JSON object with typeId, deviceId, lazyTime and
	 * sceneDeviceStateId, a comma-joined list of channel status ids. A three-gang switch with ids
	 * 1, 3, 4 gives "1,3,4", and a plain device gives just "1". Air-conditioner segments and
	 * remotes add their own id fields. The array is always built in full before validation, and
	 * JSON errors propagate to the caller.
	 */
	private SceneDeviceInfo getSceneDeviceInfo() throws Exception {
		JSONArray devicesJsonArr = new JSONArray();
		for (DeviceItemInfo currentItem : sceneAddItemList) {
			// A null isSelected counts as not selected.
			if (Boolean.TRUE.equals(currentItem.getIsSelected())) {
				Integer typeId = currentItem.getTypeId();
				
				JSONObject deviceJsonOBJ = new JSONObject();
				deviceJsonOBJ.put("typeId", typeId);
				deviceJsonOBJ.put("deviceId", currentItem.getDeviceId());
				//状态Id
				StringBuffer statusIdStrBuffer = new StringBuffer();
				statusIdStrBuffer.append(currentItem.getStatus1Id());//开关状态
				
				HomePageTypeEnum homePageTypeEnum = HomePageTypeEnum.getHomePageTypeEnumByID(typeId);
				switch (homePageTypeEnum) {
					case DEVICE://设备类型
						DeviceTypeHandlerEnum deviceTypeEnum = DeviceTypeHandlerEnum.getDeviceTypeEnumByID(currentItem.getDeviceTypeId());
						// Two- and three-gang types share this group and append the second
						// channel; the inner switch then adds the third channel only for the
						// three-gang types.
						switch(deviceTypeEnum) {
	                		case TWO_GANG://有线双联
	                		case TWO_GANG_SINGLE_FIRE:
	                		case DOUBLE_FIRE_SWITCH:
	                		case DOUBLE_SWITCH:
	                		case SC_DOUBLE_SWITCH:
	                		case WIRELESS_PASSIVE_TWO_GANG:
	                		case TYPE_WLPL_2_MIX:
	                		case RF433_LOVO_DOUBLE_FIRE_SWITCH:
	                		case THREE_GANG:
	                		case WIRELESS_PASSIVE_THREE_GANG:
	                		case TYPE_WLPL_3_MIX:
	                		case RF433_LOVO_THREE_FIRE_SWITCH:
	                			statusIdStrBuffer.append(",").append(currentItem.getStatus2Id());//第二路
	                			switch(deviceTypeEnum) {
		                			case THREE_GANG:
		                			case WIRELESS_PASSIVE_THREE_GANG:
		                			case TYPE_WLPL_3_MIX:
		                			case RF433_LOVO_THREE_FIRE_SWITCH:
		                				statusIdStrBuffer.append(",").append(currentItem.getStatus3Id());//第三路
		                				break;
		                			default:
		                				break;
	                			}
	                			break;
	                		default:
	                			break;
	                    }
						break;
					case AC_SEGMENT:
						deviceJsonOBJ.put("airConditionerSegmentId", currentItem.getAirConditionerSegmentId());
						break;
					
					case REMOTE://遥控器
					case REMOTE_LOCAL://本地遥控器
						deviceJsonOBJ.put("remoterUserModelId", currentItem.getRemoterUserModelId());
						deviceJsonOBJ.put("remoterUserModelLocalId", currentItem.getRemoterUserModelId());
						break;
					default:
						break;
				}
				deviceJsonOBJ.put("sceneDeviceStateId", statusIdStrBuffer.toString());//状态Id
				deviceJsonOBJ.put("lazyTime", currentItem.getLazyTime());//延时时间
				
				devicesJsonArr.put(deviceJsonOBJ);
			}
		}
		// Checks run in order and stop at the first failure: name, then scene type, then at least
		// one selected device.
		String sceneName = name_writesET.getText().toString();
		
		//验证
		boolean isValid = false;
		if (StringUtil.isEmpty(sceneName)) {
            ToastUtil.showToast(this, R.string.input_scene_name);
            name_writesET.setFocusable(true);
            name_writesET.setFocusableInTouchMode(true);
            name_writesET.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Opens the keyboard for the name field that was just focused.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (this.sceneTypeId == null) {
        	ToastUtil.showToast(this, R.string.chose_scene_type);
        	// Opens the scene type list with its expanded arrow, so the user can choose right
        	// away.
        	sceneTypeListRL.setVisibility(View.VISIBLE);
			sceneType_dropIconIV.setBackgroundResource(R.drawable.to_down);
        } else if (StringUtil.isBlank(this.sceneId) && devicesJsonArr.length() == 0) {
        	ToastUtil.showToast(this, R.string.check_device);
        } else if (devicesJsonArr.length() == 0){//没有选中设备
            ToastUtil.showToast(this, R.string.check_device);
        } else {
        	isValid = true;
        }
		return new SceneDeviceInfo(isValid, sceneName, devicesJsonArr);
	}
	
	public void onEvent(SceneTimerBackEvent event) {
		// Closes this screen when a SceneTimerBackEvent is delivered to this handler.
		this.finish();
	}
	
	public void toSceneTimer() {
		try {
			// Takes the place of saving for timer scenes: nothing is sent to the server here, and
			// the collected data goes to DeviceTimer. Exceptions are only printed.
			SceneDeviceInfo info = getSceneDeviceInfo();
			if (info.isValid()) {
				if (info.getDevicesJsonArr() != null && info.getDevicesJsonArr().length() == 0) {
					ToastUtil.showToast(this, R.string.check_device);
					return;
				}
				
				String sceneName = info.getSceneName();
				JSONArray devicesJsonArr = info.getDevicesJsonArr();
				
				Intent intent = new Intent();
				
				// Assumes this activity was started with extras; the timer object and action are
				// passed on to DeviceTimer unchanged.
				Bundle inBundle = getIntent().getExtras();
				Bundle bundle = new Bundle();
				// timerTypeId is always 2 for a scene built on this screen.
				bundle.putInt("timerTypeId", 2);
				// sceneId is only added when editing an existing scene.
				if (sceneId != null) bundle.putLong("sceneId", sceneId);
				bundle.putString("sceneName", sceneName);
				// The device array is passed as its JSON text, because a Bundle cannot hold a
				// JSONArray.
				bundle.putString("devicesJsonArr", devicesJsonArr.toString());
				bundle.putSerializable("com.pelmevia.timer.object", inBundle.getSerializable("com.pelmevia.timer.object"));
				bundle.putInt("com.pelmevia.timer.action", inBundle.getInt("com.pelmevia.timer.action"));
				intent.setClass(SceneDeviceAddItem.this, DeviceTimer.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存情景
	 */
	public void saveAllChange(View action) {
		// Bound to the save button through IocView. It checks the name first and returns early so
		// the focus and keyboard handling run before the full validation. After that it posts
		// either an add or a modify request.
		try {
			String sceneName = name_writesET.getText().toString();
			if (StringUtil.isEmpty(sceneName)) {
	            ToastUtil.showToast(this, R.string.input_scene_name);
	            name_writesET.setFocusable(true);
	            name_writesET.setFocusableInTouchMode(true);
	            name_writesET.requestFocus();
	            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	            return;
	        }
			SceneDeviceInfo info = getSceneDeviceInfo();
			if (info.isValid()) {
				String sceneName2 = info.getSceneName();
				JSONArray devicesJsonArr = info.getDevicesJsonArr();
				
				Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
				params.put("sceneName", sceneName2);
				// The JSONArray object itself is placed in the params map, not its string form.
				params.put("devices", devicesJsonArr);
				params.put("sceneTypeId", sceneTypeId);
				String url = GlobalParams.getSceneAddSceneHttpRequestURL(this);//新增情景设置
				
				// A non-blank sceneId switches to the modify URL and sends the id with the
				// request.
				if (StringUtil.isNotBlank(sceneId)) {
					url = GlobalParams.getSceneModifySceneHttpRequestURL(this);//修改情景
					params.put("sceneId", sceneId);
				}
				
				HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.add_failure, url, params, new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String json) throws Exception {
						JSONObject jsonOBJ = new JSONObject(json);
						// Status "0" counts as success: it broadcasts a TCPPushAction with type 83
						// so listeners refresh their scenes, then closes the screen. Any other
						// status shows the server's responseText.
						if (jsonOBJ.getString("status").equals("0")) {//success
	
		                     Bundle bundle = new Bundle();
	            		     bundle.putInt("type", 83);//刷新情景
	            		     Intent intent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
	            		     intent.putExtras(bundle);
	            		     SceneDeviceAddItem.this.sendBroadcast(intent);
	                    	
							SceneDeviceAddItem.this.finish();
						} else {
							ToastUtil.showToast(SceneDeviceAddItem.this.getApplication(), jsonOBJ.getString("responseText"));
						}
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示[隐藏] 情景类型选择框
	 * @param action
	 */
	public void toggleSceneTypeDisplay(View action) {
		// isShown also needs every ancestor to be visible. The to_right icon marks the collapsed
		// list and to_down the expanded one.
		if (sceneTypeListRL.isShown()) {
			sceneTypeListRL.setVisibility(View.GONE);
			sceneType_dropIconIV.setBackgroundResource(R.drawable.to_right);
		} else {
			sceneTypeListRL.setVisibility(View.VISIBLE);
			sceneType_dropIconIV.setBackgroundResource(R.drawable.to_down);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: extras are read first, then the form is set up, the adapter is attached
		// to the shared list, and the device request is sent before the listeners are wired.
		super.onCreate(savedInstanceState);
		//获取情景名称
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getLong returns 0 when the key is missing, so 0 is turned into null to mark a new
			// scene.
			this.sceneId = bundle.getLong("sceneId");
			this.sceneId = Long.valueOf(0).equals(this.sceneId) ? null : this.sceneId;
			this.sceneName = bundle.getString("sceneName");
			// containsKey is needed because getInt would give 0 for a missing key. A missing type
			// therefore stays null and the user must choose one.
			if (bundle.containsKey("sceneTypeId")) {
				this.sceneTypeId = bundle.getInt("sceneTypeId");
			}
		}
		
		this.name_writesET.setText(StringUtil.emptyOpt(sceneName));
		this.name_writesET.setSelection(this.name_writesET.length());//将光标定位到文字末尾
		ComInPutFilter.setEtFilter(name_writesET);
		
		device_listLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// For a preset scene the name cannot be edited and the type chooser is hidden.
		if (bundle != null && StringUtil.isNotBlank(bundle.getString("presetScene"))) {//预设情景是不可以选择的
			this.name_writesET.setFocusable(false);
			choseSceneTypeRL.setVisibility(View.GONE);
		} else {
			choseSceneTypeRL.setVisibility(View.VISIBLE);
		}
		// For the timer scene type the chooser is hidden, the button reads "next" and its click is
		// replaced so it calls toSceneTimer instead of saveAllChange.
		if (SceneTimerList.TIMER_SCENE_TYPE_ID.equals(sceneTypeId)) {
			choseSceneTypeRL.setVisibility(View.GONE);
			sceneDeviceItemAddBT.setText(R.string.next);
			sceneDeviceItemAddBT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toSceneTimer();
				}
			});
		}
		
		// The list is created before the adapter so both share one instance.
		if (sceneAddItemList == null) sceneAddItemList = new ArrayList<>();
		if (sceneDeviceAddAdapter == null) {
			sceneDeviceAddAdapter = new SceneDeviceAddAdapter(this, sceneAddItemList);
		}
		
	    device_listLV.setAdapter(sceneDeviceAddAdapter);
		
	    // Sends the device request right away; the list stays empty until the response arrives.
	    dataListChanged(true);
        
		scene_device_check_allCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int select_count = 0;
				// Ignored while selectedStatusChange is syncing the checkbox; otherwise every
				// item's selection is forced to match the checkbox.
				if(passive){
		                    for (DeviceItemInfo currentdevicesItemInfo : sceneAddItemList) {
		        	        currentdevicesItemInfo.setIsSelected(isChecked);
		        			// Each channel keeps its "on" id and anything else, null included,
		        			// becomes "off". A status2 of null or 2 becomes 2, and 3 stays 3; the
		        			// pairs are 1/0, 3/2 and 5/4.
		        			currentdevicesItemInfo.setStatus1Id(Integer.valueOf(1).equals(currentdevicesItemInfo.getStatus1Id()) ? 1 : 0);
		                    currentdevicesItemInfo.setStatus2Id(Integer.valueOf(3).equals(currentdevicesItemInfo.getStatus2Id()) ? 3 : 2);
		                    currentdevicesItemInfo.setStatus3Id(Integer.valueOf(5).equals(currentdevicesItemInfo.getStatus3Id()) ? 5 : 4);
		                    if (currentdevicesItemInfo.getIsSelected()) select_count++;
		        			
		                    }
					 sceneDeviceAddAdapter.notifyDataSetChanged();
					 // Since every item now has the same selection, the count is either the list
					 // size or 0, and 0 clears the label.
					 if (select_count > 0) {
		               deviceCount.setText(select_count + "");
		               } else {
		               deviceCount.setText("");
		               }
					 
					// The all-on/all-off switch is only offered while everything is checked.
					if(isChecked){
						select_allASB.setVisibility(View.VISIBLE);
					}else{
						select_allASB.setVisibility(View.GONE);
					}
					
				}
				
			}
		});
	    
	    
	    select_allASB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Sets every channel of every item on (1, 3, 5) or off (0, 2, 4), whether or
                    // not the item is selected.
                    for (DeviceItemInfo currentdevicesItemInfo : sceneAddItemList) {
            			currentdevicesItemInfo.setStatus1Id(isChecked ? 1 : 0);
                        currentdevicesItemInfo.setStatus2Id(isChecked ? 3 : 2);
                        currentdevicesItemInfo.setStatus3Id(isChecked ? 5 : 4);
                   }
				sceneDeviceAddAdapter.notifyDataSetChanged();
				
			}
		});
	    // A click listener makes the dim background clickable, so taps on it are used up and do
	    // not reach the views underneath; the touch listener returns false so that normal handling
	    // still runs.
	    numberValueBGView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {}
		});
	    numberValueBGView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        @SuppressLint("ClickableViewAccessibility")
	        public boolean onTouch(View v, MotionEvent event) {
	        	return false;
	        }
	    });
	    // Delay choices run from 0 to 60 inclusive, so 61 labels are needed: "0 s" through "60 s".
	    numberValuePicker.setMinValue(0);
	    numberValuePicker.setMaxValue(60);
	    numberValuePicker.setValue(0);
	    numberValuePicker.setFocusable(true);
	    numberValuePicker.setFocusableInTouchMode(true);
	    String[] displayData = new String[61];
	    for (int i = 0; i <= 60; i++) {
	    	displayData[i] = i + " s";
	    }
	    numberValuePicker.setDisplayedValues(displayData);
	    cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideNumberValueView();
			}
		});
	    // finally hides the overlay even when the registered callback throws.
	    confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int value = numberValuePicker.getValue();
				try {
					confirmCallBack.callback(value);
				} finally {
					hideNumberValueView();
				}
			}
		});
	}
	
	@IocView(id=R.id.numberValueLL)
	private LinearLayout numberValueLL;
	
	@IocView(id=R.id.cancel_button)
	private Button cancel_button;
	
	@IocView(id=R.id.confirm_button)
	private Button confirm_button;
	
	@IocView(id=R.id.numberValueBGView)
	private View numberValueBGView;
	
	@IocView(id=R.id.numberValuePicker)
	private NumberPicker numberValuePicker;
	
	/**
	 * Set through setConfirmCallBack and given the picker's value on confirm; it must be set
	 * before the overlay is shown.
	 */
	private ConfirmCallBack confirmCallBack;
	
	public static interface ConfirmCallBack {
		public void callback(int value);
	}
	
	/**
	 * Re-syncs the check-all box with the items without rewriting them. With an empty list, 0
	 * equals size 0, so the box ends up checked.
	 */
	public void selectedStatusChange() {
		passive = false;
		 int select_count = 0;
         for (DeviceItemInfo currentdevicesItemInfo : sceneAddItemList) {
             if (Boolean.TRUE.equals(currentdevicesItemInfo.getIsSelected())) select_count++;
         }
         if (select_count == sceneAddItemList.size()) {
        	 scene_device_check_allCB.setChecked(true);
         }else{
        	 scene_device_check_allCB.setChecked(false);
         }
         passive = true;
	}
	
	public void setNumberValue(int value) {
		numberValuePicker.setValue(value);
	}
	
	public void setConfirmCallBack(ConfirmCallBack confirmCallBack) {
		this.confirmCallBack = confirmCallBack;
	}
	
	public void hideNumberValueView() {
		numberValueBGView.setVisibility(View.GONE);
		numberValueLL.setVisibility(View.GONE);
	}
	
	public void showNumberValueView() {
		numberValueBGView.setVisibility(View.VISIBLE);
		numberValueLL.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void deviceActiveChanged(int deviceTypeId, Long deviceId) {
		super.deviceActiveChanged(deviceTypeId, deviceId);
	}
	
	/**
	 * Requests the device list with comeReqeustFlag "1", adding sceneId when editing so the
	 * response carries that scene's states. notifyFresh controls whether the adapter is notified
	 * after the list is replaced.
	 */
	public void dataListChanged(final boolean notifyFresh) {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("comeReqeustFlag", "1");
		if (StringUtil.isNotBlank(sceneId)) {
			params.put("sceneId", sceneId);
		}
		String getDeviceListByComeRequestFlag = GlobalParams.getDeviceGetDeviceListByComeRequestFlagHttpRequestURL(this);
		
		HttpUtil.sendCommonHttpRequest(this, R.string.space, null, null/*如果出现异常，去掉[空间操作]，不提示异常给用户*/, getDeviceListByComeRequestFlag, params, new HttpUtil.HttpRequestSuccessCallBack() {
			
			@Override
			protected void success(JSONObject jsonOBJ) throws Exception {
				Gson gson = new Gson();
				List<DeviceItemInfo> devicesItemInfoListTemp = gson.fromJson(jsonOBJ.getString("devices"), 
						new TypeToken<List<DeviceItemInfo>>(){}.getType());
				List<DeviceItemInfo> devicesItemInfoHiddenList = new ArrayList<>();//过滤保存数
	            for (DeviceItemInfo currentdevicesItemInfo : devicesItemInfoListTemp) {
	            	String statusIdStr = currentdevicesItemInfo.getSceneDeviceStateId();
	            	// Items of this device type are collected here and removed after the loop,
	            	// because removing them from the list being iterated would fail.
	            	if (currentdevicesItemInfo.getDeviceTypeId().intValue() == 52) {//不在情景中显示的设备类型
	            		devicesItemInfoHiddenList.add(currentdevicesItemInfo);
	            	}
	            	
            		// Splits a saved state such as "1,3,5" into status1 1, status2 3 and status3
            		// 5. "0" sets only status1, and a blank value leaves the ids as parsed.
            		if (StringUtil.isNotBlank(statusIdStr)) {
            			String[] statusIdArr = statusIdStr.split(",");
                        currentdevicesItemInfo.setStatus1Id(Integer.valueOf(statusIdArr[0]));
                        if (statusIdArr.length > 1) {
                            currentdevicesItemInfo.setStatus2Id(Integer.valueOf(statusIdArr[1]));
                            if (statusIdArr.length > 2) {
                                currentdevicesItemInfo.setStatus3Id(Integer.valueOf(statusIdArr[2]));
                            }
                        }
                    }
	            }
	            
	            for (DeviceItemInfo currentdevicesItemInfo : devicesItemInfoHiddenList) {
	            	devicesItemInfoListTemp.remove(currentdevicesItemInfo);
	            }
				
				// Refills in place instead of assigning a new list, so the adapter keeps its
				// reference.
				sceneAddItemList.clear();
				sceneAddItemList.addAll(devicesItemInfoListTemp);//复制集合
				// Orders items by DeviceItemInfo's own compareTo.
				Collections.sort(sceneAddItemList);//升序列表
					
				if (notifyFresh) sceneDeviceAddAdapter.notifyDataSetChanged();
				
				if (sceneTypeAdapter == null) {//刷新情景类型
					sceneTypeList = new ArrayList<SceneTypeModel>();
					sceneTypeAdapter = new SceneTypeAdapter(SceneDeviceAddItem.this, sceneTypeList);
					
					JSONArray serverTimeJsonArr = jsonOBJ.getJSONArray("sceneTypes");
					for (int i = 0; i < serverTimeJsonArr.length(); i++) {
						JSONObject sceneTypeJsonOBJ = serverTimeJsonArr.getJSONObject(i);
						Integer currentSceneTypeId = sceneTypeJsonOBJ.getInt("id");
						String currentSceneTypeName = sceneTypeJsonOBJ.getString("name");
						SceneTypeModel sceneTypeModel = new SceneTypeModel();
						sceneTypeModel.setId(currentSceneTypeId);
						sceneTypeModel.setName(currentSceneTypeName);
						
						// Marks the type passed in the extras as selected and shows its name in
						// the chooser.
						if (currentSceneTypeId.equals(sceneTypeId)) {//显示选中的情景类型
							sceneTypeModel.setIsSelected(true);
							sceneType_selectedValueTV.setText(currentSceneTypeName);
						} else {
							sceneTypeModel.setIsSelected(false);
						}
						
						sceneTypeList.add(sceneTypeModel);
					}
					// Orders scene types by SceneTypeModel's own compareTo before the list is
					// attached.
					Collections.sort(sceneTypeList);//升序列表
					
					sceneTypeAdapter.setOnSelectListener(new SceneTypeAdapter.OnSelectListener() {
						@Override
						public void onSelected(String sceneTypeName, Integer sceneTypeId, int position) {
							// Picking a type stores its id in the field that validation and
							// saveAllChange read.
							SceneDeviceAddItem.this.sceneTypeId = sceneTypeId;
							sceneType_selectedValueTV.setText(sceneTypeName);
						}
					});
					sceneTypeListLV.setAdapter(sceneTypeAdapter);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
