/*
 * Four operation kinds, each with a Chinese label set by the constructor; the public setter
 * changes a label for every user of that constant.
 */
package com.pelmevia.orm.constant;

public enum OperTypeEnum {
    ADD("新增成功"),EDIT("修改操作"),REMOVE("删除操作"),COPY("复制操作");
    
    OperTypeEnum(String value) {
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
