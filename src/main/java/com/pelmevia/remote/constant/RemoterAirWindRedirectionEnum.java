/*
 * Enumerates the two air-conditioner wind-direction settings, identifications 0 and 1 with codes
 * "0" and "1", and maps an identification back to its constant.
 */
package com.pelmevia.remote.constant;

/**
 * 射频转换器 遥控器空调风向的枚举
 *
 */
public enum RemoterAirWindRedirectionEnum {

    TEMPLEFTRIGHT(0, "左右定风", "0"),
    TEMPUPDOMN(1, "上下摆风", "1");

    /**
     * 风向标识符
     */
    private final Integer identification;

    /**
     * 风向的编号
     */
    private final String code;

    /**
     * 风向的名字
     */
    private final String name;

    /**
     * Parameter order is identification, name, code, so the second constant argument is the label
     * and the third the code.
     */
    RemoterAirWindRedirectionEnum(Integer identification, String name, String code) {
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
     * 通过标识符获取空调风向枚举
     */
    public static RemoterAirWindRedirectionEnum getRemoteAirWindRedirectionEnumByIdentification(Integer identification) {
        // Any value other than 0 or 1 returns null; a null argument throws NullPointerException.
        for (RemoterAirWindRedirectionEnum rawre : RemoterAirWindRedirectionEnum.values()) {
            if (identification.equals(rawre.getIdentification())) {
                return rawre;
            }
        }

        return null;
    }
}
