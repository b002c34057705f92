/*
 * Describes one clickable view bound to a status field: its view id, whether clicks act as an
 * on/off switch, and the status-to-background pairs for it. Every field is final and set once in
 * the constructor. The pair array is held by reference, and a call with no pairs leaves an empty
 * array, not null.
 */
package com.pelmevia.constant;

/**
 * 设备状态点击视图类
 */

public class DeviceStatusClickView {

    /**
     * 状态字段
     */
    private final DeviceStatusFieldEnum deviceStatusFieldEnum;

    /**
     * 点击视图id
     */
    private final int clickViewId;

    /**
     * 是否是开关控制点击模式
     */
    private final boolean isSwitch;

    /**
     * 状态背景列表
     */
    private final DeviceStatusBackground[] deviceStatusBackgrounds;

    public DeviceStatusClickView(DeviceStatusFieldEnum deviceStatusFieldEnum, int clickViewId,
                                 boolean isSwitch, DeviceStatusBackground... deviceStatusBackgrounds) {
        this.deviceStatusFieldEnum = deviceStatusFieldEnum;
        this.clickViewId = clickViewId;
        this.isSwitch = isSwitch;
        this.deviceStatusBackgrounds = deviceStatusBackgrounds;
    }

    public DeviceStatusFieldEnum getDeviceStatusFieldEnum() {
        return deviceStatusFieldEnum;
    }

    public int getClickViewId() {
        return clickViewId;
    }

    public DeviceStatusBackground[] getDeviceStatusBackgrounds() {
        return deviceStatusBackgrounds;
    }

    public boolean isSwitch() {
        return isSwitch;
    }
}
