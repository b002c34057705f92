/*
 * Lets the user rename one sub music player and assign it to a room, saving both in the local
 * entity store. The player arrives as a parcelable extra, and its database row is always looked up
 * by its main and sub player ids. Each onResume starts an HTTP request for the room list and then
 * rebuilds the room popup and its adapter. initInfo loads the saved room name, room position and
 * device name before the adapter is created. Picking a room saves it at once, while the device
 * name is saved only when the confirm button is pressed.
 */
package com.pelmevia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.BoShengCommenListAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Room;
import com.pelmevia.orm.entity.BoshengSubMusicPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoShengPlayerSettingActivity extends Activity implements OnClickListener{
	private TextView headLine_back_btn;
	private TextView headLine_titleTV;
	private TextView headLine_confirm_btn;
	private EditText modify_device_name_ET;
	private LinearLayout room_type_ll;
	private TextView room_type_TV;
	private LinearLayout device_info_ll;

	
	/** 所有房间类型列表 */
	private List<Room> roomList = new ArrayList<Room>();
	/** 弹出框中显示的房间列表 */
	private List<Room> roomTypeList = new ArrayList<Room>();
	
	/**
	 * Stays null until initInfo loads a name or the confirm button stores the edit text; once set,
	 * later resumes no longer overwrite the edit field from the database.
	 */
	private String currentDeviceName;
	
	private BoshengSubMusicPlayer currentSubPlayer;
	
	/** 房间类型listview的适配器 */
	private BoShengCommenListAdapter roomTypeListAdapter;
	/** 房间类型弹出框 */
	private PopupWindow roomTypePopupWindow;
	private ListView roomTypeListView;
	
	
	/**
	 * Attached to the popup's outer container, so a tap there closes the popup.
	 */
	private OnClickListener roomTypeItemClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(roomTypePopupWindow != null && roomTypePopupWindow.isShowing()){
				hideRoomTypePopWindow();
			}
		}
	};
	
	/**
	 * Initial checked row passed to the adapter; stays -1 unless the database row has a stored
	 * room position.
	 */
	private int initialPosition = -1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bo_sheng_player_setting);
		
		
		//获取当前子播放器
		Intent intent = getIntent();
		// Without this extra, the activity finishes with the slide-out animation.
		currentSubPlayer = intent.getParcelableExtra("currentSubPlayer");
		if (currentSubPlayer == null) {
			finish();
			overridePendingTransition(R.anim.move_left_in_activity,R.anim.move_right_out_activity);
		}
				
		// Views must be bound before setListeners and before initInfo, which writes into them.
		bindViews();
		
		setListeners();
	}

	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The request runs asynchronously, while initRoomTypePopWindow runs right away. The
		// response handler therefore notifies the adapter that this resume has just created.
		dataListChanged();
		
		initRoomTypePopWindow();
	}

	/**
	 * 请求room类型的列表
	 */
	public void dataListChanged() {
		final Integer loadingResId = R.string.loading;
		
		Map<String, Object> params = HttpUtil.getBaseRequestParams(BoShengPlayerSettingActivity.this);
		
		HttpUtil.sendCommonHttpRequest(BoShengPlayerSettingActivity.this, loadingResId, null, null,GlobalParams.getRoomGetRoomListHttpRequestURL(BoShengPlayerSettingActivity.this), params, new HttpUtil.HttpRequestSuccessCallBack(){
			
			@Override
			protected void success(JSONObject jb) throws Exception {
				JSONArray ja = jb.getJSONArray("roomList");
				// Gson turns the "roomList" JSON array into Room objects, which replace both lists
				// in full on every response.
				List<Room> roomTempList = new Gson().fromJson(ja.toString(),
						new TypeToken<List<Room>>() {
						}.getType());
				
				roomList.clear();
				roomTypeList.clear();
				
				roomList.addAll(roomTempList);
				Collections.sort(roomList);
				
				
				for (int i = 0; i < roomList.size(); i++) {
					Room room = roomList.get(i);
					roomTypeList.add(room);
				}
		
				
				// The adapter shows roomTypeList, so this redraws the popup rows with the new
				// rooms.
				roomTypeListAdapter.notifyDataSetChanged();
			}

		});

	}



	/**
	 * 获取屏幕高度
	 */
	@SuppressWarnings("deprecation")
	private int getScreenHeight() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Uses the deprecated Display getters, hence the warning suppression.
		int screenHeight = display.getHeight();
		return screenHeight;
	}
	
	
	/**
	 * 获取屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	private int getScreenWidth() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}
	
	
	
	@SuppressWarnings("deprecation")
	private void initRoomTypePopWindow(){
		// A popup may still exist from an earlier resume, so any showing one is dismissed before
		// it is replaced.
		hideRoomTypePopWindow();
		View roomTypePopupWindow_view = LayoutInflater.from(this).inflate(R.layout.bosheng_player_setting_room_type_popwindow_layout, null,false);
		
		// Full screen width and two thirds of the height, so a 1920-pixel screen gives 1280. The
		// true flag makes the popup focusable.
		roomTypePopupWindow = new PopupWindow(roomTypePopupWindow_view, getScreenWidth(), (int) (getScreenHeight()/3.0*2), true);  
		
		roomTypePopupWindow.setAnimationStyle(R.style.bosheng_commen_popwindow_inverse_anim_style); 
        
		// Semi-transparent black backdrop behind the popup content.
		ColorDrawable dw = new ColorDrawable(0xB0000000);  
		roomTypePopupWindow.setBackgroundDrawable(dw);
		
        
		RelativeLayout room_type_list_RL = (RelativeLayout)roomTypePopupWindow_view.findViewById(R.id.player_setting_room_type_list_RL);
		room_type_list_RL.setOnClickListener(roomTypeItemClickListener);
		
		
		roomTypeListView = (ListView)roomTypePopupWindow_view.findViewById(R.id.player_setting_room_type_list_LV);
		

		// Must run before the adapter is built, because it sets initialPosition, which the adapter
		// takes as its first checked row.
		initInfo();
		roomTypeListAdapter  = new BoShengCommenListAdapter(this,roomTypeList,initialPosition,R.layout.bosheng_player_setting_room_type_item_layout,true);
		
		roomTypeListView.setAdapter(roomTypeListAdapter);
		
		
		roomTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A tap checks the row, shows its name and saves name and position to the database
				// right away, with no confirm step.
				roomTypeListAdapter.updateCheckPosition(position);
				
				room_type_TV.setText(roomTypeList.get(position).getRoomName());
				
				updateDbInfo(position);
				
				roomTypeListAdapter.notifyDataSetChanged();
			}
		
		});
	}
	
	
	private void initInfo(){
		// The main and sub player ids together select the stored row; if none exists, the text
		// views keep their layout values.
		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		Map<String,Object> filterMap = new HashMap<String,Object>();
		filterMap.put("mainPlayerId", mainPlayerId);
		filterMap.put("subPlayerId", subPlayerId);
		
		BoshengSubMusicPlayer dbSubPlayer = HelperUtil.getEntityByfilterMap(this, BoshengSubMusicPlayer.class, filterMap);
		
		if (dbSubPlayer != null) {
			String roomName = dbSubPlayer.getSubPlayerRoomName();
			if (roomName != null) {
				room_type_TV.setText(roomName);
			}
			
			Integer namePosition = dbSubPlayer.getSubPlayerRoomNamePosition();
			
			String deviceName = dbSubPlayer.getSubPlayerDeviceName();
			// The database name is used only on the first load; a name already confirmed in this
			// activity is not overwritten.
			if (deviceName != null && currentDeviceName == null) {
				modify_device_name_ET.setText(deviceName);
				currentDeviceName = deviceName;
			}
			
			if (namePosition != null) {
				initialPosition = namePosition; 
			}
		}
		
	}
	
	/**
	 * Saves the room name and its list position. If no row matches the player ids, the choice is
	 * only shown and not stored.
	 */
	private void updateDbInfo(int position){
		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		Map<String,Object> filterMap = new HashMap<String,Object>();
		filterMap.put("mainPlayerId", mainPlayerId);
		filterMap.put("subPlayerId", subPlayerId);
		
		BoshengSubMusicPlayer dbSubPlayer = HelperUtil.getEntityByfilterMap(this, BoshengSubMusicPlayer.class, filterMap);
		
		if (dbSubPlayer != null) {
			String roomName = roomTypeList.get(position).getRoomName();
			dbSubPlayer.setSubPlayerRoomName(roomName);
			dbSubPlayer.setSubPlayerRoomNamePosition(position);
			
			HelperUtil.modifyEntity(this, dbSubPlayer);
		}
		
	}

	
	private void storeCurrentStatus(){
		
	}
	
	
	private void setListeners(){
		headLine_back_btn.setOnClickListener(this);
		headLine_confirm_btn.setOnClickListener(this);
		room_type_ll.setOnClickListener(this);
		device_info_ll.setOnClickListener(this);
	}
	
	
	
	private void bindViews(){
		headLine_back_btn = (TextView)findViewById(R.id.headLine_back_btn);
		headLine_titleTV = (TextView)findViewById(R.id.headLine_titleTV);
		headLine_confirm_btn = (TextView)findViewById(R.id.headLine_confirm_btn);		
		modify_device_name_ET = (EditText)findViewById(R.id.modify_device_name_ET);		
		room_type_ll = (LinearLayout)findViewById(R.id.room_type_ll);		
		room_type_TV = (TextView)findViewById(R.id.room_type_TV);		
		device_info_ll = (LinearLayout)findViewById(R.id.device_info_ll);		
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.headLine_back_btn:
			finish();
			overridePendingTransition(R.anim.move_left_in_activity,R.anim.move_right_out_activity);
			break;
		case R.id.headLine_confirm_btn:
			
			// Whatever the edit field holds, including an empty string, is written as the device
			// name. The activity then closes.
			currentDeviceName = modify_device_name_ET.getText().toString();
			
			if (currentDeviceName != null) {
				String mainPlayerId = currentSubPlayer.getMainPlayerId();
				String subPlayerId = currentSubPlayer.getSubPlayerId();
				Map<String,Object> filterMap = new HashMap<String,Object>();
				filterMap.put("mainPlayerId", mainPlayerId);
				filterMap.put("subPlayerId", subPlayerId);
				
				BoshengSubMusicPlayer dbSubPlayer = HelperUtil.getEntityByfilterMap(this, BoshengSubMusicPlayer.class, filterMap);
				
				if (dbSubPlayer != null) {
					dbSubPlayer.setSubPlayerDeviceName(currentDeviceName);
					
					HelperUtil.modifyEntity(this, dbSubPlayer);
				}
			}
			
			finish();
			overridePendingTransition(R.anim.move_left_in_activity,R.anim.move_right_out_activity);
			
			break;
		case R.id.room_type_ll:
			// The row toggles the popup; before the first onResume builds the popup, the tap does
			// nothing.
			if(roomTypePopupWindow != null){
				if(!roomTypePopupWindow.isShowing()){
					showRoomTypePopWindow();
				}else{
					hideRoomTypePopWindow();
				}
			}
			break;
		case R.id.device_info_ll:
			Intent intent = new Intent(BoShengPlayerSettingActivity.this,BoShengDeviceInfoActivity.class);
			
			startActivity(intent);
			// Uses the opposite slide animations to those for closing this screen.
			overridePendingTransition(R.anim.move_left_out_activity,R.anim.move_right_in_activity);
			break;
		}
	}
	
	
	/**
	 * 显示房间类型选项的popwindow.
	 */
	private void showRoomTypePopWindow(){
		if(roomTypePopupWindow != null){
			if(!roomTypePopupWindow.isShowing()){
				// Anchored below the room row with no offset.
				roomTypePopupWindow.showAsDropDown(findViewById(R.id.room_type_ll), 0, 0, Gravity.BOTTOM);
			}
		}
	}
	
	/**
	 * 隐藏房间类型选项的popwindow.
	 */
	private void hideRoomTypePopWindow(){
		if(roomTypePopupWindow != null){
			if(roomTypePopupWindow.isShowing()){
				roomTypePopupWindow.dismiss();
			}
		}
	}
	

	
}
