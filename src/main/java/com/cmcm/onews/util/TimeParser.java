/*
 * Converts numeric text to milliseconds by its magnitude alone.
 */
package com.cmcm.onews.util;

/**
 * Reads the publish time the server writes: epoch seconds (or milliseconds) as text.
 */
public class TimeParser {

    private static final long MILLIS_FROM = 100000000000L;

    /**
     * The time in milliseconds; a text that is no number gives the fallback.
     */
    public static long toMillis(String time, long fallback) {
        try {
            long value = Long.parseLong(time.trim());
            // Below 1e11 the value counts as seconds: "1500000000" gives 1500000000000, while
            // "1500000000000" is kept; null text also lands in the fallback.
            return value < MILLIS_FROM ? value * 1000 : value;
        } catch (Exception e) {
            return fallback;
        }
    }
}
