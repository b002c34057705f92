/*
 * Lists eight air-purifier screen buttons, each with an integer id from 0 to 7, a display name and
 * a code string ending in an underscore. The lookup method scans the constants in declaration
 * order and returns the first whose id equals the argument.
 */
package com.pelmevia.airpurifier.constant;

/**
 * 空气净化器界面按钮枚举
 *
 */

public enum AirPurifierButtonEnum {

    /**
     * 开关
     */
    SWITCH(0, " 开关", "STATUSPOWERID_"),


    /**
     * 键盘锁
     */
    KEYLOCK(1, " 键盘锁", "STATUSKEYBOARDID_"),

    /**
     * 彩灯
     */
    LAMP(2, " 彩灯", "STATUSCOLORLIGHTID_"),

    /**
     * 蜂鸣器
     */
    BUZZER(3, " 蜂鸣器", "STATUSBUZZERID_"),

    /**
     * 负离子
     */
    ANION(4, "负离子", "STATUSANIONID_"),

    /**
     * 紫外线
     */
    UVIOLIZING(5, "紫外线", "STATUSUVID_"),

    /**
     * 风速
     */
    WIND(6, "风速", "ROTATIONRATE_"),

    /**
     * 定时
     */
    TIMER(7, "定时", "TIMEROFFMINUTE_");

    /**
     * 按钮标识
     */
    private final Integer identification;

    /**
     * Code string for the button, such as STATUSPOWERID_ for SWITCH.
     */
    private final String code;

    /**
     * 名称
     */
    private final String name;

    /**
     * Arguments arrive as id, name, code, which differs from the field order of code before name.
     */
    private AirPurifierButtonEnum(Integer identification, String name, String code) {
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
     * 根据 ID 获取按钮枚举，找不到时返回 null
     */
    public static AirPurifierButtonEnum getAirPurifierButtonEnumByIdentification(
            Integer identification) {
        // Calls equals on the argument, so a null id throws NullPointerException; an unmatched id
        // such as 8 falls through to null.
        for (AirPurifierButtonEnum airPurifierButtonEnum : AirPurifierButtonEnum.values()) {
            if (identification.equals(airPurifierButtonEnum.getIdentification())) {
                return airPurifierButtonEnum;
            }
        }
        return null;
    }
}
