/*
 * Carries one DeviceEventTypeEnum value that tells subscribers which kind of device change
 * happened: an alias edit or a change to the device list.
 */
package com.pelmevia.bus.event;

/***
 * 用于设备发生变化时的事件通知
 * 		包括, 修改别名
 * 			 or 设备列表有变化
 *
 */
public class DeviceBusEvent {
	
	private DeviceEventTypeEnum deviceEventTypeEnum;
	
	public DeviceBusEvent(DeviceEventTypeEnum deviceEventTypeEnum) {
		this.deviceEventTypeEnum = deviceEventTypeEnum;
	}

	public DeviceEventTypeEnum getDeviceEventTypeEnum() {
		return deviceEventTypeEnum;
	}

	public void setDeviceEventTypeEnum(DeviceEventTypeEnum deviceEventTypeEnum) {
		this.deviceEventTypeEnum = deviceEventTypeEnum;
	}

	public enum DeviceEventTypeEnum {

		MODIFY_ALIAS,//修改别名
		CHANGE_DEVICE_LIST;
	}

}
