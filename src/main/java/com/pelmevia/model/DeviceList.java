/*
 * Carries a device's id, name, type id and category id as a mutable bean with a readable toString.
 */
package com.pelmevia.model;

/**
 * Device Bean which contains the information of Device.
 * 
 */
public class DeviceList {
	
	private String deviceId;
	private String cname;
	/**
	 * A primitive int, so an unset type id reads as 0, while the String fields stay null.
	 */
	private int deviceTypeId;
	private String deviceTypeCategoryId;
	
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(int deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public String getDeviceTypeCategoryId() {
		return deviceTypeCategoryId;
	}

	public void setDeviceTypeCategoryId(String deviceTypeCategoryId) {
		this.deviceTypeCategoryId = deviceTypeCategoryId;
	}

	@Override
	public String toString() {
		// String fields that were never set print as the text null through string concatenation.
		return "DeviceList [deviceId=" + deviceId + ", cname=" + cname
				+ ", deviceTypeId=" + deviceTypeId + ", deviceTypeCategoryId="
				+ deviceTypeCategoryId + "]";
	}
	
	

}
