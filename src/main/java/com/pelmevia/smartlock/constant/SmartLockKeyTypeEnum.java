/*
 * Enumerates lock key kinds, each carrying an int identification, a byte type, a code string and a
 * display name. Two lookups scan the constants in declaration order and fall back to UNKNOWN when
 * nothing matches.
 */
package com.pelmevia.smartlock.constant;

public enum SmartLockKeyTypeEnum {

    FINGERPRINT(1,(byte)1,"FINGERPRINT","指纹"),
    PASSWORD(2,(byte)2,"PASSWORD","密码"),
    RFIDCARD(3,(byte)3,"RFIDCARD","RFID卡"),
    REMOTE(4,(byte)4,"REMOTE","远程"),
    /**
     * As a signed byte, 0xFF is -1, so getSmartLockKeyTypeEnumByType(-1) returns UNKNOWN through
     * the match itself rather than the fallback.
     */
    UNKNOWN(255, (byte)0xFF,"UNKNOWN","未知");

    private final int identification;
    private final byte type;
    private final String code;
    private final String name ;

    SmartLockKeyTypeEnum(int identification, byte type, String code, String name) {
        this.identification = identification;
        this.type = type;
        this.code = code;
        this.name = name;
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

    public static SmartLockKeyTypeEnum getSmartLockKeyTypeEnumByType(byte type) {
        for (SmartLockKeyTypeEnum slkte : values()) {
            if (type == slkte.getType()) {
                return slkte;
            }
        }
        return SmartLockKeyTypeEnum.UNKNOWN;
    }


    /**
     * The argument must not be null, because equals is called on it; each constant's int
     * identification is autoboxed for the comparison.
     */
    public static SmartLockKeyTypeEnum getSmartLockKeyTypeEnumByIdentification(Integer identification) {
        for (SmartLockKeyTypeEnum slkte : values()) {
            if (identification.equals(slkte.getIdentification())) {
                return slkte;
            }
        }
        return SmartLockKeyTypeEnum.UNKNOWN;
    }

}
