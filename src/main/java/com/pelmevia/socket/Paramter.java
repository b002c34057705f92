/*
 * Gives the JSON key that supplies a response handler parameter; it is kept at runtime so
 * reflection can read it.
 */
package com.pelmevia.socket;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Paramter {
    String value();
}
