/*
 * Enumerates the twelve buttons of the light remote, identifications 0 to 11 including fan-speed,
 * mute, timing, lighting, cleaning and up/down keys, with a lookup from identification to
 * constant.
 */
package com.pelmevia.remote.constant;

/**
 * 射频转换器 灯遥控器类型的按钮名称枚举
 *
 */
public enum RemoterOtherLightButtonEnum {

    AUTO(0, "自动", "AUTO"),
    POWER(1, "电源开", "POWER"),
    LOW(2, "低速", "LOW"),
    MEDIUM(3, "中速", "MEDIUM"),
    HIGH(4, "高速", "HIGH"),
    MUTE(5, "静音", "MUTE"),
    TEMPTIMING(6, "定时", "TEMP_TIMING"),
    LIGHT(7, "照明", "LIGHT"),
    SEARCH_OR_LEARN(8, "搜索/学习", "SEARCH_OR_LEARN"),
    CLEAN(9, "净化", "CLEAN"),
    TVDOWN(10, "下降", "DOWN"),
    TVUP(11, "上升", "UP");

    /**
     * 按钮标识符
     */
    private final Integer identification;

    /**
     * 按钮的编号
     */
    private final String code;

    /**
     * 按钮的名字
     */
    private final String name;

    /**
     * Arguments are identification, name, code; for example TVUP stores identification 11 and code
     * "UP".
     */
    RemoterOtherLightButtonEnum(Integer identification, String name, String code) {
        this.identification = identification;
        this.code = code;
        this.name = name;
    }

    public Integer getIdentification() {
        return identification;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * 通过标识符获取灯遥控器枚举
     */
    public static RemoterOtherLightButtonEnum getRemoterOtherLightButtonEnumByIdentification(Integer identification) {
        // Linear scan; identifications of 12 or above, negatives and other unknown values return
        // null, and a null argument throws NullPointerException.
        for (RemoterOtherLightButtonEnum rolbe : RemoterOtherLightButtonEnum.values()) {
            if (identification.equals(rolbe.getIdentification())) {
                return rolbe;
            }
        }

        return null;
    }
}
