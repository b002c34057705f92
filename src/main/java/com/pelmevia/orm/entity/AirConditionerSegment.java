package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Ignore;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;

import java.io.Serializable;

@Table(name = "T_AIRCONDITIONERSEGMENT")
public class AirConditionerSegment extends JPASupport implements Serializable {
	@Ignore
	private static final long serialVersionUID = 1L;
	/**
	 * Every column name here ends in an underscore. Keep the exact spelling when renaming a field,
	 * since only the annotation string names the column.
	 */
	@Column(name = "ACSEGMENTID_")
	private Long airConditionerSegmentId;
	@Column(name = "DEVICEID_")
	private Long deviceId;
	@Column(name = "CNAME_")
	private String cname;
	@Column(name = "SEGMENT_ID_")
	private Integer segmentId;
	/**
	 * All values are boxed, so a field that was never set reads as null, not 0.
	 */
	@Column(name = "STATUS_POWER_ID_")
	private Integer statusPowerId;
	@Column(name = "CTRL_TEMPERATURE_")
	private Integer ctrlTemperature;
	@Column(name = "CTRL_MODE_")
	private Integer ctrlMode;
	@Column(name = "CTRL_SPEED_")
	private Integer ctrlSpeed;
	@Column(name = "CTRL_DIRECTION_")
	private Integer ctrlDirection;

	/**
	 * @return the airConditionerSegmentId
	 */
	public Long getAirConditionerSegmentId() {
		return airConditionerSegmentId;
	}

	/**
	 * @param airConditionerSegmentId the airConditionerSegmentId to set
	 */
	public void setAirConditionerSegmentId(Long airConditionerSegmentId) {
		this.airConditionerSegmentId = airConditionerSegmentId;
	}

	/**
	 * @return the deviceId
	 */
	public Long getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the cname
	 */
	public String getCname() {
		return cname;
	}

	/**
	 * @param cname the cname to set
	 */
	public void setCname(String cname) {
		this.cname = cname;
	}

	/**
	 * @return the segmentId
	 */
	public Integer getSegmentId() {
		return segmentId;
	}

	/**
	 * @param segmentId the segmentId to set
	 */
	public void setSegmentId(Integer segmentId) {
		this.segmentId = segmentId;
	}

	/**
	 * @return the statusPowerId
	 */
	public Integer getStatusPowerId() {
		return statusPowerId;
	}

	/**
	 * @param statusPowerId the statusPowerId to set
	 */
	public void setStatusPowerId(Integer statusPowerId) {
		this.statusPowerId = statusPowerId;
	}

	/**
	 * @return the ctrlTemperature
	 */
	public Integer getCtrlTemperature() {
		return ctrlTemperature;
	}

	/**
	 * @param ctrlTemperature the ctrlTemperature to set
	 */
	public void setCtrlTemperature(Integer ctrlTemperature) {
		this.ctrlTemperature = ctrlTemperature;
	}

	/**
	 * @return the ctrlMode
	 */
	public Integer getCtrlMode() {
		return ctrlMode;
	}

	/**
	 * @param ctrlMode the ctrlMode to set
	 */
	public void setCtrlMode(Integer ctrlMode) {
		this.ctrlMode = ctrlMode;
	}

	/**
	 * @return the ctrlSpeed
	 */
	public Integer getCtrlSpeed() {
		return ctrlSpeed;
	}

	/**
	 * @param ctrlSpeed the ctrlSpeed to set
	 */
	public void setCtrlSpeed(Integer ctrlSpeed) {
		this.ctrlSpeed = ctrlSpeed;
	}

	/**
	 * @return the ctrlDirection
	 */
	public Integer getCtrlDirection() {
		return ctrlDirection;
	}

	/**
	 * @param ctrlDirection the ctrlDirection to set
	 */
	public void setCtrlDirection(Integer ctrlDirection) {
		this.ctrlDirection = ctrlDirection;
	}


}
