/*
 * Holds the configuration for a device screen: whether to request device info, the layout, back
 * and title resource ids, and the status views that respond to clicks. Two further constructors
 * add an item-set resource id, and the last one also adds device-name settings. Every field is
 * fixed at construction except postionIde, which has a setter. The getters return the stored
 * arrays themselves, so changes a caller makes to them are shared.
 */
package com.pelmevia.uibase.activity;

import com.pelmevia.constant.DeviceStatusClickView;

public class DeviceController 
{
	private final boolean requestDeviceInfo;
	
	private final int deviceTitleResId;
	
	private final int layoutResId;
	private final int backResId;
	
	private final DeviceStatusClickView[] deviceStatusClickViews; 
	
	/**
	 * This stays -1 when the first constructor is used, which lets callers test whether an
	 * item-set resource was given.
	 */
	private int deviceItemSetResId = -1;
	
	private boolean requestDeviceName;
	
	/**
	 * Only the last constructor sets deviceNames and requestDeviceName. Otherwise they stay null
	 * and false.
	 */
	private int[] deviceNames;
	/**
	 * The only field that can change after construction. It is null until setPostionIde is called.
	 */
	private int[] postionIde;
	
	/**
	 * Because of the varargs, passing no status views gives an empty array rather than null.
	 */
	public DeviceController(boolean requestDeviceInfo,int layoutResId,int backResId, int deviceTitleResId,DeviceStatusClickView... deviceStatusClickViews) 
	{
		this.requestDeviceInfo = requestDeviceInfo;
		this.deviceTitleResId = deviceTitleResId;
		this.layoutResId =  layoutResId;
		this.backResId   =  backResId;
		this.deviceStatusClickViews = deviceStatusClickViews;
	}
	
	public DeviceController(boolean requestDeviceInfo,int layoutResId,int backResId, int deviceTitleResId,int deviceItemSetResId,DeviceStatusClickView... deviceStatusClickViews) 
	{
		this.requestDeviceInfo = requestDeviceInfo;
		this.deviceTitleResId = deviceTitleResId;
		this.layoutResId =  layoutResId;
		this.backResId   =  backResId;
		this.deviceStatusClickViews = deviceStatusClickViews;
		this.deviceItemSetResId = deviceItemSetResId;
	}
	
	/**
	 * This takes a plain array rather than varargs because more parameters follow, so the caller
	 * may pass null here.
	 */
	public DeviceController(boolean requestDeviceInfo,int layoutResId,int backResId, int deviceTitleResId,int deviceItemSetResId,DeviceStatusClickView[] deviceStatusClickViews, boolean requestDeviceName, int[] deviceNames) 
	{
		this.requestDeviceInfo = requestDeviceInfo;
		this.deviceTitleResId = deviceTitleResId;
		this.layoutResId =  layoutResId;
		this.backResId   =  backResId;
		this.deviceStatusClickViews = deviceStatusClickViews;
		this.deviceItemSetResId = deviceItemSetResId;
		this.requestDeviceName = requestDeviceName;
		this.deviceNames = deviceNames;
	}

	public boolean isRequestDeviceInfo() {
		return requestDeviceInfo;
	}

	public boolean isRequestDeviceName() {
		return requestDeviceName;
	}

	public int getDeviceTitleResId() {
		return deviceTitleResId;
	}

	public int getLayoutResId() {
		return layoutResId;
	}

	public int getBackResId() {
		return backResId;
	}

	public DeviceStatusClickView[] getDeviceStatusClickViews() {
		return deviceStatusClickViews;
	}

	public int getDeviceItemSetResId() {
		return deviceItemSetResId;
	}

	public int[] getDeviceNames() {
		return deviceNames;
	}

	public int[] getPostionIde() {
		return postionIde;
	}

	public void setPostionIde(int[] postionIde) {
		this.postionIde = postionIde;
	}
	
}
