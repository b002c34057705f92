/*
 * Gives the JSON key that a field is filled from when responses are mapped onto objects; it is
 * kept at runtime so reflection can read it.
 */
package com.pelmevia.socket;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldMap {
    String value();
}
