/*
 * Feeds a grid of text labels in which the item at one stored index is drawn with the selected
 * circle background and every other item with the plain one. The index comes from the constructor
 * and can be changed with updateCheckedPosition.
 */
package com.pelmevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

import java.util.List;

public class WiseAudioGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDataList;
	private int mCheckedposition = 0;

	public WiseAudioGridViewAdapter(Context context, List<String> dataList, int checkedposition) {
		this.mContext = context;
		this.mDataList = dataList;
		this.mCheckedposition = checkedposition;
	}
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder tempHolder;
		View view;
		if (convertView == null) {
			tempHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.gridview_item_layout_with_circle, null);
			tempHolder.songNameTv = (TextView) view.findViewById(R.id.gv_item_tv);
			view.setTag(tempHolder);
		} else {
			tempHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		String songName = mDataList.get(position);
		tempHolder.songNameTv.setText(songName);
		// Only the cell whose position equals the checked index gets the selected background; an
		// index outside the list highlights nothing.
		if (mCheckedposition == position) {
			tempHolder.songNameTv.setBackgroundResource(R.drawable.gv_selector_with_circle_selected);
		} else {
			tempHolder.songNameTv.setBackgroundResource(R.drawable.gv_selector_with_circle);
		}
		return view;
	}

	/**
	 * Only stores the new index; the caller must call notifyDataSetChanged for the grid to redraw
	 * the highlight.
	 */
	public void updateCheckedPosition(int checkedposition) {
		this.mCheckedposition = checkedposition;
	}

	class ViewHolder {
		public TextView songNameTv;
	}
}
