/*
 * The two ways of joining query conditions, each with a Chinese label; the public setter changes a
 * label for every user of the shared constant.
 */
package com.pelmevia.orm.constant;

/**
 * 查询组合条件的组合方式
 * 
 *
 */
public enum ConditionEnum {
    OR("或者"), AND("并且");
    
    ConditionEnum(String value) {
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
