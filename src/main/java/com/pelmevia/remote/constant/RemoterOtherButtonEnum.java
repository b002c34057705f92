/*
 * Enumerates fourteen buttons of a generic remote, identifications 0 to 13 covering power,
 * direction, OK, plus and minus, search/learn and four numbered keys, each with a label and an
 * upper-case code, plus an identification lookup.
 */
package com.pelmevia.remote.constant;

/**
 * 射频转换器 其他遥控器的按钮名称枚举
 *
 */
public enum RemoterOtherButtonEnum {

    POWEROFF(0, "电源关", "CLOSE"),
    POWEROPEN(1, "电源开", "OPEN"),
    TVLEFT(2, "左", "LEFT"),
    TVUP(3, "上", "UP"),
    TVRIGHT(4, "右", "RIGHT"),
    TVDOWN(5, "下", "DOWN"),
    OK(6, "OK", "OK"),
    INCREASE(7, "加号", "INCREASE"),
    SEARCH_OR_LEARN(8, "搜索/学习", "SEARCH_OR_LEARN"),
    REDUCE(9, "减号", "REDUCE"),
    KEY1(10, "按键1", "KEY1"),
    KEY2(11, "按键2", "KEY2"),
    KEY3(12, "按键3", "KEY3"),
    KEY4(13, "按键4", "KEY4");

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
     * The constructor takes name before code, so each constant lists its label and then its code
     * string.
     */
    RemoterOtherButtonEnum(Integer identification, String name, String code) {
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
     * 通过标识符获取其他枚举
     */
    public static RemoterOtherButtonEnum getRemoterOtherEnumByIdentification(Integer identification) {
        // Scans the constants in declaration order and returns the first with an equal
        // identification; 14 or any other unknown value gives null, and a null argument throws
        // NullPointerException.
        for (RemoterOtherButtonEnum robe : RemoterOtherButtonEnum.values()) {
            if (identification.equals(robe.getIdentification())) {
                return robe;
            }
        }

        return null;
    }
}
