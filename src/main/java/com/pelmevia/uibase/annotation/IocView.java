package com.pelmevia.uibase.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity field that BaseActivity fills with findViewById(id). The other values name
 * activity methods that get the view's events; an empty name adds no listener.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IocView {
	public int id();

	public String click() default "";

	public String longClick() default "";

	public String itemClick() default "";

	public String itemLongClick() default "";

	public IocSelect select() default @IocSelect(selected = "");
}
