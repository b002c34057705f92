package com.pelmevia.model;

/**
 * One alarm of an infrared detector.
 */
public class IrWaveDetectorAlarmRecord {

	private String recordTime;

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

}
