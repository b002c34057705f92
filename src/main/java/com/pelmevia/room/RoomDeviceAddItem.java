/*
 * One screen both creates a room and edits an existing one: a roomId in the launching extras
 * selects the modify request, its absence the add request. On create it reads the extras, fills
 * the name field and loads the selectable devices together with the list of room types. The type
 * row opens RoomTypeActivity with request code 1, and a result code 2 brings back the chosen type
 * id and name. Submitting checks that a name and a type are set, then sends the name, the type id
 * and the selected device ids. A success updates the local device-room cache for every listed
 * device, broadcasts a type 84 push action and finishes with result 8 carrying the new name.
 */
package com.pelmevia.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.RoomDeviceAddAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceItemInfo;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.ComInPutFilter;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间添加和房间修改进入的界面，根据参数中是否含有roomId加以区分！公用一个交互界面
 * 
 */
public class RoomDeviceAddItem extends ChangableActivity{
	/**
	 * Shared with the adapter and refilled in place by dataListChanged; each item's isSelected
	 * flag decides whether that device is sent with the room on submit.
	 */
	private List<DeviceItemInfo> roomAddItemList;
	private boolean isShowLoaddingMask = true;
	private RoomDeviceAddAdapter roomDeviceAddAdapter = null;
	private Button roomDeviceItemAddBT;
	private ListView device_listLV;
	/**
	 * Null means a new room is being added; set from the extras only when editing.
	 */
	private Long roomId = null;
	private String roomName = null;
	private Integer roomTypeId = null;
	
	/* 房间类型模块 begin */
	private EditText name_writesET;
	@IocView(id=R.id.roomType_dropIconIV)
	private ImageView roomType_dropIconIV;
	/**
	 * Raw JSON text of the room types array from the last load, passed unchanged to
	 * RoomTypeActivity.
	 */
	private String roomTypes = null;
	@IocView(id=R.id.roomType_selectedValueTV)
	private TextView roomType_selectedValueTV;
	/**
	 * Tapping the whole room-type row calls toggleRoomTypeDisplay.
	 */
	@IocView(click="toggleRoomTypeDisplay",id=R.id.choseRoomTypeRL)
	private RelativeLayout choseRoomTypeRL;
	/** 房间类型模块 end */
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.room_device_add, R.id.back , -1, new DeviceStatusClickView[0]);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 answered with result code 2 changes the type; any other result, such as
		// leaving the picker with back, keeps the previous type and label.
		if (1 == requestCode && 2 == resultCode){
			Bundle b = data.getExtras();
			if (b.containsKey("roomTypeId")){
				roomTypeId = b.getInt("roomTypeId");
			}
			if (b.containsKey("roomTypeName")){
				String roomTypeName = b.getString("roomTypeName");
				roomType_selectedValueTV.setText(roomTypeName);
			}
		}
	}

	/**
	 * 
	 * @Describe:打开房间类型选择页面
	 */
	public void toggleRoomTypeDisplay(View view){
		// The view argument is not used, which lets the submit check call this with null. Only
		// values that are already known go into the bundle.
		Bundle b = new Bundle();
		if (roomTypeId != null){
			b.putInt("roomTypeId", roomTypeId);
		}
		if (roomTypes != null){
			b.putString("roomTypes", roomTypes);
		}
		Intent intent = new Intent(this,RoomTypeActivity.class);
		intent.putExtras(b);
		startActivityForResult(intent, 1);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 获取传递过来的房间ID
		Bundle b = getIntent().getExtras();
		// The presence of this key is what later switches the submit to the modify URL.
		if (b.containsKey("roomId")){
			roomId = b.getLong("roomId");
		}
		if (b.containsKey("roomTypeId")){
			roomTypeId = b.getInt("roomTypeId");
		}
		
		if (b.containsKey("roomTypeName")) {
			String roomTypeName = b.getString("roomTypeName");
			roomType_selectedValueTV.setText(roomTypeName);
		}
		
		roomName = b.getString("roomName");
		
		device_listLV = (ListView) findViewById(R.id.roomDeviceItemAdd_listLV);
		roomDeviceItemAddBT = (Button) findViewById(R.id.roomDeviceItemAdd_BT);
		name_writesET = (EditText) findViewById(R.id.name_writesET);
		
		name_writesET.setText(StringUtil.emptyOpt(roomName));
		// Places the cursor after any existing name so the user continues typing at its end.
		name_writesET.setSelection(name_writesET.length());
		ComInPutFilter.setEtFilter(name_writesET);
		
		device_listLV.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));//去除黑色选择框			
		if (roomAddItemList == null) {
			roomAddItemList = new ArrayList<DeviceItemInfo>();
		}
		
		if (roomDeviceAddAdapter == null) {
			roomDeviceAddAdapter = new RoomDeviceAddAdapter(this, roomAddItemList);
		}
		device_listLV.setAdapter(roomDeviceAddAdapter);
		
		// Loads both the device list and the room types; in add mode the request carries no
		// roomId.
		dataListChanged(true);//填充我们需要进行修改的各项数据
		
		
		// 提交信息
		roomDeviceItemAddBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final RoomDeviceAddItem currentActivty = RoomDeviceAddItem.this;
				try {
					JSONArray devices = new JSONArray();//json数组
					// Only devices whose isSelected is TRUE are sent; a null flag counts as not
					// selected.
					for (DeviceItemInfo deviceItemInfo : roomAddItemList) {
						if (Boolean.TRUE.equals(deviceItemInfo.getIsSelected())) {
							JSONObject device = new JSONObject();
							device.put("typeId", 1);
							device.put("deviceId", deviceItemInfo.getDeviceId());
							devices.put(device);
						}
					}
					
					final String name = name_writesET.getText().toString();
					// The name is checked before the type, and either failure returns before any
					// request is sent. An empty name moves focus to the field and toggles the soft
					// keyboard; a missing type opens the type picker at once.
					if(StringUtil.isEmpty(name)){
						ToastUtil.showToast(RoomDeviceAddItem.this, R.string.input_room_name);
						name_writesET.setFocusable(true);
						name_writesET.setFocusableInTouchMode(true);
						name_writesET.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
						return;
					}else if (roomTypeId == null){
						ToastUtil.showToast(RoomDeviceAddItem.this, R.string.chose_room_type);
						toggleRoomTypeDisplay(null);//未选择房间类型时跳转到类型选择
						return;
					}
					
					String url = GlobalParams.getRoomAddRoomHttpRequestURL(currentActivty);
					Map<String, Object> params= HttpUtil.getBaseRequestParams(currentActivty);
					
					// With a roomId present the modify URL replaces the add URL and the id is sent
					// with the request.
					if(StringUtil.isNotBlank(roomId)){
						url = GlobalParams.getRoomModifyRoomHttpRequestURL(currentActivty);
						params.put("roomId" , roomId);
					}
					
					if(StringUtil.isNotBlank(roomTypeId)){
						params.put("roomTypeId" , roomTypeId);
					}
					
					params.put("roomName" , name);//上述为必选项
					params.put("devices" , devices);
					
					final Context context = RoomDeviceAddItem.this;
					HttpUtil.sendCommonHttpRequest(currentActivty, R.string.space, R.string.add_failure, url, params,
								new HttpUtil.HttpRequestCallBack() {
									
									@Override
									public void onSuccess(String value) throws Exception {
										final JSONObject json = new JSONObject(value);
										// Status 0 counts as success; any other status shows the
										// server's responseText in a dialog and the screen stays
										// open.
										if(json.getInt("status") == 0){
											// Every listed device is written to the cache, not
											// just the selected ones. Selected devices get the
											// entered name and a room id, which is the existing
											// roomId when editing or the roomId the server returns
											// when adding; unselected ones get null for both. For
											// example, when editing room 7, a selected device A is
											// cached in room 7 and an unselected device B loses
											// its room.
											for (DeviceItemInfo deviceItemInfo : roomAddItemList) {
												if(Boolean.TRUE.equals(deviceItemInfo.getIsSelected())){
													// 同步缓存
													HelperUtil.modifyDeviceRoom(context, deviceItemInfo.getDeviceId(), name, 
																			roomId!=null?roomId:json.getLong("roomId"));
												}else{
													HelperUtil.modifyDeviceRoom(context, deviceItemInfo.getDeviceId(), null, null);
												}
											}
											
											Bundle b=new Bundle();
											b.putInt("type", 84);
											Intent sendIntent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
											sendIntent.putExtras(b);
											context.sendBroadcast(sendIntent);
											Intent intent = new Intent();
											intent.putExtra("newRoomName", name);
											// RoomDevice reads newRoomName from this result to
											// update its title.
											setResult(8, intent);
											finish();
										}else{
											String responseText = json.getString("responseText");
											DialogUtil.showConfirmDialog(currentActivty, responseText);
										}
									}
								});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 
	 * @Describe:填充我们需要进行修改的各项数据
	 * @param isFresh
	 */
	public void dataListChanged(boolean isFresh){
		// Set to true on every call, so each load here shows the loading mask.
		isShowLoaddingMask = true;
		final RoomDeviceAddItem currentActivty = RoomDeviceAddItem.this;
		
		Integer LoadingMaskStringId = null;
		if(isShowLoaddingMask){
			LoadingMaskStringId = R.string.loading;
		}
		
		Map<String, Object> requestParamMap = HttpUtil.getBaseRequestParams(currentActivty);
		requestParamMap.put("comeReqeustFlag", "3");
		if (roomId != null) {
			requestParamMap.put("roomId" , roomId);
		}
		
		HttpUtil.sendCommonHttpRequest(currentActivty, LoadingMaskStringId, null, null,
						GlobalParams.getDeviceGetDeviceListByComeRequestFlagHttpRequestURL(currentActivty), 
						requestParamMap, new HttpUtil.HttpRequestSuccessCallBack() {
							
							@Override
							protected void success(JSONObject json) throws Exception {
					    		String deviceListStr= json.getString("devices");
					    		Gson gson = new Gson();
								@SuppressWarnings("unchecked")List<DeviceItemInfo> tempList = gson.fromJson(deviceListStr, new TypeToken<List<DeviceItemInfo>>(){}.getType());
								
							    roomAddItemList.clear();
							    roomAddItemList.addAll(tempList);
							    Collections.sort(roomAddItemList);//按DeviceItemInfo的compareTo排序
							    // The only caller passes true; with false the list changes without
							    // the view being told.
							    if(isFresh){
							    	roomDeviceAddAdapter.notifyDataSetChanged();
							    }
							    // The same key is read twice: getString keeps the array's JSON
							    // text for RoomTypeActivity, and getJSONArray walks the entries to
							    // find the label for the current type.
							    roomTypes = json.getString("roomTypes");
							    JSONArray curTemp = json.getJSONArray("roomTypes");
							    for (int i = 0; i < curTemp.length(); i++){
							    	JSONObject rt = curTemp.getJSONObject(i);
							    	Integer roomTypeId_ = rt.getInt("id");
							    	String roomTypeName_ = rt.getString("name");
							    	// With no type chosen yet (null) nothing matches and the label
							    	// keeps its text. With roomTypeId 2, the entry whose id is 2
							    	// supplies the label.
							    	if (roomTypeId_.equals(roomTypeId)){
							    		roomType_selectedValueTV.setText(roomTypeName_);
							    	}
							    }
							    isShowLoaddingMask = false;
							}
			});		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();	
	}
}
