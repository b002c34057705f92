/*
 * Pairs one device status with the backgrounds that belong to it. The varargs constructor stores
 * the array it receives and the getter hands back that same array, so a caller passing an array
 * shares it with this object. Calling it with no backgrounds leaves an empty array, not null.
 */
package com.pelmevia.constant;

import com.pelmevia.uibase.activity.ViewBackground;

/**
 * 设备状态背景类
 */

public class DeviceStatusBackground {

    /**
     * 设备状态
     */
    private final DeviceStatusEnum deviceStatusEnum;

    /**
     * 该状态下的背景列表
     */
    private final ViewBackground[] viewBackgrounds;

    public DeviceStatusBackground(DeviceStatusEnum deviceStatusEnum, ViewBackground... viewBackgrounds) {
        this.deviceStatusEnum = deviceStatusEnum;
        this.viewBackgrounds = viewBackgrounds;
    }

    public DeviceStatusEnum getDeviceStatusEnum() {
        return deviceStatusEnum;
    }

    public ViewBackground[] getViewBackgrounds() {
        return viewBackgrounds;
    }
}
