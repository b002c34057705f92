/*
 * Lets the user pick a room type from a grid and hands the choice back to the activity that
 * started it. onCreate parses the "roomTypes" JSON extra into models, preselects the one matching
 * the "roomTypeId" extra and binds them to the grid. The adapter's select callback updates the
 * shared id and name fields, and back returns those fields as the result.
 */
package com.pelmevia.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.RoomTypeAdapter;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.model.RoomTypeModel;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomTypeActivity extends ChangableActivity {
	public static final int ROOM_TYPE_REQUEST_CODE = 1;
	/**
	 * Result code passed to setResult when the screen is closed through back.
	 */
	public static final int ROOM_TYPE_RESULT_CODE = 2;

	@IocView(id = R.id.roomTypeListGV)
	private GridView roomTypeListGV;
	@IocView(click = "back", id = R.id.back)
	private ImageView back;

	/**
	 * Current selection; both stay null until the extras or a grid tap set them.
	 */
	private Integer roomTypeId = null;
	private String roomTypeName = null;

	private List<RoomTypeModel> roomTypeList = null;
	private RoomTypeAdapter roomTypeAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (this.roomTypeAdapter == null) {
				// 这里，需要房间类型编号默认选中
				Bundle bundle = getIntent().getExtras();
				// Without this key roomTypeId stays null, so no item is preselected.
				if (bundle.containsKey("roomTypeId")) {
					this.roomTypeId = bundle.getInt("roomTypeId");
				}
				if (bundle.containsKey("roomTypes")) {
					this.roomTypeList = new ArrayList<RoomTypeModel>();
					this.roomTypeAdapter = new RoomTypeAdapter(this,
							this.roomTypeList);
					JSONArray roomTypeListJsonArray = new JSONArray(
							bundle.getString("roomTypes"));
					for (int i = 0; i < roomTypeListJsonArray.length(); i++) {
						JSONObject roomTypeJsonObject = roomTypeListJsonArray
								.getJSONObject(i);
						Integer roomTypeId2 = roomTypeJsonObject.getInt("id");
						String roomTypeName2 = roomTypeJsonObject
								.getString("name");
						RoomTypeModel roomTypeModel = new RoomTypeModel();
						roomTypeModel.setId(roomTypeId2);
						roomTypeModel.setName(roomTypeName2);
						// Integer.equals against null is false, so a missing id marks nothing. For
						// example, with id 3 and entries [{id:1},{id:3}], only the second is
						// selected and its name is stored.
						if (roomTypeId2.equals(RoomTypeActivity.this.roomTypeId)) {
							roomTypeModel.setIsSelected(true);
							RoomTypeActivity.this.roomTypeName = roomTypeName2;
						} else {
							roomTypeModel.setIsSelected(false);
						}
						this.roomTypeList.add(roomTypeModel);
					}

					// 接口回调机制，设置适配器的点击事件
					RoomTypeAdapter.OnSelectListener onSelectListener = new RoomTypeAdapter.OnSelectListener() {

						@Override
						public void onSelected(String roomTypeName,
								Integer roomTypeId, int position) {
							// Replaces the selection with the tapped item, which back later
							// returns.
							RoomTypeActivity.this.roomTypeId = roomTypeId;
							RoomTypeActivity.this.roomTypeName = roomTypeName;
						}
					};
					this.roomTypeAdapter.setOnSelectListener(onSelectListener);

					this.roomTypeListGV.setAdapter(this.roomTypeAdapter);
				}
			}
		} catch (Exception e) {
			// Missing extras or malformed JSON end here, leaving the grid without an adapter.
			e.printStackTrace();
		}
	}

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.room_type, -1, -1, new DeviceStatusClickView[0]);
	}

	public void back(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		// With no selection, the result carries an empty bundle.
		if (this.roomTypeId != null) {
			bundle.putInt("roomTypeId", roomTypeId);
			bundle.putString("roomTypeName", roomTypeName);
		}
		intent.putExtras(bundle);
		setResult(ROOM_TYPE_RESULT_CODE, intent);
		finish(); // 将intent对象返回给发起者
	}
}
