/*
 * Feeds a single-choice list of BoSheng player directory entries, showing each entry's name with a
 * check icon that is on only for the row at checkPosition. updateCheckPosition moves the mark and
 * redraws the list at once.
 */
package com.pelmevia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.BoshengPlayerListDirBean;

import java.util.List;

/**
 *	播声播放器文件播放列表目录项适配器类
 */
public class BoshengDirListAdapter extends BaseAdapter {

	private Context mContext;
	private List<BoshengPlayerListDirBean> dirList;
	private int checkPosition;
	
	public BoshengDirListAdapter(Context context,List<BoshengPlayerListDirBean> mList,int mPosition) {
		this.dirList = mList;
		this.mContext = context;
		this.checkPosition = mPosition;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {

		ViewHolder holder = null;
	
		// Writes the list size at error level on every row bind, so log output grows with
		// scrolling.
		Log.e("TAG", "数据个数 size="+dirList.size());
		String dirName = dirList.get(position).getDirName();
		if (null == view) {

			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.bosheng_player_play_list_dir_item_layout, null);
			holder.songNameTv = (TextView) view
					.findViewById(R.id.play_list_item_song_name_TV);
			holder.songCheckIv = (ImageView) view.findViewById(R.id.play_list_item_song_name_check_status_IV);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.songNameTv.setText(dirName);
		
		// Besides the check_on icon, the checked row's name view is set selected so a state-based
		// text style can mark it; every other row is reset, so recycled views do not keep the
		// mark.
		if (position ==checkPosition) {
			holder.songCheckIv.setBackgroundResource(R.drawable.check_on);
			holder.songNameTv.setSelected(true);
		} else {
			holder.songCheckIv.setBackgroundResource(R.drawable.check_off);
			holder.songNameTv.setSelected(false);
		}
		
		return view;
	}

	@Override
	public Object getItem(int position) {
		return dirList.get(position);
	}

	@Override
	public int getCount() {
		return dirList != null ? dirList.size() : 0;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}
	

	class ViewHolder {
		public ImageView songCheckIv;

		public TextView  songNameTv;
	}

	

	public void updateCheckPosition(int mPosition) {
		checkPosition = mPosition;
		
		notifyDataSetChanged();
	}
}
