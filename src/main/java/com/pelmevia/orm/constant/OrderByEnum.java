/*
 * Ascending and descending sort order, each with a Chinese label; the public setter changes a
 * label for every user of the constant.
 */
package com.pelmevia.orm.constant;

public enum OrderByEnum {

    ASC("升序"),DESC("降序");
    
    OrderByEnum(String value) {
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
