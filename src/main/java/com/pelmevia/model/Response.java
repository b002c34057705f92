/*
 * Carries one server reply: an int status with its text, gateway and user ids, an alarm title, and
 * separate lists for lock unlock records, shutter alarms, device warnings, infrared detector
 * alarms and RF433 alarms. Each field starts as null or 0 and is filled only through its setter,
 * so a reader must expect any list to be null when that kind of record was not set. Nothing here
 * links the status to which lists are present.
 */
package com.pelmevia.model;

import java.util.List;

public class Response {

	
	private List<SmartLockUnlockList> smartLockUnlockList;
	public List<SmartLockUnlockList> getSmartLockUnlockList() {
		return smartLockUnlockList;
	}
	public void setSmartLockUnlockList(List<SmartLockUnlockList> smartLockUnlockList) {
		this.smartLockUnlockList = smartLockUnlockList;
	}
	private List<ShutterAlarmRecord> shutterAlarmRecordList;
	public List<ShutterAlarmRecord> getShutterAlarmRecordList() {
		return shutterAlarmRecordList;
	}
	public void setShutterAlarmRecordList(List<ShutterAlarmRecord> shutterAlarmRecordList) {
		this.shutterAlarmRecordList = shutterAlarmRecordList;
	}
	private String gateWayId;
	  private String userId;
	  private String alarmTitle;
	  /**
	   * Kept as an int here, unlike the String status in TemperatureAutoControlModel.
	   */
	  private int status;
	  private String responseText;
	  /**
	   * The field name starts with a capital letter; its setter assigns it without this because
	   * the parameter begins with a lowercase d, so the two names do not clash.
	   */
	  private List<DeviceWarnData> DeviceWarnRecordList;
	  private List<IrWaveDetectorAlarmRecord> irWaveDetectorAlarmRecordList;
	  private List<RF433AlarmRecord> rf433AlarmRecordList;
	 
	public List<DeviceWarnData> getDeviceWarnRecordList() {
		return DeviceWarnRecordList;
	}
	public void setDeviceWarnRecordList(List<DeviceWarnData> deviceWarnRecordList) {
		DeviceWarnRecordList = deviceWarnRecordList;
	}
	
	
	public String getAlarmTitle() {
		return alarmTitle;
	}
	public void setAlarmTitle(String alarmTitle) {
		this.alarmTitle = alarmTitle;
	}
	public List<IrWaveDetectorAlarmRecord> getIrWaveDetectorAlarmRecordList() {
		return irWaveDetectorAlarmRecordList;
	}
	public void setIrWaveDetectorAlarmRecordList(List<IrWaveDetectorAlarmRecord> irWaveDetectorAlarmRecordList) {
		this.irWaveDetectorAlarmRecordList = irWaveDetectorAlarmRecordList;
	}
	public String getGateWayId() {
		return gateWayId;
	}
	public void setGateWayId(String gateWayId) {
		this.gateWayId = gateWayId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getResponseText() {
		return responseText;
	}
	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}
	public List<RF433AlarmRecord> getRf433AlarmRecordList() {
		return rf433AlarmRecordList;
	}
	public void setRf433AlarmRecordList(List<RF433AlarmRecord> rf433AlarmRecordList) {
		this.rf433AlarmRecordList = rf433AlarmRecordList;
	}

}
