package com.pelmevia.uibase.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the activity methods called when an item of a list is selected, or when nothing is.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface IocSelect {
	public String selected();

	public String noSelected() default "";
}
