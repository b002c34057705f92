/*
 * Binds a swipeable list of gateways, each row showing a name, an online or offline label, and a
 * delete area revealed on the right. getView colours the name green when the row's gateway id
 * equals the id held by the adapter, and setGateWayIdStr can change that id before the list is
 * redrawn. The actived value sets the status text and colour. Taps on the right-hand area go, with
 * the row position, to the IOnItemRightClickListener given at construction.
 */
package com.pelmevia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.MoreGateWayList;
import com.pelmevia.widget.SwipeListView.IOnItemRightClickListener;

import java.util.List;

/**
 * 关联网关
 */
public class MyGateWayAdapter extends BaseAdapter { 
	List<MoreGateWayList> gateWayList;
	Context context;
	private Resources resources;
	/**
	 * Id of the gateway to highlight, compared against each row's id in getView.
	 */
	String gateWayId;
    /**
     * lp1 makes the main content fill the row. lp2 gives the delete area the rightWidth passed in
     * at full height, for example 200 px wide when rightWidth is 200.
     */
    private LayoutParams lp1;
    private LayoutParams lp2;
    private int mRightWidth = 0;
    private IOnItemRightClickListener mListener = null;
	public MyGateWayAdapter(Context context, List<MoreGateWayList> gateWayList, String gateWayId, int rightWidth,IOnItemRightClickListener listener) {
		this.gateWayList = gateWayList;
		this.context = context;
		this.gateWayId = gateWayId;
		this.mRightWidth = rightWidth;
		this.mListener = listener;
		lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT);
		lp2 = new LayoutParams(mRightWidth, LayoutParams.MATCH_PARENT);
		if(resources == null) {
			resources = context.getResources();
		}
	}

	public void setGateWayIdStr(String gateWayIdStr){
		gateWayId = gateWayIdStr;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MoreGateWayList  gatewayModel = gateWayList.get(position);
		String cname = gatewayModel.getCname();
		// This local hides the field. Below, this.gateWayId is the adapter's highlighted id and
		// the bare name is the row's own id.
		String gateWayId = gatewayModel.getGateWayId();
		Integer actived = gatewayModel.getActived();
		// Only an actived value of exactly 1 counts as online, and null or any other number shows
		// offline. Calling equals on Integer.valueOf(1) avoids unboxing a null.
		boolean currentGateWay = Integer.valueOf(1).equals(actived);
		Holder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gateway_item, null);
			holder = new Holder();
			holder.gatewayNameTV = (TextView) convertView.findViewById(R.id.gateway_nameTV);
			holder.gatewayActivedTV = (TextView) convertView.findViewById(R.id.gateway_activedTV);
			holder.listRL = (RelativeLayout) convertView.findViewById(R.id.listRL);
			holder.listRL.setLayoutParams(lp1);
			holder.device_deleteRL = (RelativeLayout) convertView.findViewById(R.id.device_deleteRL);
			holder.device_deleteRL.setLayoutParams(lp2);
			convertView.setTag(holder);
		} else {
			// A recycled row may still be scrolled sideways from an earlier swipe. Resetting it
			// shows the main content instead of the delete area.
			convertView.scrollTo(0, 0);
			holder = (Holder) convertView.getTag();
		}
		
		if(this.gateWayId.equals(gateWayId)) {
			holder.gatewayNameTV.setTextColor(Color.GREEN);
		} else {
			holder.gatewayNameTV.setTextColor(Color.WHITE);
		}
		
		holder.gatewayActivedTV.setText(currentGateWay ? R.string.online : R.string.offline);
		holder.gatewayActivedTV.setTextColor( currentGateWay ? Color.GREEN : Color.GRAY);
		// A fresh listener is attached on each bind so it captures the current position, not the
		// position the recycled view first held.
		holder.device_deleteRL.setOnClickListener(new  View.OnClickListener() {   
            @Override
            public void onClick(View v) {
                   if (mListener != null) {
                        mListener.onRightClick(v, position);
                   }
             }
        });
		holder.gatewayNameTV.setText(cname);
		return convertView;
	}
	
	class Holder{
		TextView gatewayNameTV;
		TextView gatewayActivedTV;
		RelativeLayout listRL;
		RelativeLayout device_deleteRL;
	}
}
