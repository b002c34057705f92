/*
 * Carries one music-player event type as a mutable bus payload. The nested enum gives every type a
 * four-character hexadecimal command string and maps incoming command strings back to a type, with
 * NONE returned for any string that matches no constant.
 */
package com.pelmevia.bus.event;

/**
 * 音响设备事件BUS
 */

public class MusicPlayerBusEvent {

    private MusicPlayerEventTypeEnum musicPlayerEventTypeEnum;

    public MusicPlayerBusEvent(MusicPlayerEventTypeEnum musicPlayerEventTypeEnum) {
        this.musicPlayerEventTypeEnum = musicPlayerEventTypeEnum;
    }

    public MusicPlayerEventTypeEnum getMusicPlayerEventTypeEnum() {
        return musicPlayerEventTypeEnum;
    }

    public void setMusicPlayerEventTypeEnum(MusicPlayerEventTypeEnum musicPlayerEventTypeEnum) {
        this.musicPlayerEventTypeEnum = musicPlayerEventTypeEnum;
    }

    public enum MusicPlayerEventTypeEnum {

        NONE("0000"),
        PASSIVE_SEARCH_PLAYERS("FFFD"),
        ACTIVE_SEARCH_PLAYERS("FFFE"),
        ACTIVE_GET_PLAYLIST_DIRS("001B"),
        ACTIVE_GET_PLAYLIST_BY_DIR("0024"),
        ACTIVE_QUERY_VOLUME_SOURCE_POWER("0010"),
        ACTIVE_QUERY_PLAY_MODE("0004"),
        ACTIVE_QUERY_PLAY_STATUS("0005"),
        ACTIVE_QUERY_MUSIC_NAME("000D"),
        PASSIVE_SOURCE_PLAYSTATUS_MUSICNAME_CHANGE("0025"),
        PASSIVE_PLAYMODE_CHANGE("0026"),
        PASSIVE_SD_PLAYLIST_DIR_CHANGE("002C"),
        ACTIVE_PASSIVE_DEVICE_ALIAS_NAME("000E");

        private final String byte2cmd;

        MusicPlayerEventTypeEnum(String byte2cmd) {
            this.byte2cmd = byte2cmd;
        }

        public String getByte2cmd() {
            return byte2cmd;
        }

        /**
         * Scans the constants in declaration order with a case-sensitive equals. So "001b" misses
         * ACTIVE_GET_PLAYLIST_DIRS and yields NONE, and null also yields NONE because a constant's
         * string never equals null.
         */
        public static MusicPlayerEventTypeEnum getMusicPlayerEventTypeEnumByByte2cmd(String byte2cmd) {
            for (MusicPlayerEventTypeEnum mpete: MusicPlayerEventTypeEnum.values()) {
                if (mpete.getByte2cmd().equals(byte2cmd)) {
                    return mpete;
                }
            }
            return NONE;
        }
    }
}
