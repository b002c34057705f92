/*
 * Binds gateways to swipeable rows showing name, online or offline status and a selection
 * indicator taken from each model's isSelected field. Every row has a content area that fills the
 * row and a delete panel of fixed width mRightWidth. A tap on that panel reports the row position
 * to the IOnItemRightClickListener. The gateWayId field starts as "0" whatever the constructor
 * receives and changes only through setGateWayIdStr.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.MoreGateWayList;
import com.pelmevia.widget.SwipeListView;

import java.util.List;

public class GateWayAdapter extends BaseAdapter {

	List<MoreGateWayList> gateWayList;
	Context context;

	String gateWayId;

	/**
	 * lp1 makes the content area fill the row; lp2 gives the delete panel the width mRightWidth.
	 * Both are shared by all rows.
	 */
	private LinearLayout.LayoutParams lp1;
	private LinearLayout.LayoutParams lp2;
	private int mRightWidth = 0;

	private SwipeListView.IOnItemRightClickListener mListener = null;

	private Resources resources;

	public GateWayAdapter(Context context, List<MoreGateWayList> gateWayList, String gateWayId, int mRightWidth, SwipeListView.IOnItemRightClickListener mListener) {
		this.gateWayList = gateWayList;
		this.context = context;
		this.gateWayId = "0";
		this.mRightWidth = mRightWidth;
		this.mListener = mListener;

		lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp2 = new LinearLayout.LayoutParams(this.mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		if (resources == null) {
			resources = this.context.getResources();
		}
	}

	public void setGateWayIdStr(String gateWayIdStr) {
		this.gateWayId = gateWayIdStr;
	}

	@Override
	public int getCount() {
		return gateWayList.size();
	}

	@Override
	public MoreGateWayList getItem(int position) {
		return gateWayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MoreGateWayList moreGateWayList = gateWayList.get(position);
		final String cname = moreGateWayList.getCname();
		final Integer actived = moreGateWayList.getActived();
		String isSelected = moreGateWayList.getIsSelected();
		boolean isActived = Integer.valueOf(1).equals(actived);

		Holder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gateway_item, null);
			holder = new Holder();
			holder.gatewayNameTV = (TextView) convertView.findViewById(R.id.gateway_nameTV);
			holder.gatewayActivedTV = (TextView) convertView.findViewById(R.id.gateway_activedTV);
			holder.gatewaySelecteIV = (ImageView) convertView.findViewById(R.id.gateway_selecteIV);

			holder.listRL = (RelativeLayout) convertView.findViewById(R.id.listRL);
			// The layout params are set only on first inflation; recycled rows keep them.
			holder.listRL.setLayoutParams(lp1);
			holder.device_deleteRL = (RelativeLayout) convertView.findViewById(R.id.device_deleteRL);
			holder.device_deleteRL.setLayoutParams(lp2);
			convertView.setTag(holder);
		} else {
			// A recycled row may still be swiped open, so its scroll offset is reset before reuse.
			convertView.scrollTo(0, 0);
			holder = (Holder) convertView.getTag();
		}
		
		// Only the string "1" marks the indicator selected and any other non-null value clears it.
		// When the value is null, the indicator's state is left as it was.
		if (isSelected != null) {
			holder.gatewaySelecteIV.setSelected(isSelected.equals("1") ? true : false);
		}
		// Only actived equal to 1 counts as online. Offline rows use a fixed grey text color, and
		// online rows use the more_gatewaylist_actived color.
		holder.gatewayActivedTV.setText(isActived ? R.string.gateway_item_online : R.string.gateway_item_offline);

		if (!isActived) {
			holder.gatewayActivedTV.setTextColor(0xff888888);
		} else {
			holder.gatewayActivedTV.setTextColor(context.getResources().getColor(R.color.more_gatewaylist_actived));
		}
		holder.gatewayNameTV.setText(cname);
		// The listener is rebound on each bind so a recycled row reports its current position.
		holder.device_deleteRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightClick(v, position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds a row's child views in the row's tag so that rebinding skips the findViewById lookups.
	 */
	class Holder {
		RelativeLayout device_deleteRL;
		RelativeLayout listRL;
		ImageView gatewaySelecteIV;
		TextView gatewayActivedTV;
		TextView gatewayNameTV;
	}
}
