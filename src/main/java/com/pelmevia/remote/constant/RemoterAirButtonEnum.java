/*
 * Enumerates the ten air-conditioner remote buttons, identifications 0 to 9, each pairing that
 * integer with a display name and a code string, and resolves an identification back to its
 * constant by a linear scan.
 */
package com.pelmevia.remote.constant;

/**
 * 射频转换器 遥控器空调的按钮名称枚举
 *
 */
public enum RemoterAirButtonEnum {

    POWEROFF(0, "空调关", "CLOSE"),
    SEARCH_OR_LEARN(1, "搜索/学习", "SEARCH_OR_LEARN"),
    POWEROPEN(2, "空调开", "OPEN"),
    TEMPINSCREASE(3, "温度加", "TEMP_INCREASE"),
    TEMPCOMFORT(4, "舒适", "TEMP_COMFORT"),
    TEMPREDUCE(5, "温度减", "TEMP_REDUCE"),
    TEMPMODE(6, "模式", "HEATING"),
    TEMPWINDLEVEL(7, "风速", "TEMP_WINDLEVEL"),
    TEMP_UPDOWN(8, "风向上下(摆风)", "TEMP_UPDOWN"),
    TEMPLEFTRIGHT(9, "风向左右(定风)", "TEMP_LEFTRIGHT");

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
     * Arguments arrive as identification, name, code, so in each constant the Chinese label is the
     * second value and the code string the third.
     */
    RemoterAirButtonEnum(Integer identification, String name, String code) {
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
     * 通过标识符获取按钮枚举
     */
    public static RemoterAirButtonEnum getRemoteAirButtonEnumByIdentification(Integer identification) {
        // Compares with equals on the boxed value; a null argument throws NullPointerException,
        // and an unmatched one such as 10 falls through to return null.
        for (RemoterAirButtonEnum rabe : RemoterAirButtonEnum.values()) {
            if (identification.equals(rabe.getIdentification())) {
                return rabe;
            }
        }

        return null;
    }
}
