/*
 * Backs a room-type picker in which one entry at a time is marked selected. Instead of redrawing
 * the list on a tap, the adapter remembers the last selected index and that row's mark and layout
 * views. On a tap it flips those remembered views back to the unselected images and clears that
 * model's flag before marking the tapped row. getView also refreshes this memory whenever it draws
 * a row whose flag is set, and reports that row to the OnSelectListener, so the listener hears
 * selections both from drawing and from taps.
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
import com.pelmevia.model.RoomTypeModel;

import java.util.List;

public class RoomTypeAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<RoomTypeModel> roomTypeList;

    private OnSelectListener onSelectListener;

    /**
     * -1 means nothing selected yet; the click handler skips clearing when it is -1 or no longer
     * inside the list, for example after the list shrank.
     */
    private int prevSelectedIndex = -1;
    /**
     * Views of the last row drawn or tapped as selected, repainted directly on the next tap rather
     * than through notifyDataSetChanged.
     */
    private ImageView prevSelectedIV;
    private RelativeLayout prevSelectedRL;

    public RoomTypeAdapter(Context context, List<RoomTypeModel> list)
    {
        mContext = context;
        roomTypeList = list;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener)
    {
        this.onSelectListener = onSelectListener;
    }

    public int getCount()
    {
        return roomTypeList.size();
    }

    public RoomTypeModel getItem(int position)
    {
        return roomTypeList.get(position);
    }

    public long getItemId(int position)
    {
        return (long) position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.roomtype_listview_item, null);
            holder = new ViewHolder();
            holder.selectedItemRL = (RelativeLayout) convertView.findViewById(R.id.selectedItemRL);
            holder.displayIconTV = (ImageView) convertView.findViewById(R.id.displayIconTV);
            holder.displayTextTV = (TextView) convertView.findViewById(R.id.displayTextTV);
            holder.selectedIconIV = (ImageView) convertView.findViewById(R.id.selectedIconIV);
            holder.borderRightTV = convertView.findViewById(R.id.room_itemBorderRightTV);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final copy so the click listener can reach this row's views.
        final ViewHolder clickHolder = holder;
        RoomTypeModel room = roomTypeList.get(position);
        Integer roomId = room.getId();
        String roomName = room.getName();
        boolean isSelected = room.getIsSelected();
        // Resource name is "room_type_" plus the model's id, so id 4 maps to "room_type_4".
        int imageResId = HelperUtil.getImageResId(mContext, 
        		mContext.getResources(),"room_type_" + roomId);
        holder.displayIconTV.setBackgroundResource(imageResId);
        holder.displayTextTV.setText(roomName);
        if(isSelected) {
            // Drawing a selected row records it as the previous selection, so the next tap can
            // unmark it without a full redraw.
            prevSelectedIV = holder.selectedIconIV;
            prevSelectedRL = holder.selectedItemRL;
            prevSelectedIndex = position;
            if(onSelectListener != null)
            {
                onSelectListener.onSelected(room.getName(), room.getId(), position);
            }
        }
        holder.selectedIconIV.setBackgroundResource(isSelected ? R.drawable.name_true : R.drawable.name_space);
        // Both the mark and the row background are set on every draw, because a recycled view may
        // still show another row's state.
        holder.selectedItemRL.setBackgroundResource(isSelected ? R.drawable.chose_room_type_pressed_selector
            : R.drawable.chose_room_type_selector);
        holder.selectedItemRL.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v)
                {
                    RoomTypeModel room = roomTypeList.get(position);
                    // Clears the old selection in both model and views first; the tapped row is
                    // then marked even if it was already the selected one, so tapping it again
                    // keeps it selected and notifies the listener again.
                    if(-1 != prevSelectedIndex && prevSelectedIndex < roomTypeList.size())
                    {
                        roomTypeList.get(prevSelectedIndex).setIsSelected(false);
                        if(prevSelectedIV != null)
                        {
                            prevSelectedIV.setBackgroundResource(R.drawable.name_space);
                        }
                        if(prevSelectedRL != null)
                        {
                            prevSelectedRL.setBackgroundResource(R.drawable.chose_room_type_selector);
                        }
                    }
                    prevSelectedIV = clickHolder.selectedIconIV;
                    prevSelectedRL = clickHolder.selectedItemRL;
                    prevSelectedIndex = position;
                    clickHolder.selectedIconIV.setBackgroundResource(R.drawable.name_true);
                    clickHolder.selectedItemRL.setBackgroundResource(R.drawable.chose_room_type_pressed_selector);
                    room.setIsSelected(true);
                    if(onSelectListener != null)
                    {
                        onSelectListener.onSelected(room.getName(), room.getId(), position);
                    }
                }
            }
);
        // Hides the right border (8 is View.GONE, 0 is View.VISIBLE) on every second item:
        // position 1 gives 2 % 2 == 0 and is hidden, position 2 gives 3 % 2 == 1 and keeps it.
        if((position + 1) % 2 == 0) {
            holder.borderRightTV.setVisibility(8);
        } else {
            holder.borderRightTV.setVisibility(0);
        }
        return convertView;
    }

    private class ViewHolder
    {

        private RelativeLayout selectedItemRL;
        private ImageView displayIconTV;
        private TextView displayTextTV;
        private ImageView selectedIconIV;
        private View borderRightTV;

        private ViewHolder()
        {
        }

    }

    /**
     * 回调接口
     * @description 用户选择列表中某项后触发<br>
     */
    public interface OnSelectListener
    {
        public void onSelected(String name, Integer id, int position);
    }
}
