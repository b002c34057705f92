/*
 * Maps a track-change choice (previous or next) between an Integer identification, a display name,
 * a code and the command byte. The two lookups walk values() in order and return DEFAULT when
 * nothing matches, never null.
 */
package com.pelmevia.media.constant;

public enum MediaAUXChangeMusicOptionEnum {

    DEFAULT(-1, "默认", "DEFAULT", (byte) -1),
    PREV(0, "上一曲 ", "PREV", (byte) 0X00),
    NEXT(1, "下一曲", "NEXT", (byte) 0X01);

    private final Integer identification;
    private final String code;
    private final String name;
    private final byte command;

    /**
     * Arguments arrive as name then code, opposite to the field order, so each constant's second
     * value is its display name and its third is its code.
     */
    private MediaAUXChangeMusicOptionEnum(Integer identification, String name, String code, byte command) {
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

    public static MediaAUXChangeMusicOptionEnum getMediaAUXChangeMusicOptionEnumByIdentification(Integer identification) {
        for (MediaAUXChangeMusicOptionEnum mauxcmoe : MediaAUXChangeMusicOptionEnum.values()) {
            // A null identification throws NullPointerException here because equals is invoked on
            // it.
            if (identification.equals(mauxcmoe.getIdentification())) {
                return mauxcmoe;
            }
        }
        return DEFAULT;
    }

    public static MediaAUXChangeMusicOptionEnum getMediaAUXChangeMusicOptionEnumByCommand(byte command) {
        for (MediaAUXChangeMusicOptionEnum mauxcmoe : MediaAUXChangeMusicOptionEnum.values()) {
            if (command == mauxcmoe.getCommand()) {
                return mauxcmoe;
            }
        }
        return DEFAULT;
    }

}
