package com.pelmevia.model;

/**
 * One alarm of a shutter.
 */
public class ShutterAlarmRecord {

	private String recordTime;

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

}
