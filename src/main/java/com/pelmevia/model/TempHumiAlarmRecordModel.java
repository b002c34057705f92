package com.pelmevia.model;

/**
 * One entry of DeviceWarnRecordList for temperature, humidity and socket alarms.
 */
public class TempHumiAlarmRecordModel implements Comparable<TempHumiAlarmRecordModel> {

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

	/**
	 * Newest first: recordTime ("yyyy-MM-dd HH:mm:ss") in descending order. A null time sorts
	 * last.
	 */
	@Override
	public int compareTo(TempHumiAlarmRecordModel another) {
		String time = this.recordTime == null ? "" : this.recordTime;
		String anotherTime = another.getRecordTime() == null ? "" : another.getRecordTime();
		return anotherTime.compareTo(time);
	}
}
