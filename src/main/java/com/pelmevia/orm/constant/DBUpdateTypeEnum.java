/*
 * Four ways of writing a database field, each with a Chinese label set by the constructor and
 * changeable through the public setter. MODIFY and INSERTORMODIFY carry the same label, so compare
 * the constants rather than their descriptions.
 */
package com.pelmevia.orm.constant;

/**
 * 数据库字段更新枚举值，用于指定如何更新数据库的字段
 * 
 */
public enum DBUpdateTypeEnum {
    INSERT("插入"), MODIFY("更新"), INSERTORMODIFY("更新"), DELETE("删除");
    
    DBUpdateTypeEnum(String value) {
        this.setDescription(value);
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
