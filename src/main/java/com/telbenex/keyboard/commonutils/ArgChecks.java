/*
 * Static guards that throw NullPointerException or IllegalArgumentException on failure. On success
 * they return the checked value, so a check can sit inside an assignment.
 */
package com.telbenex.keyboard.commonutils;

/**
 * Argument checks.
 */
public final class ArgChecks {

    private ArgChecks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static <T> T notNull(T value, String name) {
        // The name "uid" gives the message "uid may not be null".
        return checkNotNull(value, name + " may not be null");
    }
}
