/*
 * Settings screen for the stored main player entity: it sends a new main name typed by the user
 * and lets them pick a room from a list fetched over HTTP, saving the picked room back to the
 * entity. onCreate loads the entity, registers on EventBus and wires listeners. onResume starts
 * the player receive thread, the search and the query timer, rebuilds the room popup from the
 * entity, then requests the room list that fills it. Name-change results arrive as
 * ChangeMainNameEvent and are shown as toasts; onDestroy unregisters from EventBus and dismisses
 * the popup.
 */
package com.pelmevia.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.bus.event.BoshengPlayerEvent;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Room;
import com.pelmevia.orm.entity.BoshengMusicPlayer;
import com.pelmevia.util.BoShengMusicPlayerUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoShengManagementSettingActivity extends Activity implements View.OnClickListener {
	private TextView headLine_back_btn;
	private TextView headLine_titleTV;
	private TextView headLine_confirm_btn;
	private EditText modify_device_name_ET;
	private PopupWindow roomTypePopupWindow;
	private LinearLayout room_type_ll;
	private TextView room_type_TV;
	private BoShengCommenListAdapter roomTypeListAdapter;
	/**
	 * The list handed to the popup adapter; the room request refills it in place and never
	 * replaces it.
	 */
	private List<Room> roomTypeList = new ArrayList<Room>();
	private ListView roomTypeListView;
	/**
	 * Checked row passed to the adapter when the popup is built; initInfo sets it from the
	 * entity's stored room position, otherwise it stays 0.
	 */
	private int initialPosition = 0;
	private LinearLayout device_info_ll;
	
	private String currentMainName;
	
	/**
	 * Sorted copy of the fetched rooms; roomTypeList is rebuilt from it in the same order, so a
	 * stored position indexes that sorted order.
	 */
	private List<Room> roomList = new ArrayList<Room>();
	/**
	 * Loaded in onCreate and replaced by updateDbInfo after each room pick.
	 */
	private BoshengMusicPlayer currentMainPlayer;
	
	/**
	 * Set on the popup's list container layout, so a click there closes the popup.
	 */
	private View.OnClickListener roomTypeItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (roomTypePopupWindow != null) {
				if (roomTypePopupWindow.isShowing()) {
					hideRoomTypePopWindow();
				}
			}
		}
	};

	private void bindViews() {
		headLine_back_btn = (TextView) findViewById(R.id.headLine_back_btn);
		headLine_titleTV = (TextView) findViewById(R.id.headLine_titleTV);
		headLine_confirm_btn = (TextView) findViewById(R.id.headLine_confirm_btn);
		modify_device_name_ET = (EditText) findViewById(R.id.modify_device_name_ET);
		room_type_ll = (LinearLayout) findViewById(R.id.room_type_ll);
		room_type_TV = (TextView) findViewById(R.id.room_type_TV);
		device_info_ll = (LinearLayout) findViewById(R.id.device_info_ll);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bosheng_management_setting_layout);
		EventBus.getDefault().register(this);
		this.currentMainPlayer = HelperUtil.getEntity(this,
				BoshengMusicPlayer.class);
		// finish does not end onCreate, so bindViews and setListeners still run when no entity is
		// stored.
		if (currentMainPlayer == null) {
			finish();
			this.overridePendingTransition(R.anim.move_left_in_activity,
					R.anim.move_right_out_activity);
		}
		bindViews();
		
		setListeners();
	}

	private void hideRoomTypePopWindow() {
		if (roomTypePopupWindow != null) {
			if (roomTypePopupWindow.isShowing()) {
				roomTypePopupWindow.dismiss();
			}
		}
	}
	
	/**
	 * Reached through the EventBus registration made in onCreate; only ChangeMainNameEvent is
	 * handled, and other events are ignored.
	 */
	public void onEventMainThread(Object msg) {
		if (msg instanceof BoshengPlayerEvent.ChangeMainNameEvent) {
			boolean isSuccess = ((BoshengPlayerEvent.ChangeMainNameEvent) msg).isSuccess();
			if (isSuccess) {
				ToastUtil.showToast(
						BoShengManagementSettingActivity.this,
						this.getResources().getString(
								R.string.bosheng_mamagement_activity_main_name_change_success));
			} else {
				ToastUtil.showToast(
						BoShengManagementSettingActivity.this,
						this.getResources().getString(
								R.string.bosheng_mamagement_activity_main_name_change_failed));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BoShengMusicPlayerUtil
				.startAuxdioMusicPlayerReceiveThread(this, null);
		BoShengMusicPlayerUtil.searchPlayers(this, false);
		BoShengMusicPlayerUtil.startQueryTimer(this, 0L, 2000L, 2000L);
		
		// The popup and its adapter must exist before dataListChanged, since the request's success
		// callback notifies roomTypeListAdapter.
		initRoomTypePopWindow();
		dataListChanged();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BoShengMusicPlayerUtil.stopAuxdioMusicPlayerReceiveThread();
		BoShengMusicPlayerUtil.stopQueryTimer(); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		hideRoomTypePopWindow();
	}
	
	/**
	 * Requests the room list with the base request parameters; on success it parses the roomList
	 * JSON array with Gson into Room objects.
	 */
	public void dataListChanged() {
		Map<String, Object> map = HttpUtil
				.getBaseRequestParams(BoShengManagementSettingActivity.this);
		HttpUtil.sendCommonHttpRequest(BoShengManagementSettingActivity.this,
				R.string.loading,
				null,
				null,
				GlobalParams
						.getRoomGetRoomListHttpRequestURL(BoShengManagementSettingActivity.this),
				map, new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					protected void success(JSONObject jsonData)
							throws Exception {
						JSONArray jsonArray = jsonData.getJSONArray("roomList");
						Type listType = new TypeToken<List<Room>>() {
						}.getType();
						Gson gson = new Gson();
						List<Room> remoteRoomList = gson.fromJson(
								jsonArray.toString(), listType);
						// Both lists are cleared before refilling, so repeated resumes do not
						// append duplicates; sorting uses Room's natural order.
						roomList.clear();
						roomTypeList.clear();
						roomList.addAll(remoteRoomList);
						Collections.sort(roomList);
						for (int i = 0; i < roomList.size(); i++) {
							Room temp = roomList.get(i);
							roomTypeList.add(temp);
						}
						roomTypeListAdapter.notifyDataSetChanged();
					}
				});
	}

	private void setListeners() {
		headLine_back_btn.setOnClickListener(this);
		headLine_confirm_btn.setOnClickListener(this);
		room_type_ll.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLine_back_btn:
			finish();
			this.overridePendingTransition(R.anim.move_left_in_activity,
					R.anim.move_right_out_activity);
			break;
		case R.id.headLine_confirm_btn:
			// The typed text is sent as the new name with the stored entity's connect IP; the
			// screen stays open, and the toast in onEventMainThread reports the result when a
			// ChangeMainNameEvent arrives.
			currentMainName = modify_device_name_ET.getText().toString();
			if (currentMainName != null) {
				BoShengMusicPlayerUtil.sendSetMainNameCommand(this, currentMainPlayer.getConnectIp(),"01", "00", currentMainName);
			}
			this.overridePendingTransition(R.anim.move_left_in_activity,
					R.anim.move_right_out_activity);
			break;
		// Toggles the popup: a click while it is showing closes it.
		case R.id.room_type_ll:
			if (roomTypePopupWindow != null) {
				if (!roomTypePopupWindow.isShowing()) {
					showRoomTypePopWindow();
				} else {
					hideRoomTypePopWindow();
				}
			}
			break;
		default:
			break;
		}
	}

	private void showRoomTypePopWindow() {
		if (roomTypePopupWindow != null) {
			if (!roomTypePopupWindow.isShowing()) {
				roomTypePopupWindow.showAsDropDown(
						findViewById(R.id.room_type_ll), 0, 0,
						Gravity.BOTTOM);
			}
		}
	}
	
	private int getScreenHeight() {
		WindowManager wm = (WindowManager) BoShengManagementSettingActivity.this
				  .getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	private int getScreenWidth() {
		WindowManager wm = (WindowManager) BoShengManagementSettingActivity.this
				  .getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();	}
	
	private void initRoomTypePopWindow() {
		hideRoomTypePopWindow();
		View popContentView = LayoutInflater.from(
				BoShengManagementSettingActivity.this).inflate(
				R.layout.bosheng_player_setting_room_type_popwindow_layout,
				null);
		roomTypePopupWindow = new PopupWindow(popContentView,
				getScreenWidth(), (int) ((getScreenHeight() / 3.0) * 2), true);
		roomTypePopupWindow
				.setAnimationStyle(R.style.bosheng_commen_popwindow_inverse_anim_style);
		ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
		roomTypePopupWindow.setBackgroundDrawable(colorDrawable);
		RelativeLayout roomTypeListRL = (RelativeLayout) popContentView
				.findViewById(R.id.player_setting_room_type_list_RL);
		roomTypeListRL.setOnClickListener(roomTypeItemClickListener);
		roomTypeListView = (ListView) popContentView
				.findViewById(R.id.player_setting_room_type_list_LV);
		// Must run before the adapter is built so initialPosition already holds the stored room
		// position.
		initInfo();
		roomTypeListAdapter = new BoShengCommenListAdapter(
				BoShengManagementSettingActivity.this, roomTypeList,
				initialPosition,
				R.layout.bosheng_player_setting_room_type_item_layout, true);
		roomTypeListView.setAdapter(roomTypeListAdapter);
		roomTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the check mark, shows the room name and saves the room name and position
				// to the entity at once; the room choice needs no confirm click.
				roomTypeListAdapter.updateCheckPosition(position);
				room_type_TV.setText(roomTypeList.get(position)
						.getRoomName());
				updateDbInfo(position);
				roomTypeListAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Fills the name field and room label from the stored entity. Null fields leave the views and
	 * initialPosition unchanged, and a name already in the field is kept.
	 */
	private void initInfo() {
		String room_type = null;
		Integer room_type_position = null;
		String mainName = null;
		if (currentMainPlayer != null) {
			room_type = currentMainPlayer.getSubPlayerRoomName();
			if (room_type != null) {
				room_type_TV.setText(room_type);
			}
			room_type_position = currentMainPlayer
					.getSubPlayerRoomNamePosition();
			mainName = currentMainPlayer.getCname();
			if (mainName != null && modify_device_name_ET.length() == 0) {
				modify_device_name_ET.setText(mainName);
			}
			if (room_type_position != null) {
				initialPosition = room_type_position;
			}
		}
	}
	
	private void updateDbInfo(int position) {
		// Re-reads the entity and keeps it as currentMainPlayer, so later reads see the new room.
		BoshengMusicPlayer player = HelperUtil.getEntity(this,
				BoshengMusicPlayer.class);
		if(player != null) {
			player.setSubPlayerRoomName(roomTypeList.get(position).getRoomName());
			player.setSubPlayerRoomNamePosition(position);
			HelperUtil.modifyEntity(this, player);	
			currentMainPlayer = player;
		}
	}
}
