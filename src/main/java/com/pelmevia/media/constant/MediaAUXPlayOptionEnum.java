/*
 * Maps play states (stop, play, pause) between Integer identification, display name, code and
 * command byte, with lookups in both directions that return DEFAULT when nothing matches. The OFF
 * constant carries the code "STOP", so its code and its constant name differ.
 */
package com.pelmevia.media.constant;

public enum MediaAUXPlayOptionEnum {
    DEFAULT(-1, "默认", "DEFAULT", (byte) -1),
    OFF(0, "停止", "STOP", (byte) 0X00),
    PLAY(1, "播放", "PLAY", (byte) 0X01),
    PAUSE(2, "暂停", "PAUSE", (byte) 0X02);

    private final Integer identification;
    private final String code;
    private final String name;
    private final byte command;

    /**
     * Name comes before code in the arguments, so each constant's second value is the display
     * name.
     */
    private MediaAUXPlayOptionEnum(Integer identification, String name, String code, byte command) {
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
     * Example: 2 gives PAUSE, 9 gives DEFAULT; a null argument throws NullPointerException.
     */
    public static MediaAUXPlayOptionEnum getMediaAUXPlayOptionEnumByIdentification(Integer identification) {
        for (MediaAUXPlayOptionEnum mauxpoe : MediaAUXPlayOptionEnum.values()) {
            if (identification.equals(mauxpoe.getIdentification())) {
                return mauxpoe;
            }
        }
        return DEFAULT;
    }

    /**
     * (byte) 0x00 resolves to OFF, whose getCode() returns "STOP".
     */
    public static MediaAUXPlayOptionEnum getMediaAUXPlayOptionEnumByCommand(byte command) {
        for (MediaAUXPlayOptionEnum mauxpoe : MediaAUXPlayOptionEnum.values()) {
            if (command == mauxpoe.getCommand()) {
                return mauxpoe;
            }
        }
        return DEFAULT;
    }

}
