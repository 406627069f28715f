package com.drarivik.browser_fast.player_sdk.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Valid only for fields
 */
@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.CLASS)
public @interface FieldAnnotation {
}
