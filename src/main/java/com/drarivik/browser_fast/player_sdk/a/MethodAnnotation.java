/*
 * Marker annotation for methods, holding an optional string value that defaults to empty; it is
 * kept in class files but not at run time.
 */
package com.drarivik.browser_fast.player_sdk.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Valid only for methods
 */
@Target(value = {ElementType.METHOD})
@Retention(value = RetentionPolicy.CLASS)
public @interface MethodAnnotation {
	public String value() default "";

}
