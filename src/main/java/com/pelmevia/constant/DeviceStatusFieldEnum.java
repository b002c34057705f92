/*
 * Maps status field keys to labels, one constant per status a device or gateway can report.
 * getDeviceTypeEnumByStatusField is the only lookup, and it matches the key exactly.
 */
package com.pelmevia.constant;

/**
 * 设备状态字段枚举类
 */

public enum DeviceStatusFieldEnum {

    /**
     * 网关设备搜索入网功能状态
     */
    GATEWAY_NET_BIND_STATUS("bindStatusId", "网关设备搜索入网功能状态列"),

    /**
     * 网关下所有设备的重置功能状态
     */
    GATEWAY_LOCK_DEVICES_STATUS("lockStatusId", "网关下所有设备的重置功能状态列"),

    /**
     * 第一路的状态
     */
    DEVICE_FIRST_STATUS("status1Id", "第一个状态列"),

    /**
     * 第二路的状态
     */
    DEVICE_SECOND_STATUS("status2Id", "第二个右路状态列"),

    /**
     * 第3路的状态
     */
    DEVICE_THIRD_STATUS("status3Id", "第3个右路状态列"),

    /**
     * 三鉴的状态
     */
    IR_WAVE_DETECTOR_ARMING("arming", "报警状态"),

    /**
     * 门磁的状态
     */
    DOOR_SENSOR_ISALARMING("isAlarming", "门磁开关状态");

    /**
     * 状态列字段
     */
    private final String statusField;

    /**
     * 名称
     */
    private final String name;

    DeviceStatusFieldEnum(String statusField, String name) {
        this.statusField = statusField;
        this.name = name;
    }

    public String getStatusField() {
        return statusField;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null rather than a fallback constant when no key matches, so callers must check the
     * result. For example, "arming" gives IR_WAVE_DETECTOR_ARMING while "Arming" gives null. A
     * null argument throws NullPointerException because equals is called on the argument.
     */
    public static DeviceStatusFieldEnum getDeviceTypeEnumByStatusField(String statusField) {
        for (DeviceStatusFieldEnum dsfe: DeviceStatusFieldEnum.values()) {
            if (statusField.equals(dsfe.getStatusField()))
                return dsfe;
        }
        return null;
    }
}
