/*
 * Maps programme sources between Integer identification, display name, code and command byte, with
 * lookups that return DEFAULT on no match. Identification and command coincide from 1 to 10, but
 * the last two sources diverge, so callers must not use one value in place of the other.
 */
package com.pelmevia.media.constant;

public enum MediaAUXSourceOptionEnum {

    DEFAULT(-1, "默认", "DEFAULT", (byte) -1),
    USB(1, "USB", "USB", (byte) 0X01),
    TUNER(2, "TUNER", "TUNER", (byte) 0X02),
    DVD(3, "DVD", "DVD", (byte) 0X03),
    PC(4, "PC", "PC", (byte) 0X04),
    TV(5, "TV", "TV", (byte) 0X05),
    AUX(6, "AUX", "AUX", (byte) 0X06),
    IPOD(7, "IPOD", "IPOD", (byte) 0X07),
    SD(8, "SD", "SD", (byte) 0X08),
    FM(9, "FM", "FM", (byte) 0X09),
    /**
     * Commands jump from 0x0A here to 0x0C for OPTICAL, so no constant uses 0x0B.
     */
    BLUETOOTH(10, "BLUETOOTH", "BLUETOOTH", (byte) 0x0A),
    /**
     * Identification 11 pairs with command 0x0C (12), and LINE pairs 12 with 0x0D (13).
     */
    OPTICAL(11, "OPTICAL", "OPTICAL", (byte) 0x0C),
    LINE(12, "LINE", "LINE", (byte) 0x0D);

    private final Integer identification;
    private final String code;
    private final String name;
    private final byte command;

    private MediaAUXSourceOptionEnum(Integer identification, String name, String code, byte command) {
        this.identification = identification;
        this.code = code;
        this.name = name;
        this.command = command;
    }

    public Integer getIdentification() {
        return this.identification;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public byte getCommand() {
        return this.command;
    }

    /**
     * Example: 11 returns OPTICAL; 13 returns DEFAULT since no source has that identification.
     */
    public static MediaAUXSourceOptionEnum getMediaAUXSourceOptionEnumByIdentification(Integer identification) {
        for (MediaAUXSourceOptionEnum mauxsoe : MediaAUXSourceOptionEnum.values()) {
            if (identification.equals(mauxsoe.getIdentification())) {
                return mauxsoe;
            }
        }
        return DEFAULT;
    }

    /**
     * Example: (byte) 0x0C returns OPTICAL, whose identification is 11; (byte) 0x0B returns
     * DEFAULT.
     */
    public static MediaAUXSourceOptionEnum getMediaAUXSourceOptionEnumByCommand(byte command) {
        for (MediaAUXSourceOptionEnum mauxsoe : MediaAUXSourceOptionEnum.values()) {
            if (command == mauxsoe.getCommand()) {
                return mauxsoe;
            }
        }
        return DEFAULT;
    }

}
