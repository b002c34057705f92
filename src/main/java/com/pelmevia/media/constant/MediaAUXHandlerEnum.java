/*
 * Names the seven kinds of auxiliary media operation, each with an Integer identification, a
 * display name and a code, and offers a lookup by identification. Unlike the option enums beside
 * it, it has no DEFAULT constant and no command byte.
 */
package com.pelmevia.media.constant;

public enum MediaAUXHandlerEnum {

    ON_OFF(0, "打开或者关闭操作", "ON_OFF"),
    SOURCE(1, "节目源定义", "SOURCE"),
    VOICE(2, "声音大小设置", "VOICE"),
    PLAY(3, "播放设置", "PLAY"),
    CHANGE_MUSIC(4, "曲目选择", "CHANGE_MUSIC"),
    CHANGE_DIRECTORY(5, "目录切换", "CHANGE_DIRECTORY"),
    PLAY_MODE(6, "播放模式", "PLAY_MODE");

    private final Integer identification;
    private final String code;
    private final String name;

    private MediaAUXHandlerEnum(Integer identification, String name, String code) {
        this.identification = identification;
        this.code = code;
        this.name = name;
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

    /**
     * Returns null when nothing matches, e.g. for 7 or -1, so callers must check the result; a
     * null argument throws NullPointerException.
     */
    public static MediaAUXHandlerEnum getMediaAUXHandlerEnumByIdentification(Integer identification) {
        for (MediaAUXHandlerEnum mauxhe : MediaAUXHandlerEnum.values()) {
            if (identification.equals(mauxhe.getIdentification())) {
                return mauxhe;
            }
        }
        return null;
    }

}
