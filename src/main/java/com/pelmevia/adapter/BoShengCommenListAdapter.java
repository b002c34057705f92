/*
 * Feeds single-choice lists for the BoSheng player in one of two modes fixed by the constructor:
 * plain strings, or Room objects whose rows also carry a room-type icon. mHasLeftIcon picks the
 * mode and decides which list getCount, getItem and getView read; only the five-argument
 * constructor sets it, together with the room list and resources. The row at mCheckPosition gets
 * the checked mark. The item layout defaults to the play-list item unless a layout id is passed,
 * and any layout used must contain the view ids looked up in getView.
 */
package com.pelmevia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.model.Room;

import java.util.List;

/**
 *	播声播放器播放列表项适配器类
 *	BoShengCommenListAdapter.java
 */
public class BoShengCommenListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<String> mSongList;
	private List<Room> mRoomList;
	/**
	 * A value that matches no row, such as -1, leaves every row unchecked.
	 */
	private int mCheckPosition;    //checked的位置
	private int mItemLayoutRes = R.layout.bosheng_player_play_list_item_layout;  //默认播声播放器播放列表项布局

	private boolean mHasLeftIcon = false;  // 列表项左侧是否还有图标
	private Resources mResources = null;  
	private String bgPrefix = "room_type_";
	
	/**
	 * 创建BoshengCommenListAdapter(列表项适配器,适用单一名称类型列表项,比如：BoSheng监听列表和播放列表项)
	 * @param context
	 * @param songList
	 * @param checkPosition
	 */
	public BoShengCommenListAdapter(Context context,List<String> songList,int checkPosition)
	{
		this.mSongList = songList;
		this.mContext = context;
		this.mCheckPosition =checkPosition;
	}

	/**
	 * 创建BoshengCommenListAdapter(列表项适配器)
	 * @param context
	 * @param songList
	 * @param checkPosition
	 * @param itemLayoutRes  列表项布局整数型的表示ID
	 */
	public BoShengCommenListAdapter(Context context,List<String> songList,int checkPosition, int itemLayoutRes)
	{
		this.mItemLayoutRes = itemLayoutRes;
		this.mSongList = songList;
		this.mContext = context;
		this.mCheckPosition =checkPosition;
	}
	
	
	/**
	 * 列表项带房间数据的适配器
	 * @param context
	 * @param roomList  列表数据(包含具体房间数据、房间类型标识数据)
	 * @param checkPosition  当前选中项位置
	 * @param itemLayoutRes  适用的列表项布局ID
	 * @param hasLeftIcon  当前列表项左侧是否有图标
	 */
	public BoShengCommenListAdapter(Context context, List<Room> roomList, int checkPosition
			, int itemLayoutRes, boolean hasLeftIcon) {
		this.mItemLayoutRes = itemLayoutRes;
		this.mRoomList = roomList;
		this.mContext = context;
		this.mCheckPosition = checkPosition;
		this.mHasLeftIcon = hasLeftIcon;
		this.mResources = context.getResources();
	}

	/*
	 * function:设置更新选中位置 
	 * param:currentItem 选中的位置
	 */
	public void updateCheckPosition(int currentItem)
	{
		this.mCheckPosition = currentItem;
	}
	
	/*
	 * functions:获得选中的位置
	 */
	public int getCheckPosition()
	{
		return this.mCheckPosition;
		
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {

		ViewHolder holder = null;
		
		// 显示项(具体名称)
		String roomName = null;
		
		
		// The string branch never looks up the left icon view, so songIconIv stays null there and
		// the icon step below is skipped.
		if (!mHasLeftIcon) { // 通常的列表项适配器(播声监听列表项, 播放项)
			roomName = mSongList.get(position);
			if (view == null) {
				holder = new ViewHolder();
			    view = View.inflate(mContext, mItemLayoutRes, null);
			    holder.songNameTv = (TextView) view.findViewById(R.id.play_list_item_song_name_TV);
			    holder.songCheckStatusIV = (ImageView) view.findViewById(R.id.play_list_item_song_name_check_status_IV);
			    holder.songIconIv = null;
			    view.setTag(holder);
			}
			else{
			    holder = (ViewHolder) view.getTag();
		    }
		} else {   // 播声监听列表项适配器(左侧有区域图标)
			roomName = mRoomList.get(position).getRoomName();
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(mContext, mItemLayoutRes, null);
			    holder.songNameTv = (TextView) view.findViewById(R.id.play_list_item_song_name_TV);
			    holder.songCheckStatusIV = (ImageView) view.findViewById(R.id.play_list_item_song_name_check_status_IV);
			    holder.songIconIv = (ImageView) view.findViewById(R.id.play_list_item_song_icon_IV);
			    view.setTag(holder);
			}
			else{
			    holder = (ViewHolder) view.getTag();
		    }
		}


		holder.songNameTv.setText(roomName);
		if (this.mCheckPosition == position)		
		{
			holder.songCheckStatusIV.setBackgroundResource(R.drawable.name_true);
		}
		else
		{
			holder.songCheckStatusIV.setBackgroundResource(R.drawable.name_space);
		}
		
		// 为列表项左侧图标设置信息
		if (mHasLeftIcon && holder.songIconIv != null && mResources != null && mRoomList != null) {
			Integer roomTypeId = mRoomList.get(position).getRoomTypeId(); // 获取房间类型数据标识
			holder.songIconIv.setBackgroundResource(HelperUtil.getImageResId(mContext, mResources, bgPrefix + roomTypeId));
		}
		
		return view;
	}

	@Override
	public Object getItem(int position) {
		return mHasLeftIcon ? mRoomList.get(position) : mSongList.get(position);
	}

	@Override
	public int getCount() {
		// Returns 0 when the list for the active mode is null, so the view shows an empty list.
		int count = 0;
		if (!mHasLeftIcon) {
			if (mSongList != null) {
				count = mSongList.size();	
			}
		} else {
			if (mRoomList != null) {
				count = mRoomList.size();
			}
		}
		
		return count;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}
	
	 /**
     * 列表项Item布局中元素
     */
    class ViewHolder {
        public ImageView songCheckStatusIV; // 选中状态图标
        public TextView  songNameTv; // 列表项名称
        public ImageView songIconIv; // 列表项名称左侧图标(有些列表项名称左侧有图标)
    }


}
