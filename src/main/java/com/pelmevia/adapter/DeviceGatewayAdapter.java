/*
 * Lists gateway devices, showing each one's name and one of two status labels. The label depends
 * on whether the item's IEEE address equals the address stored through setmIeeeAddress. The setter
 * only stores the value, so callers must call notifyDataSetChanged afterwards for the labels to
 * change.
 */
package com.pelmevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.orm.entity.DeviceInfo;

import java.util.List;

public class DeviceGatewayAdapter extends BaseAdapter {

	private List<DeviceInfo> dataList;
	private Context context;
	/**
	 * The address to compare against; it stays null until the setter runs, and while null every
	 * row gets the second label.
	 */
	private String mIeeeAddress;

	public static class ViewHolder {
		public TextView gatewayNameTv;
		public TextView gatewayStatusTv;
	}

	public DeviceGatewayAdapter(Context context, List<DeviceInfo> dataList) {
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gateway_item_layout, null);
			viewHolder.gatewayNameTv = (TextView) convertView.findViewById(R.id.gateway_item_name_tv);
			viewHolder.gatewayStatusTv = (TextView) convertView.findViewById(R.id.gateway_item_status_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.gatewayNameTv.setText(dataList.get(position).getCname());
		if (mIeeeAddress != null) {
			// String equality is exact and case-sensitive; a null item address never matches.
			if (mIeeeAddress.equals(dataList.get(position).getIeeeAddress())) {
				viewHolder.gatewayStatusTv.setText("正确");
			} else {
				viewHolder.gatewayStatusTv.setText("错误");
			}
		} else {
			viewHolder.gatewayStatusTv.setText("错误");
		}
		return convertView;
	}

	public String getmIeeeAddress() {
		return mIeeeAddress;
	}

	/**
	 * Does not redraw the rows by itself.
	 */
	public void setmIeeeAddress(String mIeeeAddress) {
		this.mIeeeAddress = mIeeeAddress;
	}

}
