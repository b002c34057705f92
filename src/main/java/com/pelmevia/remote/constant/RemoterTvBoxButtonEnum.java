/*
 * Enumerates twenty-six set-top-box remote buttons, identifications 0 to 25. Two lazily built
 * static tables turn an identification into an integer command value: one for these buttons, and
 * one whose keys are a subset of the RemoterAirButtonEnum identifications. Each table is created
 * on its first call and reused afterwards, and a key missing from a table makes the lookup throw
 * rather than return a default.
 */
package com.pelmevia.remote.constant;

import java.util.HashMap;

/**
 * 射频转换器 遥控器电视机顶盒的按钮名称枚举
 *
 */
public enum RemoterTvBoxButtonEnum {

    MUTE(0, " 静音", "MUTE"),
    SIGNALSOURCE(1, " 信号源", "SIGNAL_SOURCE"),
    POWER(2, " 电源", "POWER"),
    VOLUMEINCREASE(3, " 音量加", "VOLUME_INCREASE"),
    VOLUMEREDUCE(4, "音量减", "VOLUME_REDUCE"),
    TVMENU(5, "菜单", "MENU"),
    TVCOLLECT(6, "收藏", "TV_COLLECT"),
    TVREDUCE(7, "频道减", "CHANNEL_REDUCE"),
    TVINCREASE(8, "频道加", "CHANNEL_INCREASE"),
    SEARCH_OR_LEARN(9, "搜索/学习", "SEARCH_OR_LEARN"),
    TVRETURN(10, "回退", "RETURN"),
    ONE(11, "按键1", "1"),
    TWO(12, "按键2", "2"),
    THREE(13, "按键3", "3"),
    FOUR(14, "按键4", "4"),
    FIVE(15, "按键5", "5"),
    SIX(16, "按键6", "6"),
    SEVEN(17, "按键7", "7"),
    EIGHT(18, "按键8", "8"),
    NINE(19, "按键9", "9"),
    ZERO(20, "按键0", "0"),
    TVLEFT(21, "按键左", "LEFT"),
    TVUP(22, "按键上", "UP"),
    TVRIGHT(23, "按键右", "RIGHT"),
    TVDOWN(24, "按键下", "DOWN"),
    OK(25, "按键ok", "OK");

    /**
     * 按钮标识符
     */
    private final Integer identification;

    /**
     * 按钮的编号
     */
    private final String code;

    /**
     * 按钮的名字
     */
    private final String name;

    RemoterTvBoxButtonEnum(Integer identification, String name, String code) {
        this.identification = identification;
        this.code = code;
        this.name = name;
    }

    public Integer getIdentification() {
        return identification;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * 通过标识符获取机顶盒枚举
     */
    public static RemoterTvBoxButtonEnum getRemoteTvBoxButtonEnumByIdentification(Integer identification) {
        // Unlike the command tables, this lookup returns null for an unknown identification; a
        // null argument still throws NullPointerException.
        for (RemoterTvBoxButtonEnum rtbbe : RemoterTvBoxButtonEnum.values()) {
            if (identification.equals(rtbbe.getIdentification())) {
                return rtbbe;
            }
        }

        return null;
    }

    /**
     * Null until the first getCommandValue call, which fills it; it is then kept for the life of
     * the class.
     */
    private static HashMap<Integer, Integer> commandMap;

    /**
     * 获取command_two的值
     */
    public static int getCommandValue(int identification) {
        // The table is filled only while still null, so later calls go straight to the get.
        if (commandMap == null) {
            commandMap = new HashMap<>();
            commandMap.put(0, 15);
            commandMap.put(1, 17);
            commandMap.put(2, 16);
            commandMap.put(3, 13);
            commandMap.put(4, 14);
            commandMap.put(5, 20);
            commandMap.put(7, 12);
            commandMap.put(8, 11);
            commandMap.put(10, 46);
            commandMap.put(11, 1);
            commandMap.put(12, 2);
            commandMap.put(13, 3);
            commandMap.put(14, 4);
            commandMap.put(15, 5);
            commandMap.put(16, 6);
            commandMap.put(17, 7);
            commandMap.put(18, 8);
            commandMap.put(19, 9);
            commandMap.put(20, 0);
            commandMap.put(21, 23);
            commandMap.put(22, 21);
            commandMap.put(23, 24);
            commandMap.put(24, 22);
            commandMap.put(25, 25);

        }
        // HashMap.get returns an Integer that is unboxed to int, so 6 and 9 (TVCOLLECT and
        // SEARCH_OR_LEARN), which have no entry, throw NullPointerException; for TVLEFT, 21 maps
        // to 23.
        return commandMap.get(identification);
    }

    /**
     * Built on the first getCommandAirValue call and reused; it holds eight entries.
     */
    private static HashMap<Integer, Integer> airCommandMap;

    /**
     * 获取空调command_two的值
     */
    public static int getCommandAirValue(int identification) {
        if (airCommandMap == null) {
            airCommandMap = new HashMap<>();
            airCommandMap.put(0, 14);
            airCommandMap.put(2, 13);
            airCommandMap.put(3, 12);
            airCommandMap.put(5, 10);
            airCommandMap.put(6, 9);
            airCommandMap.put(7, 11);
            airCommandMap.put(8, 7);
            airCommandMap.put(9, 6);
        }
        // Keys 0, 2, 3, 5, 6, 7, 8 and 9 line up with RemoterAirButtonEnum identifications; 1 and
        // 4 have no entry, so getCommandAirValue(4) unboxes null and throws NullPointerException,
        // while 7 returns 11.
        return airCommandMap.get(identification);
    }
}
