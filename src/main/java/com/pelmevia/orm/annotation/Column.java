/*
 * Runtime-retained field annotation mapping a field to a named column. Only name is required; type
 * and comment default to empty strings and length defaults to 0.
 */
package com.pelmevia.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column
{
    /** 字段名称 */
    String name();
    /** 字段类型，例如：int varchar datetime timestamp */
    String type() default "";
    /** 字段长度 */
    int length() default 0;
    /** 字段说明 */
    String comment() default "";

}
