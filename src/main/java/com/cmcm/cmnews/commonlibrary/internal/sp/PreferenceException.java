/*
 * Unchecked exception for preference errors; its constructors only forward message and cause to
 * RuntimeException, so callers need not declare it.
 */
package com.cmcm.cmnews.commonlibrary.internal.sp;

/**
 * 偏好异常
 */
public class PreferenceException extends RuntimeException {

    public PreferenceException() {
    }

    public PreferenceException(String detailMessage) {
        super(detailMessage);
    }

    public PreferenceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PreferenceException(Throwable throwable) {
        super(throwable);
    }
}
