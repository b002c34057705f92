/*
 * Carries one device timer as Serializable, nullable fields: its own id and the device id, repeat
 * and enabled flags, a weekday field, a start and end time split into hour and minute strings, and
 * last-run and creation times. Every time value is a String, and no method parses, validates or
 * orders them.
 */
package com.pelmevia.model;

import java.io.Serializable;

public class IrWaveArmingTimerDataModel implements Serializable {

	/**
	 * Kept at 1L so stored serialized forms still read back after fields change; fields added
	 * later come back null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 定时器编号
	 */
	private Long deviceIrWaveTimeId;

	/**
	 * 设备Id
	 */
	private Long deviceId;

	/**
	 * 是否重复
	 */
	private Integer isRepeat;

	/**
	 * 启用标识
	 */
	private Integer enabled;

	/**
	 * 最后执行时间
	 */
	private String lastExecuteTime;

	/**
	 * 执行定时日
	 */
	private String weekExecBit;

	/**
	 * 有效开始时间,小时
	 */
	private String startTimeHour;

	/**
	 * 有效结束时间,小时
	 */
	private String endTimeHour;

	/**
	 * 有效开始时间,分钟
	 */
	private String startTimeMinute;

	/**
	 * 有效结束时间,分钟
	 */
	private String endTimeMinute;

	/**
	 * 创建时间
	 */
	private String recordTime;

	public Long getDeviceIrWaveTimeId() {
		return deviceIrWaveTimeId;
	}

	public void setDeviceIrWaveTimeId(Long deviceIrWaveTimeId) {
		this.deviceIrWaveTimeId = deviceIrWaveTimeId;
	}

	/**
	 * Start and end hour and minute are four separate Strings; nothing here requires them all to
	 * be set or checks that the start precedes the end.
	 */
	public String getStartTimeHour() {
		return startTimeHour;
	}

	public void setStartTimeHour(String startTimeHour) {
		this.startTimeHour = startTimeHour;
	}

	public String getEndTimeHour() {
		return endTimeHour;
	}

	public void setEndTimeHour(String endTimeHour) {
		this.endTimeHour = endTimeHour;
	}

	public String getStartTimeMinute() {
		return startTimeMinute;
	}

	public void setStartTimeMinute(String startTimeMinute) {
		this.startTimeMinute = startTimeMinute;
	}

	public String getEndTimeMinute() {
		return endTimeMinute;
	}

	public void setEndTimeMinute(String endTimeMinute) {
		this.endTimeMinute = endTimeMinute;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public Integer getIsRepeat() {
		return isRepeat;
	}

	public void setIsRepeat(Integer isRepeat) {
		this.isRepeat = isRepeat;
	}

	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

	public String getWeekExecBit() {
		return weekExecBit;
	}

	public void setWeekExecBit(String weekExecBit) {
		this.weekExecBit = weekExecBit;
	}

	/**
	 * Returned as stored; its date or time format is set by whoever calls the setter.
	 */
	public String getLastExecuteTime() {
		return lastExecuteTime;
	}

	public void setLastExecuteTime(String lastExecuteTime) {
		this.lastExecuteTime = lastExecuteTime;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
}
