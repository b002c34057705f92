/*
 * Lists motor sound kinds, each with an int identification, a byte type, a code string, and
 * Chinese and English names. In every constant the identification and the byte type hold the same
 * number, 0 to 7, and the code equals the constant's name. The two lookups resolve by either
 * number and both fall back to MUTE, so an unmatched value cannot be told apart from a real 0.
 */
package com.pelmevia.constant;

/**
 * 电机声音枚举类
 */

public enum MotorVoiceEnum {

    MUTE(0, (byte)0x00, "MUTE", "静音",  "Mute"),
    BREAK_IN(1, (byte)0x01, "BREAK_IN", "非法闯入",   "BreakIn"),
    SOS(2, (byte)0x02, "SOS", "紧急按钮", "SOS"),
    GAS(3, (byte)0x03, "GAS", "燃气泄漏",  "Gas leakage"),
    DOORSENSOR(4, (byte)0x04, "DOORSENSOR", "门磁",  "DoorSensor"),
    CURTAINSENSOR(5, (byte)0x05, "CURTAINSENSOR", "窗磁",  "CurtainSensor"),
    WATER(6, (byte)0x06, "WATER", "水禁",   "Water"),
    OTHER(7, (byte)0x07, "OTHER", "其它",  "Other");

    /**
     * 标识
     */
    private final int identification;

    /**
     * 类型
     */
    private final byte type;

    /**
     * 标识码
     */
    private final String code;

    /**
     * 名称
     */
    private final String name;

    /**
     * 英文名称
     */
    private final String englishName;

    MotorVoiceEnum(int identification, byte type, String code, String name, String englishName) {
        this.identification = identification;
        this.type = type;
        this.code = code;
        this.name = name;
        this.englishName = englishName;
    }

    public byte getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIdentification() {
        return identification;
    }

    public String getCode() {
        return code;
    }

    public String getEnglishName() {
        return englishName;
    }

    /**
     * Matches in declaration order. Unmatched types give MUTE.
     */
    public static MotorVoiceEnum getMotorVoiceEnumByType(byte type) {
        // Compares signed bytes, so (byte)0x80 is -128, matches nothing and gives MUTE.
        for (MotorVoiceEnum mve: MotorVoiceEnum.values()) {
            if (type == mve.getType())
                return mve;
        }
        return MUTE;
    }

    /**
     * Boxes the constant's int and calls equals on it, so a null identification returns MUTE
     * instead of throwing. For example, 3 gives GAS and 8 gives MUTE.
     */
    public static MotorVoiceEnum getMotorVoiceEnumByIdentification(Integer identification) {
        for (MotorVoiceEnum mve: MotorVoiceEnum.values()) {
            if (Integer.valueOf(mve.getIdentification()).equals(identification))
                return mve;
        }
        return MUTE;
    }
}
