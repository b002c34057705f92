/*
 * Lists the user's rooms in a swipe list and lets each one be deleted or a new one be added.
 * Swiping a row exposes a right-side action that asks for confirmation, deletes the room on the
 * server, clears that room from the cached devices and reloads the list. The add icon opens
 * RoomDeviceAddItem with no extras, which puts it in add mode. dataListChanged fetches the rooms,
 * sorts them, appends an add entry when the list view is tagged "tvland", then updates the adapter
 * and the empty background.
 */
package com.pelmevia.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.RoomAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Room;
import com.pelmevia.util.CommonShow;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加载房间列表的展示，转入指定房间详情。
 * 
 */
public class RoomFragment extends Fragment{
	private List<Room> roomList;
	private RoomAdapter roomAdapter;
	/**
	 * Starts false and is only ever set to false, so loads in this fragment pass no loading mask
	 * string.
	 */
	private boolean isShowLoaddingMask = false;
	private ImageView roomAddIV;
	private SwipeListView roomLV;
	private RelativeLayout emptyRL;
	private boolean isTVland ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.room, container , false);
		roomAddIV = (ImageView) view.findViewById(R.id.roomAddIV);
		emptyRL = (RelativeLayout) view.findViewById(R.id.emptyRL);
		roomLV = (SwipeListView) view.findViewById(R.id.roomLV);
		// The layout marks the TV variant by tagging the list view "tvland"; that variant gets an
		// extra add entry at the end of the list.
		isTVland = roomLV != null && "tvland".equals(StringUtil.emptyOpt(roomLV.getTag()));
		// The list shows emptyRL whenever the adapter has no rows.
		roomLV.setEmptyView(emptyRL);
		
		roomList = new ArrayList<Room>();
		
		roomAdapter = new RoomAdapter(getActivity(), roomList, roomLV.getRightViewWidth(),new SwipeListView.IOnItemRightClickListener() {
			
			@Override
			public void onRightClick(View v, int position) {
				// Position indexes roomList directly, since the adapter is built on this same
				// list.
				final Room room = roomList.get(position);
				final Context context = getActivity();
				DialogUtil.showDeleteCancelConfirmDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final Long roomId = room.getRoomId();
						Map<String, Object> requestParamMap = HttpUtil.getBaseRequestParams(context);
						requestParamMap.put("roomId", roomId);
						HttpUtil.sendCommonHttpRequest(context,R.string.space, R.string.space, R.string.delete_room_failure, 
										GlobalParams.getRoomDeleteRoomByRoomIdHttpRequestURL(context),
										requestParamMap,
										new HttpUtil.HttpRequestSuccessCallBack() {

											@Override
											public void success(JSONObject json) throws Exception {
												// 同步缓存
												HelperUtil.clearDeviceRoomId(context,roomId);
												dataListChanged(true);
											}
										});
					}
				});
			}
		});
		
		roomLV.setAdapter(roomAdapter);
		
		roomAddIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toAddRoom(getActivity());
			}
		});
		
		dataListChanged(true);
		return view;
	}
	
	/**
	 * The empty bundle carries no roomId, so RoomDeviceAddItem opens in add mode; being static,
	 * any screen with a Context can call it.
	 */
	public static void toAddRoom(Context context) {
		Bundle b = new Bundle();
		Intent intent = new Intent(context, RoomDeviceAddItem.class);
		intent.putExtras(b);
		context.startActivity(intent);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void dataListChanged(boolean notifyFresh){
		Integer LoadingMaskStringId = null;
		if(isShowLoaddingMask){
			LoadingMaskStringId = R.string.loading;
		}
		
		Map<String, Object> requestParamMap = HttpUtil.getBaseRequestParams(getActivity());
		HttpUtil.sendCommonHttpRequest(getActivity(), LoadingMaskStringId, null, null, GlobalParams.getRoomGetRoomListHttpRequestURL(getActivity()), 
										requestParamMap, 
										new HttpUtil.HttpRequestSuccessCallBack() {
											
											@Override
											protected void success(JSONObject json) throws Exception {
												// The array is turned back into JSON text so Gson
												// can map it to Room objects.
												String roomListStr= json.getJSONArray("roomList").toString();
												Gson gson = new Gson();
												List<Room> tempList = gson.fromJson(roomListStr, new TypeToken<List<Room>>() {
												}.getType());

												roomList.clear();
												roomList.addAll(tempList);
												// Sorting happens before the add entry is appended,
												// so that entry always ends up last.
												Collections.sort(roomList);// 按Room的compareTo排序
												
												if(isTVland){
													roomList.add(Room.getItemAdd(getActivity()));
												}
												
												// Only caller values of true refresh the adapter;
												// the empty background below is updated in both
												// cases.
												if(notifyFresh){
													roomAdapter.notifyDataSetChanged();
												}
												isShowLoaddingMask = false;
												
												CommonShow.showListBackground(roomList, emptyRL);
											}
										});
	}
}
