/*
 * Feeds a pager of pages that each show one reading of a single device, in an LED-style asset
 * typeface with a unit suffix. The device record is fetched again through HelperUtil on every
 * bind, so a page shows the values stored at the moment it is bound. With the loop flag on, the
 * pager reports Integer.MAX_VALUE pages and getPosition folds each position back onto 0..size-1
 * before the reading is chosen. setInfiniteLoop returns the adapter, so it can be chained after
 * the constructor.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.DeviceInfo;

public class SmartSocketViewPagerAdapter extends RecyclingPagerAdapter {

	private Context mContext;
	private Integer deviceTypeId;
	private Long  deviceId;
	private int size;
	private boolean isInfiniteLoop;
	private Typeface fontFace;

	public SmartSocketViewPagerAdapter(Context context,
			Integer deviceTypeId2, Long deviceId2,int size2) {
		this.mContext = context;
		this.deviceTypeId = deviceTypeId2;
		this.deviceId = deviceId2;
		this.size=size2;
		this.isInfiniteLoop = false;
		// The typeface is loaded once per adapter and shared by every page inflated later.
		this.fontFace=Typeface.createFromAsset(mContext.getAssets(), "UnidreamLEDccj.ttf");
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE:size; 
	}
	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Folds a virtual position onto a real page: with size 4, position 9 gives 1. When
		// looping, size must be above zero because it is the divisor.
		return isInfiniteLoop ? position % size : position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.device_smart_socket_item, null);
			holder.numberValueTV = (TextView) view.findViewById(R.id.numberValueTV);
			holder.numberUnitTV = (TextView) view.findViewById(R.id.numberUnitTV);
			// Only the value text gets the LED typeface; the unit text keeps the layout's font.
			holder.numberValueTV.setTypeface(fontFace);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		DeviceInfo deviceInfo=HelperUtil.getDeviceInfo(mContext,deviceTypeId, deviceId);
		// Without a device record the view goes back with no new text set.
		if (deviceInfo == null) {
			return view;
		}

		String showValue="";
		String valueUnit="";
		// The 1-based page number picks the reading: position 0 gives case 1 (load-voltage field),
		// 1 power, 2 electric quantity, 3 alternating voltage. Any other page leaves both texts
		// empty.
		int pageCurrentPosition=getPosition(position)+1;
		switch(pageCurrentPosition){
		case 1:
			showValue=String.valueOf(deviceInfo.getLoadVoltage());
			valueUnit=" A";
			break;
		case 2:
			showValue=String.valueOf(deviceInfo.getPower());
			valueUnit=" W";
			break;
		case 3:
			showValue=String.valueOf(deviceInfo.getElectricQuantity());
			valueUnit=" KWh";
			break;
		case 4:
			showValue=String.valueOf(deviceInfo.getAlternatingVoltage());
			valueUnit=" V";
			break;
	    }
		holder.numberValueTV.setText(showValue);
		holder.numberUnitTV.setText(valueUnit);
		
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public SmartSocketViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		private TextView numberValueTV;
		private TextView numberUnitTV;
	}

}
