/*
 * Maps play modes between Integer identification, display name, code and command byte. For the
 * five real modes the identification equals the command value (1 to 5), while DEFAULT uses -1 for
 * both; lookups return DEFAULT on no match.
 */
package com.pelmevia.media.constant;

public enum MediaAUXPlayModeOptionEnum {
    DEFAULT(-1, "默认", "DEFAULT", (byte) -1),
    SINGLE(1, "单曲播放 ", "SINGLE", (byte) 0X01),
    SINGLE_CYCLE(2, "单曲循环", "SINGLE_CYCLE", (byte) 0X02),
    SEQUENCE(3, "顺序播放", "SEQUENCE", (byte) 0X03),
    DIRECTORY_CYCLE(4, "目录循环", "DIRECTORY_CYCLE", (byte) 0X04),
    RANDOM(5, "随机", "RANDOM", (byte) 0X05);

    private final Integer identification;
    private final String code;
    private final String name;
    private final byte command;

    /**
     * Second argument is the display name and third the code, the reverse of the field declaration
     * order.
     */
    private MediaAUXPlayModeOptionEnum(Integer identification, String name, String code, byte command) {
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
     * Example: 3 returns SEQUENCE; 0 returns DEFAULT because no mode uses identification 0; null
     * throws NullPointerException.
     */
    public static MediaAUXPlayModeOptionEnum getMediaAUXPlayModeOptionEnumByIdentification(Integer identification) {
        for (MediaAUXPlayModeOptionEnum mauxpmoe : MediaAUXPlayModeOptionEnum.values()) {
            if (identification.equals(mauxpmoe.getIdentification())) {
                return mauxpmoe;
            }
        }
        return DEFAULT;
    }

    /**
     * Bytes compare by value: (byte) 0x05 gives RANDOM, (byte) 0x00 gives DEFAULT, and (byte) -1
     * matches DEFAULT directly.
     */
    public static MediaAUXPlayModeOptionEnum getMediaAUXPlayModeOptionEnumByCommand(byte command) {
        for (MediaAUXPlayModeOptionEnum mauxpmoe : MediaAUXPlayModeOptionEnum.values()) {
            if (command == mauxpmoe.getCommand()) {
                return mauxpmoe;
            }
        }
        return DEFAULT;
    }

}
