/*
 * Lists gateways with their name, an online or offline label, and a toggle button per row.
 * Selection lives only in this adapter: a single shared click listener flips the button and stores
 * the result in a SparseBooleanArray keyed by row position. getView restores each button from that
 * array when a row is rebound, and isSelected lets callers read the choice back.
 */
package com.pelmevia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.MoreGateWayList;

import java.util.List;

public class DispatchGateWayAdapter extends BaseAdapter {

	List<MoreGateWayList> gateWayList;
	Context context;
	String gateWayId;

	// 那些保存过的子集网关
	List<String> childSavedGateWayList;

	private Resources resources;

	/**
	 * The key is the row position, not the gateway, so a stored selection stays with the index if
	 * the list contents change.
	 */
	private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

	public DispatchGateWayAdapter(Context context, List<MoreGateWayList> gateWayList, String gateWayId, List<String> childSavedGateWayList) {
		this.gateWayList = gateWayList;
		this.context = context;
		this.gateWayId = gateWayId;
		this.childSavedGateWayList = childSavedGateWayList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MoreGateWayList moreGateWayList = gateWayList.get(position);
		final String cname = moreGateWayList.getCname();
		final Integer actived = moreGateWayList.getActived();
		// Only an actived value of exactly 1 counts as online. Null or any other number shows
		// offline, and equals on the boxed constant handles null.
		boolean isActived = Integer.valueOf(1).equals(actived);

		Holder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dispatch_gateway_item, null);
			holder = new Holder();
			holder.gatewayNameTV = (TextView) convertView.findViewById(R.id.gateway_nameTV);
			holder.gatewayActivedTV = (TextView) convertView.findViewById(R.id.gateway_activedTV);
			holder.selecteBT = (Button) convertView.findViewById(R.id.dispatch_gateway_selecteBT);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.gatewayNameTV.setTextColor(0xff888888);
		holder.gatewayNameTV.setText(cname);
		
		// The position tag tells the shared listener which row was tapped.
		holder.selecteBT.setTag(position);
		// The stored state is reapplied on every bind because recycled buttons keep the flag from
		// their previous row. Positions never toggled read as false.
		holder.selecteBT.setSelected(selectedPositions.get(position));
		holder.selecteBT.setOnClickListener(mClickListener);
		holder.gatewayActivedTV.setText(isActived ? R.string.gateway_item_online : R.string.gateway_item_offline);

		if (!isActived) {
			holder.gatewayActivedTV.setTextColor(0xff888888);
		} else {
			holder.gatewayActivedTV.setTextColor(context.getResources().getColor(R.color.more_gatewaylist_actived));
		}

		return convertView;
	}

	/**
	 * Returns false for any position that was never toggled.
	 */
	public boolean isSelected(int position) {
		return selectedPositions.get(position);
	}

	/**
	 * Shared by all rows. It only flips the button's selected flag; the flag is kept on the view
	 * and per position in the adapter, not in the model.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.isSelected()) {
				v.setSelected(false);
			} else {
				v.setSelected(true);
			}
			// The stored value is read back from the view after flipping, so the array always
			// matches what the button shows.
			selectedPositions.put((Integer) v.getTag(), v.isSelected());
		}
	};

	class Holder {
		TextView gatewayActivedTV;
		TextView gatewayNameTV;
		Button selecteBT;
	}
}
