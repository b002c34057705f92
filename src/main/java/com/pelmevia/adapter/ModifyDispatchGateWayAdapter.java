/*
 * Backs a list of gateways that the user can tick, where each row shows a gateway name and a
 * selection button. getView reads each row's GateWayBean to set the button's selected state. One
 * shared click listener writes the toggled state back into the same bean, so the caller's list
 * holds the user's choices. Rows are recycled through a Holder kept in the view tag.
 */
package com.pelmevia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.GateWayBean;

import java.util.List;

public class ModifyDispatchGateWayAdapter extends BaseAdapter {
	/**
	 * The caller's list is held directly rather than copied, so selections made here show up in
	 * whatever list was passed in.
	 */
	List<GateWayBean> childSavedGateWayList;
	Context context;
	
	private Resources resources;
	public ModifyDispatchGateWayAdapter(Context context, List<GateWayBean> childSavedGateWayList) {
		this.childSavedGateWayList = childSavedGateWayList;
		this.context = context;
		if(resources == null) {
			resources = context.getResources();
		}
	}
	
	@Override
	public int getCount() {
		return childSavedGateWayList.size();
	}

	@Override
	public GateWayBean getItem(int position) {
		return childSavedGateWayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GateWayBean  gatewayModel = childSavedGateWayList.get(position);
		String cname = gatewayModel.getGateWayName();
		boolean gatewaySelected = gatewayModel.isSelected();
		Holder holder = null;
		// A row is inflated only when no recycled view is offered. Otherwise the Holder in the tag
		// is reused, which avoids repeating the findViewById lookups.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dispatch_gateway_item, null);
			holder = new Holder();
			holder.gatewayNameTV = (TextView) convertView.findViewById(R.id.gateway_nameTV);
			holder.gatewayActivedTV = (TextView) convertView.findViewById(R.id.gateway_activedTV);
			holder.selecteBT = (Button) convertView.findViewById(R.id.dispatch_gateway_selecteBT);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(gatewaySelected){
			holder.selecteBT.setSelected(true);
		} else {
			holder.selecteBT.setSelected(false);
		}
		holder.gatewayNameTV.setTextColor(Color.BLACK);
		holder.gatewayNameTV.setText(cname);
		// The shared listener finds the bean only through this position tag. It must be reset on
		// every bind because a recycled button moves between positions.
		holder.selecteBT.setTag(position);
		holder.selecteBT.setOnClickListener(mClickListener);
		// The activity-status text is hidden on every row of this list.
		holder.gatewayActivedTV.setVisibility(View.GONE);
		return convertView;
	}
	
	class Holder{
		TextView gatewayNameTV;
		TextView gatewayActivedTV;
		Button selecteBT;
		
	}
	
	/**
	 * One listener is shared by all rows. It flips the button's state and stores it in the bean of
	 * the row given by the button's tag, so the next getView shows the same state.
	 */
	private android.view.View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view.isSelected()){
				view.setSelected(false);
			} else {
				view.setSelected(true);
			} 
			childSavedGateWayList.get((Integer) view.getTag()).setSelected(view.isSelected());
		}
	};
}
