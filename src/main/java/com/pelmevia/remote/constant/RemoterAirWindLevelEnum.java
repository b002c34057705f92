/*
 * Enumerates the three fan-speed levels for the air-conditioner remote, identifications 1 to 3
 * with code strings "1" to "3", plus a lookup from identification to constant.
 */
package com.pelmevia.remote.constant;

/**
 * 射频转换器 遥控器空调风速的枚举
 *
 */
public enum RemoterAirWindLevelEnum {

    ONE(1, "一级风", "1"),
    TWO(2, "二级风", "2"),
    THREE(3, "三级风", "3");

    /**
     * 风速标识符
     */
    private final Integer identification;

    /**
     * 风速的编号
     */
    private final String code;

    /**
     * 风速的名字
     */
    private final String name;

    RemoterAirWindLevelEnum(Integer identification, String name, String code) {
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
     * 通过标识符获取空调风速枚举
     */
    public static RemoterAirWindLevelEnum getRemoteAirWindLevelEnumByIdentification(Integer identification) {
        // Linear scan over values(); identification 0 or 4 finds nothing and returns null, and a
        // null argument throws NullPointerException on equals.
        for (RemoterAirWindLevelEnum rawle : RemoterAirWindLevelEnum.values()) {
            if (identification.equals(rawle.getIdentification())) {
                return rawle;
            }
        }

        return null;
    }
}
