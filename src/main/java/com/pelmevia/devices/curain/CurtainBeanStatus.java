package com.pelmevia.devices.curain;

/**
 * Curtain position push (type 112), read from the push's first info element. length is how far
 * the curtain is closed, in percent.
 */
public class CurtainBeanStatus {

	private long deviceId;

	private int length;

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

}
