/*
 * Lists device statuses, each with a numeric identification and a label returned by getName.
 * Identifications are unique only within a group: 0 belongs to GATEWAY_OPEN_BIND and
 * DEVICE_FIRST_OFF, and 2 belongs to four constants, so a number alone does not pick one constant.
 */
package com.pelmevia.constant;

/**
 * 设备状态
 */

public enum DeviceStatusEnum {

    /**
     * 打开或关闭网关设备搜索入网功能
     */
    GATEWAY_OPEN_BIND(0, "开启网关设备搜索入网功能"),
    GATEWAY_CLOSE_BIND(1, "关闭网关设备搜索入网功能"),

    /**
     * 开关网关下所有设备的重置功能
     */
    GATEWAY_LOCKED(2, "关闭当前网关下所有设备的重置功能"),
    GATEWAY_UNLOCKED(3, "打开当前网关下所有设备的重置功能"),

    /**
     * 设备开关状态
     */
    DEVICE_FIRST_OFF(0, "关闭设备"), DEVICE_FIRST_ON(1, "打开设备"),
    DEVICE_SECOND_OFF(2, "关闭设备"), DEVICE_SECOND_ON(3, "打开设备"),
    DEVICE_THIRD_OFF(4, "关闭设备"), DEVICE_THIRD_ON(5, "打开设备"),

    /**
     * 设备中途停止
     */
    DEVICE_STOP(2, "中途停止"),

    /**
     * 情景模式
     */
    SCENE_GO_HOME(1, "回家"), SCENE_LEAVE_HOME(2, "离家"),

    /**
     * 无状态
     */
    NONE(-1, "无状态");

    /**
     * 标识
     */
    private final Integer identification;

    /**
     * 名称
     */
    private final String name;

    DeviceStatusEnum(Integer identification, String name) {
        this.identification = identification;
        this.name = name;
    }

    public Integer getIdentification() {
        return identification;
    }

    /**
     * Returns the label field, not the constant name that Enum.name() gives; for example, NONE
     * returns "无状态" rather than "NONE".
     */
    public String getName() {
        return name;
    }

}
