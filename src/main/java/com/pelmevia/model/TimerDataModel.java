/*
 * Holds the two timer lists that a timer list reply carries, each behind a plain getter and
 * setter. Nothing here checks which list is filled, so a list that was never set reads null.
 */
package com.pelmevia.model;

import java.util.List;

/**
 * Reply of the timer list request. Infrared detectors fill irWaveArmingTimeList, every other
 * device gateWayTimerList.
 */
public class TimerDataModel {

	private List<DeviceTimerDataModel> gateWayTimerList;

	private List<IrWaveArmingTimerDataModel> irWaveArmingTimeList;

	public List<DeviceTimerDataModel> getGateWayTimerList() {
		return gateWayTimerList;
	}

	public void setGateWayTimerList(List<DeviceTimerDataModel> gateWayTimerList) {
		this.gateWayTimerList = gateWayTimerList;
	}

	public List<IrWaveArmingTimerDataModel> getIrWaveArmingTimeList() {
		return irWaveArmingTimeList;
	}

	public void setIrWaveArmingTimeList(List<IrWaveArmingTimerDataModel> irWaveArmingTimeList) {
		this.irWaveArmingTimeList = irWaveArmingTimeList;
	}

}
