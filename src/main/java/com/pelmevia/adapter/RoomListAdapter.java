/*
 * Backs a single-choice room list: each row shows the room's type icon, its name and a checked or
 * blank mark taken from the Room's selected flag. Tapping a row sets that flag on the tapped room,
 * clears it on every other room, then redraws through notifyDataSetChanged. The OnSelectListener
 * hears the tapped room at once. It also hears any selected room each time getView draws it, so it
 * may be called again for the same room on later redraws.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.model.Room;

import java.util.List;

public class RoomListAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Stored by reference, so the selection flags changed by taps are visible to whoever passed
	 * the list in.
	 */
	private final List<Room> roomList;
	private OnSelectListener onSelectListener;
	
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
	public RoomListAdapter(Context context, List<Room> roomList) {
		this.mContext = context;
		this.roomList = roomList;
	}
	public int getCount() {
		return roomList.size();
	}
	public Room getItem(int position) {
		return roomList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.roomlist_listview_item, null);
            holder = new ViewHolder();
            holder.selectedItemRL = (RelativeLayout) convertView.findViewById(R.id.selectedItemRL);
            holder.displayIconTV = (ImageView) convertView.findViewById(R.id.displayIconTV);
            holder.displayTextTV = (TextView) convertView.findViewById(R.id.displayTextTV);
            holder.selectedIconIV = (ImageView) convertView.findViewById(R.id.selectedIconIV);
            // The holder rides on the view's tag so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Room room = roomList.get(position);
        Long roomId = room.getRoomId();
        Integer roomTypeId = room.getRoomTypeId();
        String roomName = room.getRoomName();
        boolean isSelected = room.getIsSelected();
        // Icon is looked up by the name "room_type_" plus the type id, e.g. type 3 gives
        // "room_type_3"; a null type id gives "room_type_null".
        int imageResId = HelperUtil.getImageResId(mContext, mContext.getResources(), (new StringBuilder("room_type_")).append(roomTypeId).toString());
        holder.displayIconTV.setBackgroundResource(imageResId);
        holder.displayTextTV.setText(roomName);
        if(isSelected) {
        	// Fires on every draw of a selected row, not only on taps, so a selection already set
        	// before the list is shown still reaches the listener.
        	if(null != onSelectListener) {
        		onSelectListener.onSelected(roomName, roomId, position);
        	}
        }
        holder.selectedIconIV.setBackgroundResource(isSelected ? R.drawable.name_true : R.drawable.name_space);
        holder.selectedItemRL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Walks the whole list so exactly one room ends up selected, the tapped one;
				// notifyDataSetChanged then redraws every visible mark from those flags.
				for(int i = 0; i < getCount(); i++) {
					Room room = getItem(i);
					if(position == i) {
						room.setIsSelected(true);
						if(null != onSelectListener) {
			        		onSelectListener.onSelected(room.getRoomName(), room.getRoomId(), position);
			        	}
					}
					else {
						room.setIsSelected(false);
					}
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	private class ViewHolder {
		private RelativeLayout selectedItemRL;
        private ImageView displayIconTV;
        private TextView displayTextTV;
        private ImageView selectedIconIV;
	}
	
	public interface OnSelectListener{
		public void onSelected(String name, Long id, int position);
	}

}
