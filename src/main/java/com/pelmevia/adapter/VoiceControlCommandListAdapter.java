/*
 * Binds voice-control commands to swipeable rows for a SwipeListView. Each row has a content area
 * showing the command and scene names and a delete area of fixed width on the right. Tapping the
 * content asks the owning VoiceControlCommandList screen to show its words popup for that
 * position. Tapping the delete area reports the position to the right-click listener given at
 * construction.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.devices.VoiceControlCommandList;
import com.pelmevia.model.VoiceControlCommandModel;
import com.pelmevia.widget.SwipeListView;

import java.util.List;

public class VoiceControlCommandListAdapter extends BaseAdapter implements  ListAdapter {

	private Resources resources;
	private VoiceControlCommandList context;
	private List<VoiceControlCommandModel> voiceControlCommandList;
	/**
	 * Content-area layout: fills the row in both width and height.
	 */
	private LinearLayout.LayoutParams lp1;
	/**
	 * Delete-area layout: rightWidth wide and full row height; a rightWidth of 0 gives a
	 * zero-width delete area.
	 */
	private LinearLayout.LayoutParams lp2;
	private int mRightWidth= 0;
	private SwipeListView.IOnItemRightClickListener mListener = null;

	public VoiceControlCommandListAdapter(VoiceControlCommandList context, List<VoiceControlCommandModel> voiceControlCommandList,int rightWidth,SwipeListView.IOnItemRightClickListener listener) {
		this.context=context;
		this.voiceControlCommandList=voiceControlCommandList;
		this.mRightWidth = rightWidth;
		this.mListener = listener;

		lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		if (null==resources){
			resources=context.getResources();
		}
	}

	@Override
	public int getCount() {
		return voiceControlCommandList.size();
	}

	@Override
	public VoiceControlCommandModel getItem(int position) {
		return voiceControlCommandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.voice_control_command_list_item, null);
			holder = new ViewHolder();
			holder.commandNameTV=(TextView) view.findViewById(R.id.commandNameTV);
			holder.sceneNameTV=(TextView) view.findViewById(R.id.sceneNameTV);
			holder.itemLL=(LinearLayout) view.findViewById(R.id.itemLL);
			holder.deleteRL=(RelativeLayout) view.findViewById(R.id.deleteRL);

			// Layout params are applied only when a row is first inflated; recycled rows keep the
			// ones they already have.
			holder.itemLL.setLayoutParams(lp1);
			holder.deleteRL.setLayoutParams(lp2);
			view.setTag(holder);
		} else {
			// A recycled row may still be scrolled sideways to show its delete area, so its scroll
			// offset is reset to 0,0 before reuse.
			view.scrollTo(0, 0);
			holder=(ViewHolder) view.getTag();
		}

		// Listeners are attached again on each bind, so recycled rows report their current
		// position.
		holder.itemLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.showWordsPopupWindow(position);
			}
		});

		holder.deleteRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, a tap on the delete area does nothing.
				if (mListener!=null){
					mListener.onRightClick(v, position);
				}
			}
		});

		VoiceControlCommandModel voiceControlCommandModel=voiceControlCommandList.get(position);

		holder.commandNameTV.setText(voiceControlCommandModel.getCname());
		holder.sceneNameTV.setText(voiceControlCommandModel.getSceneName());
		return view;
	}

	class ViewHolder {
		private TextView commandNameTV;
		private TextView sceneNameTV;
		private LinearLayout itemLL;
		private RelativeLayout deleteRL;
	}
}
