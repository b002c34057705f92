/*
 * Shows the devices assigned to one room in a grid and keeps that grid current by reloading it
 * from the server. onCreate reads the room id, type id and name from the launching intent and
 * hands one shared device list to the adapter. dataListChanged refills that same list in place, so
 * the grid changes only after the adapter is notified. Reloads run on every onStart, on each
 * device status change and after the adapter reports a device removed from the room. The edit
 * button opens RoomDeviceAddItem with this room's values and takes a renamed title back from its
 * result.
 */
package com.pelmevia.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.RoomDeviceAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceItemInfo;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 显示指定房间下的设备
 * 
 */
public class RoomDevice extends ChangableActivity {
	private GridView roomDeviceGV;
	
	/**
	 * The click attribute names toRoomDeviceEdit as this image's handler, so that method's name
	 * and View parameter must stay as they are.
	 */
	@IocView(click = "toRoomDeviceEdit",id=R.id.roomDeviceEditBT)//房间的修改进入
	private ImageView roomDeviceEditBT;

	
	/**
	 * Only loads made while this is true pass a loading mask string; the success callback clears
	 * it, so later reloads run without the mask, while a failed first load leaves it set for the
	 * next try.
	 */
	private boolean isShowLoaddingMask = true;
	
	/**
	 * Boxed types let a missing intent extra stay null, which toRoomDeviceEdit then leaves out of
	 * the bundle it sends.
	 */
	private Long roomId;
	private Integer roomTypeId;
	private String roomName;
	private List<DeviceItemInfo> deviceList;
	private RoomDeviceAdapter roomDeviceAdapter;
	
	@IocView(id=R.id.roomdevices_emptyIV)
	private ImageView emptyIV;
	
	private TextView titleTV;
	

	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.room_devices, R.id.back , -1, new DeviceStatusClickView[0]);
	}
	

	/**
	 * @Describe:通过（房间修改）跳转到添加的页面，跳转过程中传递参数
	 */
	public void toRoomDeviceEdit(View view){
		// Only values that are set are packed; RoomDeviceAddItem treats a present roomId as edit
		// mode, and without it would take the add-room path instead.
		Bundle b=new Bundle();
		if (roomTypeId != null) {
			b.putInt("roomTypeId", roomTypeId);
		}
		if (roomId != null) {
			b.putLong("roomId", roomId);
		}
		if (roomName != null) {
			b.putString("roomName", roomName);
		}
		
		Intent intent = new Intent(this,RoomDeviceAddItem.class);
		intent.putExtras(b);
		// RoomDeviceAddItem finishes with result code 8 and a newRoomName extra after a successful
		// save.
		startActivityForResult(intent, 1031);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither request code nor result code is checked; any result carrying newRoomName renames
		// the title, and backing out returns no data, so the title stays. The device list itself
		// is reloaded by onStart when this screen comes back to the front.
		if(data != null && data.hasExtra("newRoomName")){
			roomName = data.getStringExtra("newRoomName");
			titleTV.setText(roomName);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleTV = (TextView) findViewById(R.id.detectorTV);
		roomDeviceGV = (GridView) findViewById(R.id.roomDevicesGV);
		Bundle b = getIntent().getExtras();//获取包裹对象
		// Without a roomId extra the field stays null and dataListChanged sends a null roomId.
		if (b.containsKey("roomId")){//b.containsKey("roomId")是否包含"roomId"这个键
			roomId = b.getLong("roomId");
		}
		if (b.containsKey("roomTypeId")){
			roomTypeId = b.getInt("roomTypeId");
		}
		// This is a first value for the title; a successful load replaces it with the server's
		// room name.
		roomName = b.getString("roomName");
		titleTV.setText(roomName);
		
		// The list and adapter are created once, and the adapter, the delete listener and the load
		// callback all work on this same list instance.
		if (deviceList == null) {
			deviceList = new ArrayList<DeviceItemInfo>();
		}
		
		if (roomDeviceAdapter == null) {
			roomDeviceAdapter = new RoomDeviceAdapter(this, roomId, deviceList, new RoomDeviceAdapter.ItemDeleteListener() {
				
				// Called by the adapter after a device is taken out of this room: the cached
				// device gets a null room name and id, a type 84 push broadcast tells other
				// screens the local data changed, and the grid is reloaded.
				@Override
				public void success(Long deviceId, String deviceName) throws Exception {
					// 同步缓存
					HelperUtil.modifyDeviceRoom(RoomDevice.this, deviceId, null, null);
					
					// 通知程序，本地数据已变更
					Bundle b = new Bundle();
					b.putInt("type", 84);
					Intent sendIntent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
					sendIntent.putExtras(b);
					sendBroadcast(sendIntent);
					dataListChanged(true);
				}
			});
		}
		
		roomDeviceGV = (GridView) findViewById(R.id.roomDevicesGV);
		roomDeviceGV.setAdapter(roomDeviceAdapter);
	}
	
	
	/**
	 * @Describe:页面可见时刷新数据
	 */
	@Override
	protected void onStart() {
		super.onStart();
		dataListChanged(true);
	}
	
	/**
	 * @Describe:状态有了变化
	 */
	@Override
	protected void deviceActiveChanged(int status, Long deviceId) {
		super.deviceActiveChanged(status, deviceId);
		dataListChanged(true);
	}
	
	/**
	 * 
	 * @Describe：加载房间下的设备列表
	 * @param notifyFresh：刷新
	 */
	public void dataListChanged(boolean notifyFresh) {
		Integer LoadingMaskStringId = null;
		if(isShowLoaddingMask){
			LoadingMaskStringId = R.string.loading;
		}
		
		Map<String, Object> requestParamMap = HttpUtil.getBaseRequestParams(this);
		requestParamMap.put("roomId", roomId);
		HttpUtil.sendCommonHttpRequest(this, LoadingMaskStringId, null, null,
				GlobalParams.getRoomGetDeviceByRoomIdHttpRequestURL(this), 
				requestParamMap, new HttpUtil.HttpRequestSuccessCallBack() {
					
					@Override
					protected void success(JSONObject json) throws Exception {
						// Server values overwrite the intent's values, so a later edit screen
						// opens with the current type and name.
						if(json.has("roomTypeId")){
							roomTypeId = json.getInt("roomTypeId");
						}
						if(json.has("roomName")){
							roomName = json.getString("roomName");
						}
						titleTV.setText(roomName);
						String deviceListStr = json.getString("devices");
						
						Gson gson = new Gson();
					    List<DeviceItemInfo> tempList = gson.fromJson(deviceListStr, new TypeToken<List<DeviceItemInfo>>(){}.getType());
					    
					    // The list is cleared and refilled rather than replaced, because the
					    // adapter holds a reference to this exact list object.
					    deviceList.clear();
					    deviceList.addAll(tempList);
					    Collections.sort(deviceList);//按DeviceItemInfo的compareTo排序
					    
					    // With notifyFresh false the data is replaced but neither the empty image
					    // nor the grid is updated; every caller in this class passes true.
					    if(notifyFresh){
						    int huidu = deviceList.size();
						    // An empty room shows the empty-list image; one or more devices hide
						    // it again.
						    if(huidu == 0){
						    	emptyIV.setVisibility(View.VISIBLE);
						    	emptyIV.setBackgroundResource(R.drawable.common_list_empty);
						    }else{
						    	emptyIV.setVisibility(View.GONE);
						    }
						    roomDeviceAdapter.notifyDataSetChanged();
					    }
					    isShowLoaddingMask = false;
					}
		});

	}
}
