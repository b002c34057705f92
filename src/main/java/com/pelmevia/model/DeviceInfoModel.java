/*
 * Plain holder for a device's version, firmware version and operation count, all kept as Strings,
 * so the count is neither parsed nor checked here and unset fields stay null.
 */
package com.pelmevia.model;

public class DeviceInfoModel {
    String deviceVersion;

    String deviceFirmWareVersion;

    String operationCount;

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceFirmWareVersion() {
        return deviceFirmWareVersion;
    }

    public void setDeviceFirmWareVersion(String deviceFirmWareVersion) {
        this.deviceFirmWareVersion = deviceFirmWareVersion;
    }

    public String getOperationCount() {
        return operationCount;
    }

    public void setOperationCount(String operationCount) {
        this.operationCount = operationCount;
    }
}
