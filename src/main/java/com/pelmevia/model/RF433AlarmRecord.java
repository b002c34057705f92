/*
 * Holds one alarm record from an RF433 sensor: a record id, the time as text, a numeric timestamp
 * and the sensor channel.
 */
package com.pelmevia.model;

public class RF433AlarmRecord {

    
	private Long rf433AlarmRecordId;
    
	/**
	 * recordTime and recordTimestamp are set independently, and nothing here keeps the text and
	 * the number in agreement.
	 */
	private String recordTime;
    
	private Long recordTimestamp;
    
	/**
	 * The channel is kept as a String, not as a number.
	 */
	private String sensorChannel;
    
	public Long getRf433AlarmRecordId() {
		return rf433AlarmRecordId;
	}

	public void setRf433AlarmRecordId(Long rf433AlarmRecordId) {
		this.rf433AlarmRecordId = rf433AlarmRecordId;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public Long getRecordTimestamp() {
		return recordTimestamp;
	}

	public void setRecordTimestamp(Long recordTimestamp) {
		this.recordTimestamp = recordTimestamp;
	}

	public String getSensorChannel() {
		return sensorChannel;
	}

	public void setSensorChannel(String sensorChannel) {
		this.sensorChannel = sensorChannel;
	}

}
