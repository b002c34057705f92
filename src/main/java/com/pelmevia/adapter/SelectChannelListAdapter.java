/*
 * Lists channels with a tick and keeps one selected by hand. It remembers the last selected index
 * and its tick view. On a click it clears that entry's flag and tick before marking the clicked
 * row, without calling notifyDataSetChanged.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.SelectChannelFavorite;

import java.util.List;

/*
 * 通道信息的adapter
 */
public class SelectChannelListAdapter extends BaseAdapter {

	private Context context;

	private List<SelectChannelFavorite> selectChannelFavoriteList;

	private ImageView prevSelectedIV;

	/**
	 * -1 means nothing has been selected yet; bind and click both update this together with
	 * prevSelectedIV.
	 */
	private int prevSelectedIndex = -1;

	public SelectChannelListAdapter(Context context, List<SelectChannelFavorite> selectChannelFavoriteList) {
		this.context = context;
		this.selectChannelFavoriteList = selectChannelFavoriteList;
	}

	@Override
	public int getCount() {
		return selectChannelFavoriteList.size();
	}

	@Override
	public Object getItem(int position) {
		return selectChannelFavoriteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.selectchannel_item, null);
			holder = new Holder();
			holder.channelName = (TextView) convertView.findViewById(R.id.selectChannelNameTV);
			holder.channel_selectIV = (ImageView) convertView.findViewById(R.id.selectChannel_selectIV);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final Holder clickHolder = holder;
		final SelectChannelFavorite selectChannelFavorite = selectChannelFavoriteList.get(position);

		// Binding a selected row records it as the previous selection, so a later click on another
		// row can clear it.
		if (selectChannelFavorite.isSelected()) {
			prevSelectedIV = clickHolder.channel_selectIV;
			prevSelectedIndex = position;
		}
		holder.channelName.setText(selectChannelFavorite.getChannelName());

		// The tick is reset on every bind, since a recycled row may show the other state.
		clickHolder.channel_selectIV.setBackgroundResource(selectChannelFavorite.isSelected() ? R.drawable.name_true : R.drawable.name_space);

		// The whole row is clickable; the listener reads the item again by the position captured
		// at bind.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectChannelFavorite selectChannelFavoriteSelectedItem = selectChannelFavoriteList.get(position);
				// 取消掉上一个选中的项目.
				if (-1 != prevSelectedIndex && prevSelectedIndex < selectChannelFavoriteList.size()) {
					selectChannelFavoriteList.get(prevSelectedIndex).setSelected(false);
					// Only the stored view's image is reset here; no redraw is requested.
					if (null != prevSelectedIV) {
						prevSelectedIV.setBackgroundResource(R.drawable.name_space);
					}
				}
				// 更新状态
				prevSelectedIV = clickHolder.channel_selectIV;
				prevSelectedIndex = position;
				clickHolder.channel_selectIV.setBackgroundResource(R.drawable.name_true);
				selectChannelFavoriteSelectedItem.setSelected(true);
			}
		});
		return convertView;
	}

	class Holder {
		private TextView channelName;
		private ImageView channel_selectIV;
	}

}
