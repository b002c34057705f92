/*
 * Maps a directory-change choice (previous or next) between an Integer identification, a display
 * name, a code and the single command byte. Both static lookups scan values() in declaration order
 * and fall back to DEFAULT instead of returning null, so callers always get a constant back.
 */
package com.pelmevia.media.constant;

public enum MediaAUXChangeDirectoryOptionEnum {

    DEFAULT(-1, "默认", "DEFAULT", (byte) -1),
    PREV(0, "上一个目录  ", "PREV", (byte) 0X00),
    NEXT(1, "下一个目录", "NEXT", (byte) 0X01);

    private final Integer identification;
    private final String code;
    private final String name;
    private final byte command;

    /**
     * The parameter order puts name before code, the reverse of the field order, so in each
     * constant the second argument is the display name and the third is the code.
     */
    private MediaAUXChangeDirectoryOptionEnum(Integer identification, String name, String code, byte command) {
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

    public static MediaAUXChangeDirectoryOptionEnum getMediaAUXChangeDirectoryOptionEnumByIdentification(Integer identification) {
        for (MediaAUXChangeDirectoryOptionEnum mauxcdoe : MediaAUXChangeDirectoryOptionEnum.values()) {
            // equals is called on the argument, so a null identification throws
            // NullPointerException rather than yielding DEFAULT.
            if (identification.equals(mauxcdoe.getIdentification())) {
                return mauxcdoe;
            }
        }
        return DEFAULT;
    }

    public static MediaAUXChangeDirectoryOptionEnum getMediaAUXChangeDirectoryOptionEnumByCommand(byte command) {
        for (MediaAUXChangeDirectoryOptionEnum mauxcdoe : MediaAUXChangeDirectoryOptionEnum.values()) {
            // A command of (byte) -1, i.e. 0xFF, matches DEFAULT itself, which is first in
            // values().
            if (command == mauxcdoe.getCommand()) {
                return mauxcdoe;
            }
        }
        return DEFAULT;
    }

}
