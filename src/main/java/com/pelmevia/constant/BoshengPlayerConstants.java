package com.pelmevia.constant;

/**
 * 波声常量
 */

public class BoshengPlayerConstants {

    /**
     * 来源类型
     */
    public static final int SOURCE_TYPE_FM1 = 1;//FM1

    public static final int SOURCE_TYPE_FM2 = 2;//FM2

    public static final int SOURCE_TYPE_MP3 = 3;//MP3

    public static final int SOURCE_TYPE_IPOD = 4;//IPOD

    public static final int SOURCE_TYPE_DVD = 5;//DVD

    public static final int SOURCE_TYPE_AUX = 6;//AUX

    public static final int SOURCE_TYPE_CLOUD = 7;//云端

    public static final int SOURCE_TYPE_NET_RADIO = 8;//网络电台

    /**
     * 音效模式类型
     */
    public static final int EQ_TYPE_POP = 0x1F;//流行

    /**
     * EQ codes span 0x1F to 0x24 but not in declaration order: NORMAL is 0x20, SOFT 0x21.
     */
    public static final int EQ_TYPE_SOFT = 0x21;//柔和

    public static final int EQ_TYPE_NORMAL = 0x20;//正常

    public static final int EQ_TYPE_CLASSICAL = 0x22;//经典

    public static final int EQ_TYPE_JAZZ = 0x23;//爵士

    public static final int EQ_TYPE_ROCK = 0x24;//摇滚

    /**
     * 播放模式
     */
    public static final int PLAY_MODE_SINGLE = 0xb;//单曲

    public static final int PLAY_MODE_ORDER = 0xc;//顺序

    /**
     * 是否播放
     */
    public static final int PLAYER_IS_PLAYING = 0x29;//播放

    /**
     * Each on/off pair uses adjacent codes, e.g. 0x29 playing and 0x2a paused. No two codes in
     * this class share a value, so one code names exactly one setting.
     */
    public static final int PLAYER_IS_NOT_PLAYING = 0x2a;//暂停

    /**
     * 是否静音
     */
    public static final int SOUND_MUTE_ON = 0x15;//静音

    public static final int SOUND_MUTE_OFF = 0x16;//非静音

    /**
     * 全开全关
     */
    public static final int PLAYER_MAIN_ALL_ON = 0x33;//全开

    public static final int PLAYER_MAIN_ALL_OFF = 0x34;//全关

}
