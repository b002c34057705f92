/*
 * Binds rooms to rows of a SwipeListView, each showing a type icon, name, device count and an
 * optional temperature/humidity block. Every row has a full-width content pane and a delete pane
 * mRightWidth wide that a swipe reveals; tapping delete passes the position to the
 * IOnItemRightClickListener. The room whose id equals boxed zero is drawn as an add-room tile that
 * calls RoomFragment.toAddRoom. Other rooms open RoomDevice with their type, id and name as
 * extras.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.model.Room;
import com.pelmevia.room.RoomDevice;
import com.pelmevia.room.RoomFragment;
import com.pelmevia.widget.SwipeListView;

import java.util.List;

public class RoomAdapter extends BaseAdapter {
	private final Context context;
	private final List<Room> roomList;
	private Resources resources;
	/**
	 * Width given to the delete pane through lp2.
	 */
	private int mRightWidth = 0;
	/**
	 * May be null, in which case delete taps do nothing.
	 */
	private SwipeListView.IOnItemRightClickListener mListener = null;
	
	private class ViewHolder {
		private LinearLayout tempHumiLL;
		private TextView temperatureTV;
		private TextView humidityTV;
		private ImageView roomIconIV;
		private TextView roomNameTV;
		private TextView deviceCountTV;
		private RelativeLayout listRL;
		private RelativeLayout deleteRL;
	}
	
	/**
	 * Built once in the constructor and shared by every row: lp1 fills the row, lp2 is mRightWidth
	 * wide and as tall as the row.
	 */
	private LinearLayout.LayoutParams lp1;
	private LinearLayout.LayoutParams lp2;
	
	public RoomAdapter(Context context, List<Room> roomList, int mRightWidth, SwipeListView.IOnItemRightClickListener mListener) {
		super();
		this.context = context;
		this.roomList = roomList;
		this.resources = context.getResources();
		this.mRightWidth = mRightWidth;
		this.mListener = mListener;
		this.lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCount() {
		return roomList.size();
	}

	@Override
	public Room getItem(int position) {
		return roomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are room ids, not positions. getRoomId's Long is unboxed here, so a null id throws
		// NullPointerException.
		return getItem(position).getRoomId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.room_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tempHumiLL = (LinearLayout) convertView.findViewById(R.id.tempHumiLL);
			viewHolder.temperatureTV = (TextView) convertView.findViewById(R.id.temperatureTV);
			viewHolder.humidityTV = (TextView) convertView.findViewById(R.id.humidityTV);
			viewHolder.roomIconIV = (ImageView) convertView.findViewById(R.id.roomIconIV);
			viewHolder.roomNameTV = (TextView) convertView.findViewById(R.id.roomNameTV);
			viewHolder.deviceCountTV = (TextView) convertView.findViewById(R.id.deviceCountTV);
			viewHolder.listRL = (RelativeLayout) convertView.findViewById(R.id.listRL);
			// Pane widths are set only when a row is first inflated; recycled rows keep them.
			viewHolder.listRL.setLayoutParams(lp1);
			viewHolder.deleteRL = (RelativeLayout) convertView.findViewById(R.id.deleteRL);
			viewHolder.deleteRL.setLayoutParams(lp2);
			
			convertView.setTag(viewHolder);
		} else {
			// A recycled row may still be swiped open. Scrolling back to 0,0 hides its delete pane
			// before it is rebound.
			convertView.scrollTo(0, 0);// reset swipe offset
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Room room = roomList.get(position);
		final Long roomId = room.getRoomId();
		final Integer roomTypeId = room.getRoomTypeId();
		final Integer deviceQuantity = room.getDeviceQuantity();
		final String roomName = room.getRoomName();
		final String temperature = room.getTemperature();
		final String humidity = room.getHumidity();
		
		// The icon resource is looked up by a built name, e.g. room type 3 gives "room_type_3".
		int roomTypeIconResId = HelperUtil.getImageResId(context, resources, "room_type_"+roomTypeId);
		viewHolder.roomIconIV.setBackgroundResource(roomTypeIconResId);
		viewHolder.roomNameTV.setText(roomName);
		viewHolder.deviceCountTV.setText(String.valueOf(deviceQuantity));
		
		// A null temperature hides the whole block, so humidity is shown only alongside a
		// temperature.
		if (temperature != null) {
			viewHolder.tempHumiLL.setVisibility(View.VISIBLE);
			viewHolder.temperatureTV.setText(temperature);
			viewHolder.humidityTV.setText(humidity);
		} else {
			viewHolder.tempHumiLL.setVisibility(View.GONE);
		}

		// Compared against boxed zero. A matching entry gets no count, no delete pane and no long
		// click, and a tap opens the add-room flow.
		if (Long.valueOf(0) == roomId) {// 添加房间
			viewHolder.deviceCountTV.setVisibility(View.GONE);
			viewHolder.deleteRL.setVisibility(View.GONE);
			viewHolder.roomIconIV.setLongClickable(false);
			viewHolder.listRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RoomFragment.toAddRoom(context);
				}
			});

		} else {// 有房间数据
			viewHolder.deviceCountTV.setVisibility(View.VISIBLE);
			viewHolder.deleteRL.setVisibility(View.VISIBLE);
			viewHolder.deleteRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// Passes the row position, not the room id, to the listener.
						mListener.onRightClick(v, position);
					}
				}
			});

			// The long-click handler returns false, so the long press is not consumed.
			viewHolder.roomIconIV.setLongClickable(true);
			viewHolder.roomIconIV.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});

			viewHolder.listRL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent roomDeviceIntent = new Intent(context, RoomDevice.class);
					Bundle bundle = new Bundle();
					// Each extra is added only when non-null, so RoomDevice may find any of them
					// missing.
					if (roomTypeId != null) {
						bundle.putInt("roomTypeId", roomTypeId);
					}

					if (roomId != null) {
						bundle.putLong("roomId", roomId);
					}

					if (roomName != null) {
						bundle.putString("roomName", roomName);
					}

					roomDeviceIntent.putExtras(bundle);
					context.startActivity(roomDeviceIntent);
				}
			});
		}
		return convertView;
	}
}
