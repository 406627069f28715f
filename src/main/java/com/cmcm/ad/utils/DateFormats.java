/*
 * Holds two numeric constants and formats epoch milliseconds as year-month-day in the default time
 * zone.
 */
package com.cmcm.ad.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {
    public static final int ZERO = 0;
    public static final long ONE_MINUTE_MILLIS = 60 * 1000L;

    public static String formatDate(Long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeMillis.longValue()));
    }

}
