/*
 * Maps one row of table device_event to fields by their @Column names, with id as the @Id column.
 * The class extends JPASupport, and every member shown here is a plain getter or setter.
 */
package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;

/**
 * A device event kept on the phone for the event list: pushes from the cloud, the gateway and
 * JPush. eventTime is the text of DateUtil.getSystemDateTime, so it sorts by time; isRead is 0
 * until the list has shown it.
 */
@Table(name = "device_event")
public class DeviceEvent extends JPASupport {

	/**
	 * Boxed, so an event not yet given an id reads null rather than 0.
	 */
	@Column(name = "id")
	@Id
	private Integer id;
	/**
	 * A Long here, while UserInfo keeps its user id as text, so comparing the two needs a
	 * conversion.
	 */
	@Column(name = "user_id")
	private Long userId;
	@Column(name = "device_type_id")
	private Integer deviceTypeId;
	@Column(name = "device_id")
	private Long deviceId;
	@Column(name = "device_name")
	private String deviceName;
	@Column(name = "event_type")
	private Integer eventType;
	@Column(name = "event_title")
	private String eventTitle;
	@Column(name = "event_content")
	private String eventContent;
	/**
	 * Kept as one string; nothing in this class parses it.
	 */
	@Column(name = "event_extras")
	private String eventExtras;
	/**
	 * Stored as text, so ordering by this column is string order, which matches time order only
	 * while every value keeps the same format.
	 */
	@Column(name = "event_time")
	private String eventTime;
	/**
	 * Boxed: an event stored without a value reads null, which is not the same as 0.
	 */
	@Column(name = "is_read")
	private Integer isRead;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(Integer deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Integer getEventType() {
		return eventType;
	}

	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public String getEventContent() {
		return eventContent;
	}

	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}

	public String getEventExtras() {
		return eventExtras;
	}

	public void setEventExtras(String eventExtras) {
		this.eventExtras = eventExtras;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

}
