/*
 * Holds one listed device and which of its up to three channels is selected.
 */
package com.pelmevia.devices.smartswtich;

import com.pelmevia.orm.entity.DeviceInfo;

public class DeviceStatus {
	boolean firstSeleted = false;
	boolean secondSeleted = false;
	boolean thirdSeleted = false;
	DeviceInfo device;
}
