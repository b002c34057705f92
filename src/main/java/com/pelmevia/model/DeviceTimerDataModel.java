/*
 * Carries one gateway timer's settings as Serializable, nullable fields: the channel or object it
 * targets, the time of day to fire, repeat, weekday and warning flags, temperature values, a lock
 * mode and an optional start-to-end window. No method validates, converts or links values; each
 * getter returns exactly what the matching setter stored. The firing time is kept as String hour
 * and minute while the window bounds are Integer, so code comparing them must convert one side.
 */
package com.pelmevia.model;

import java.io.Serializable;

public class DeviceTimerDataModel implements Serializable{

	/**
	 * Fixed at 1L, so serialized forms written before a field change still deserialize; fields
	 * added later come back as null and removed ones are ignored.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Long like the other ids here, so null means unset rather than 0.
	 */
	private Long channelFavorateId;

	/**
	 * 通道Id
	 */
	private Long channelId;

	/**
	 * 远程模块类别
	 */
	private Long remoterTypeId;

	/**
	 * 启用标志
	 */
	private Integer enabled;

	/**
	 * 小时
	 */
	private String hour;
	
	/**
	 * 温度值
	 */
	private Integer tempDegree;
	
	/**
	 * 温度模式
	 */
	private Integer tempModel;
	
	/**
	 * 通道名称
	 */
	private String channelName;

	/**
	 * 分钟
	 */
	private String minute;
	/**
	 * 是否自动报警
	 */
	private Integer isAutoWarn;

	/**
	 * 是否重复
	 */
	private Integer isRepeat;

	/**
	 * 设备状态/执行场景编号
	 */
	private String deviceStateId;

	/**
	 * 执行定时日
	 */
	private String weekExecBit;

	/**
	 * 网关定时器Id
	 */
	private Long gateWayTimerId;

	/**
	 * 定时器名称
	 */
	private String gateWayTimerName;

	/**
	 * 定时器类型
	 */
	private Integer gateWayTimerTypeId;

	/**
	 * 定时器对象Id
	 */
	private Long gateWayTimerObjectId;
	
	/**
	 * 锁定方式
	 */
	private Integer localLocked;
	
	/*
	 *「指定执行时段」小时(开始)
	 */
	private Integer startHour;

	/*
	 *「指定执行时段」分钟(开始)
	 */
	private Integer startMinuter;

	/*
	 *「指定执行时段」小时(结束)
	 */
	private Integer endHour;

	/*
	 *「指定执行时段」分钟(结束)
	 */
	private Integer endMinuter;

	/**
	 * An Integer flag rather than a boolean: null, 0 and any other value all pass through
	 * unchanged, and what each value means is decided by callers.
	 */
	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

	/**
	 * Hour comes back as the String that was set, so a caller needing a number must parse it and
	 * handle null or non-numeric text itself; its setter sits further down as setHour.
	 */
	public String getHour() {
		return hour;
	}

	public Integer getTempDegree() {
		return tempDegree;
	}

	public void setTempDegree(Integer tempDegree) {
		this.tempDegree = tempDegree;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Integer getTempModel() {
		return tempModel;
	}

	public void setTempModel(Integer tempModel) {
		this.tempModel = tempModel;
	}

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	public Long getRemoterTypeId() {
		return remoterTypeId;
	}

	public void setRemoterTypeId(Long remoterTypeId) {
		this.remoterTypeId = remoterTypeId;
	}

	public Long getChannelFavorateId() {
		return channelFavorateId;
	}

	public void setChannelFavorateId(Long channelFavorateId) {
		this.channelFavorateId = channelFavorateId;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public Integer getIsAutoWarn() {
		return isAutoWarn;
	}

	public void setIsAutoWarn(Integer isAutoWarn) {
		this.isAutoWarn = isAutoWarn;
	}

	public Integer getIsRepeat() {
		return isRepeat;
	}

	public void setIsRepeat(Integer isRepeat) {
		this.isRepeat = isRepeat;
	}

	public String getDeviceStateId() {
		return deviceStateId;
	}

	public void setDeviceStateId(String deviceStateId) {
		this.deviceStateId = deviceStateId;
	}

	/**
	 * weekExecBit is stored as a plain String; this class neither checks its length nor reads
	 * individual positions.
	 */
	public String getWeekExecBit() {
		return weekExecBit;
	}

	public void setWeekExecBit(String weekExecBit) {
		this.weekExecBit = weekExecBit;
	}

	public Long getGateWayTimerId() {
		return gateWayTimerId;
	}

	public void setGateWayTimerId(Long gateWayTimerId) {
		this.gateWayTimerId = gateWayTimerId;
	}

	public String getGateWayTimerName() {
		return gateWayTimerName;
	}

	public void setGateWayTimerName(String gateWayTimerName) {
		this.gateWayTimerName = gateWayTimerName;
	}

	public Integer getGateWayTimerTypeId() {
		return gateWayTimerTypeId;
	}

	public void setGateWayTimerTypeId(Integer gateWayTimerTypeId) {
		this.gateWayTimerTypeId = gateWayTimerTypeId;
	}

	public Long getGateWayTimerObjectId() {
		return gateWayTimerObjectId;
	}

	public void setGateWayTimerObjectId(Long gateWayTimerObjectId) {
		this.gateWayTimerObjectId = gateWayTimerObjectId;
	}

	public Integer getLocalLocked() {
		return localLocked;
	}

	public void setLocalLocked(Integer localLocked) {
		this.localLocked = localLocked;
	}

	/**
	 * The window bounds startHour, startMinuter, endHour and endMinuter are independent Integers;
	 * nothing here requires both ends to be set or the start to precede the end.
	 */
	public Integer getStartHour() {
		return startHour;
	}

	public void setStartHour(Integer startHour) {
		this.startHour = startHour;
	}

	public Integer getStartMinuter() {
		return startMinuter;
	}

	public void setStartMinuter(Integer startMinuter) {
		this.startMinuter = startMinuter;
	}

	public Integer getEndHour() {
		return endHour;
	}

	public void setEndHour(Integer endHour) {
		this.endHour = endHour;
	}

	public Integer getEndMinuter() {
		return endMinuter;
	}

	public void setEndMinuter(Integer endMinuter) {
		this.endMinuter = endMinuter;
	}

}
