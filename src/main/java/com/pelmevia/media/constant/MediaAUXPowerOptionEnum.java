/*
 * Maps power on/off choices between Integer identification, display name, code and command byte.
 * Lookups by identification or by command scan values() in order and return DEFAULT when nothing
 * matches, so they never return null.
 */
package com.pelmevia.media.constant;

public enum MediaAUXPowerOptionEnum {
    DEFAULT(-1, "默认", "DEFAULT", (byte) -1),
    OFF(0, "关闭操作", "OFF", (byte) 0X00),
    ON(1, "打开操作", "ON", (byte) 0X01);

    private final Integer identification;
    private final String code;
    private final String name;
    private final byte command;

    /**
     * The second constructor argument is the display name and the third the code, opposite to the
     * field order.
     */
    private MediaAUXPowerOptionEnum(Integer identification, String name, String code, byte command) {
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

    public static MediaAUXPowerOptionEnum getMediaAUXPowerOptionEnumByIdentification(Integer identification) {
        for (MediaAUXPowerOptionEnum mauxpoe : MediaAUXPowerOptionEnum.values()) {
            // Because equals is called on the argument, a null identification throws
            // NullPointerException.
            if (identification.equals(mauxpoe.getIdentification())) {
                return mauxpoe;
            }
        }
        return DEFAULT;
    }

    public static MediaAUXPowerOptionEnum getMediaAUXPowerOptionEnumByCommand(byte command) {
        for (MediaAUXPowerOptionEnum mauxpoe : MediaAUXPowerOptionEnum.values()) {
            // Example: (byte) 0x01 gives ON, (byte) 0x02 gives DEFAULT.
            if (command == mauxpoe.getCommand()) {
                return mauxpoe;
            }
        }
        return DEFAULT;
    }

}
