/*
 * Three letter-case options, each with a Chinese label set by the constructor; the public setter
 * changes that label for every user of the constant.
 */
package com.pelmevia.orm.constant;

public enum CaseEnum {
    UPPERCASE("大写"), LOWERCASE("小写"), NORMAL("正常");
    
    CaseEnum(String value) {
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
