/*
 * Lists nine air-purifier buttons with ids 1 to 9, a display name, a code string identical to each
 * constant's own name, and a clickable flag. ON_OFF_PERMISSION and SWITCH_DOOR are the two
 * constants marked not clickable; the other seven are clickable. The lookup method scans the
 * constants in declaration order for a matching id.
 */
package com.pelmevia.airpurifier.constant;

/**
 * 空气净化器界面按钮枚举
 *
 */

public enum MILUAirPurifierButtonEnum {

    /**
     * 授权
     */
    ON_OFF_PERMISSION(1, "授权", "ON_OFF_PERMISSION", false),

    /**
     * 开关
     */
    ON_OFF_POWER(2, "开关", "ON_OFF_POWER", true),

    /**
     * 清除滤网报警
     */
    CLEAR_FILTER_ALARMING(3, "清除滤网报警", "CLEAR_FILTER_ALARMING", true),

    /**
     * 打开关闭按键锁
     */
    ON_OFF_KEYBOARD(4, "打开关闭按键锁", "ON_OFF_KEYBOARD", true),

    /**
     * 是否设置为自动模式
     */
    ON_OFF_AUTO_MODE(5, "是否设置为自动模式", "ON_OFF_AUTO_MODE", true),

    /**
     * 是否设置为睡眠模式
     */
    ON_OFF_SLEEP_MODE(6, "是否设置为睡眠模式", "ON_OFF_SLEEP_MODE", true),

    /**
     * 设置风速
     */
    ROTATION_RATE(7, "设置风速", "ROTATION_RATE", true),

    /**
     * 定时关机
     */
    TIMER_OFF(8, "定时关机", "TIMER_OFF", true),

    /**
     * 设备门
     */
    SWITCH_DOOR(9, "设备门", "SWITCH_DOOR", false);

    /**
     * 按钮标识
     */
    private final Integer identification;

    /**
     * For each constant this holds the same text as the constant's name, for example ON_OFF_POWER.
     */
    private final String code;

    /**
     * 名称
     */
    private final String name;

    /**
     * 按钮是否可点击
     */
    private final boolean clickable;

    /**
     * Arguments arrive as id, name, code, clickable, unlike the field order of code before name.
     */
    private MILUAirPurifierButtonEnum(Integer identification, String name, String code, boolean clickable) {
        this.identification = identification;
        this.code = code;
        this.name = name;
        this.clickable = clickable;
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
     * False only for ON_OFF_PERMISSION and SWITCH_DOOR.
     */
    public boolean isClickable() {
        return clickable;
    }

    /**
     * 根据 ID 获取按钮枚举，找不到时返回 null
     */
    public static MILUAirPurifierButtonEnum getMiluAirPurifierButtonEnumByIdentification(
            Integer identification) {
        // Ids start at 1, so 0 or anything above 9 returns null, and a null argument throws
        // NullPointerException from equals.
        for (MILUAirPurifierButtonEnum miluairPurifierButtonEnum : MILUAirPurifierButtonEnum.values()) {
            if (identification.equals(miluairPurifierButtonEnum.getIdentification())) {
                return miluairPurifierButtonEnum;
            }
        }
        return null;
    }
}
