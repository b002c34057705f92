/*
 * Home page entry kinds, each with a numeric id and a label. Ids run from -1 to 5, then 100, 200
 * and 300.
 */
package com.pelmevia.constant;

/**
 * 主页类型
 */
public enum HomePageTypeEnum {

    NONE(-1, "不存在"),
    ITEMADD(0, "添加条目"),
    DEVICE(1, "设备"),
    SCENE(2, "场景"),
    REMOTE(3, "遥控器"),
    AC_SEGMENT(4, "空调分机"),
    REMOTE_LOCAL(5,"本地遥控器"),
    ITEMSENSOR(100, "感知中心"),
    ITEMCAMERA(200, "视频监控"),
    ITEMDEVICETOTAL(300, "设备一览");

    /**
     * id
     */
    private final Integer id;

    /**
     * 名称
     */
    private final String name;

    HomePageTypeEnum(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * An unknown id such as 6 returns NONE, the same constant returned for -1, and a null id
     * throws NullPointerException.
     */
    public static HomePageTypeEnum getHomePageTypeEnumByID(Integer id) {
        for (HomePageTypeEnum hpte: HomePageTypeEnum.values()) {
            if (id.equals(hpte.getId()))
                return hpte;
        }
        return NONE;
    }
}
