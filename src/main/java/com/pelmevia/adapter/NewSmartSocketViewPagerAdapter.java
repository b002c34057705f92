/*
 * Feeds a pager of smart-socket readings, one page each for values shown in A, W, KWh, V, Hz and
 * ℃. Each getView fetches the device's DeviceInfo through HelperUtil, using the type id and device
 * id given at construction. It then picks the field for the page position, formats it, and shows
 * it in a typeface loaded from the app's assets. setInfiniteLoop turns on looping, which makes the
 * count Integer.MAX_VALUE and wraps positions back into the range of size.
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

import java.text.DecimalFormat;

public class NewSmartSocketViewPagerAdapter  extends RecyclingPagerAdapter {

	private Context mContext;
	private boolean isInfiniteLoop;
	/**
	 * Number of real pages. A position past the sixth falls through the switch and shows empty
	 * text.
	 */
	private int size;
	private Integer deviceTypeId;
	private Long deviceId;
	private String ieeeAddress;
	private Typeface fontFace;
	
	public NewSmartSocketViewPagerAdapter(Context context, Integer deviceTypeId, Long deviceId, int size, String ieeeAddress) {
		this.mContext = context;
		this.deviceTypeId = deviceTypeId;
		this.deviceId = deviceId;
		this.size = size;
		this.isInfiniteLoop = false;
		fontFace = Typeface.createFromAsset(context.getAssets(), "UnidreamLEDccj.ttf"); 
		this.ieeeAddress = ieeeAddress;
	}
	
	public NewSmartSocketViewPagerAdapter(Context context, Integer deviceTypeId, Long deviceId, int size) {
		this.mContext = context;
		this.deviceTypeId = deviceTypeId;
		this.deviceId = deviceId;
		this.size = size;
		this.isInfiniteLoop = false;
		fontFace = Typeface.createFromAsset(context.getAssets(), "UnidreamLEDccj.ttf");
	}
    
	@Override
	public int getCount() {
		 // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
	}
	
	/**
     * get really position
     */
    private int getPosition(int position) {
        // When looping, position 13 with size 6 maps to 13 % 6 = 1, which selects the second
        // switch case, power.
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
            holder.numberValueTV.setTypeface(fontFace);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        String numberValue = "";
        String numberUnit = "";
        // The device info is fetched again on every bind, so a page shows whatever HelperUtil
        // returns at that moment rather than a value cached at construction.
        DeviceInfo di = HelperUtil.getDeviceInfo(mContext, deviceTypeId, deviceId);
		int realPosition = getPosition(position);
        switch(realPosition + 1){
        case 1 : 
        	numberValue = formatNumber(String.valueOf(di.getLoadVoltage()));
        	numberUnit = " A";
        	break;
        case 2 :
        	// String.valueOf on a null object yields "null", so this comparison catches a missing
        	// reading and shows 0.
        	numberValue = "null".equals(String.valueOf(di.getPower())) ? "0" : String.valueOf(di.getPower());
        	numberUnit = " W";
        	break;
        case 3 : 
        	numberValue = formatNumber2(String.valueOf(di.getElectricQuantity() == null ? "0" : di.getElectricQuantity()));
        	numberUnit = " KWh";
        	break;
        case 4 : 
        	String alternatingVoltageStr = String.valueOf(di.getAlternatingVoltage());
        	numberValue = "null".equals(alternatingVoltageStr) ? "0" : alternatingVoltageStr;
        	numberUnit = " V";
        	break;
        case 5 : 
        	// The raw string is divided by 10, so "500" becomes 50.0 Hz. The temperature branch
        	// does the same, so "235" shows as 23.5 ℃.
        	float frequency = di.getFrequency() == null ? 0 : Float.parseFloat(di.getFrequency()) / 10;
        	numberValue = formatNumber(String.valueOf(frequency));
        	numberUnit = " Hz";
        	break;
        case 6 : 
        	String temperature = di.getTemperature();
        	numberValue = temperature == null ? "0" : formatNumber(String.valueOf(Float.parseFloat(temperature) / 10));
        	numberUnit = " ℃";
        	break;
        }
        
        holder.numberValueTV.setText(numberValue);
        holder.numberUnitTV.setText(numberUnit);
		return view;
	}
	
	private static class ViewHolder {
        private TextView numberValueTV;
        private TextView numberUnitTV;
    }

	
	/**
	 * Formats a number to one decimal place and adds the leading zero that the ".0" pattern leaves
	 * out. For example, 0.46 formats as ".5" and is returned as "0.5", while 12 gives "12.0". A
	 * null input or the text "null" returns "0".
	 */
	private String formatNumber(String number) {
		if(number == null || "null".equals(number)){
			return "0";
		}
		Float tempNumber = Float.parseFloat(number);
		DecimalFormat df = new DecimalFormat(".0");
		String str = df.format(tempNumber);
		if(str.startsWith(".")) {
			return "0" + str;
		} else {
			return str;
		}
	}
	
	/**
	 * Works like formatNumber but with two decimals, so 0.456 gives ".46" and then "0.46". An
	 * exact "0" is returned as "0" instead of going through the pattern, which would produce
	 * "0.00".
	 */
	private String formatNumber2(String number) {
		if(number == null || "null".equals(number)){
			return "0";
		}
		if("0".equals(number)) {
			return "0";
		}
		Float tempNumber = Float.parseFloat(number);
		DecimalFormat df = new DecimalFormat(".00");
		String str = df.format(tempNumber);
		if(str.startsWith(".")) {
			return "0" + str;
		} else {
			return str;
		}
	}
    
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }
    
    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public NewSmartSocketViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
