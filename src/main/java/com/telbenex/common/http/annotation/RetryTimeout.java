/*
 * Per-method call settings for API interface methods, kept at runtime so reflection can read them
 * when a call is adapted. Timeouts default to 5000 for read and write and 10000 for connect.
 */
package com.telbenex.common.http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Per-method timeouts (milliseconds) and retries of an API method, read by TimeoutCallAdapterFactory.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RetryTimeout {
    boolean forceRetry() default false;

    int retryCount() default 0;

    long readTimeout() default 5000L;

    long writeTimeout() default 5000L;

    long connectTimeout() default 10000L;
}
