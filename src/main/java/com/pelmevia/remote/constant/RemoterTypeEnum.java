/*
 * Enumerates the four remote kinds, air conditioner, TV, set-top box and custom, with
 * identifications 1 to 4, and resolves an identification to its kind.
 */
package com.pelmevia.remote.constant;

/**
 * 射频转换器 遥控器类型枚举
 *
 */
public enum RemoterTypeEnum {

    AIR(1, "空调", "AIR"),
    TV(2, "电视", "TV"),
    STB(3, "机顶盒", "STB"),
    OTHER(4, "自定义", "OTHER");
    /**
     * 类型标识符
     */
    private final Integer identification;

    /**
     * 类型的编号
     */
    private final String code;

    /**
     * 类型的名字
     */
    private final String name;

    /**
     * Order is identification, name, code; the third value is the upper-case code that getCode
     * returns.
     */
    RemoterTypeEnum(Integer identification, String name, String code) {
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
     * 通过标识符获取遥控器类型枚举
     */
    public static RemoterTypeEnum getRemoteTypeEnumByIdentification(Integer identification) {
        // Linear scan comparing with equals; 0 or 5 returns null, and a null argument throws
        // NullPointerException.
        for (RemoterTypeEnum rte : RemoterTypeEnum.values()) {
            if (identification.equals(rte.getIdentification())) {
                return rte;
            }
        }

        return null;
    }
}
