package com.pelmevia.model;

/**
 * One entry of DeviceWarnRecordList: when a device raised an alarm and what it said.
 */
public class DeviceWarnData {

	private String recordTime;

	private String comment;

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
