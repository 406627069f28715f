/*
 * Turns timestamps into compact date strings and minute/second pairs into clock-style durations.
 * Both methods are stateless.
 */
package com.cmcm.cmnews.commonlibrary.internal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Builds a new SimpleDateFormat on each call and uses the default locale and time zone,
     * producing eight digits: year, month, day.
     */
    public static String formatDate(long createTime) {
        final Date date = new Date(createTime);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 格式化时长 MM:SS
     */
    public static String formatDuration(int min, int sec) {
        final StringBuilder sb = new StringBuilder();
        // A minute value of 0 or below prints "00:", 1 to 9 gets a leading zero, and 10 or more
        // prints as is, so (5, 7) gives "05:07" and (12, 45) gives "12:45"; seconds aren't
        // clamped, so 75 prints "75".
        if (min <= 0) {
            sb.append("00:");
        } else if (min < 10) {
            sb.append("0").append(min).append(":");
        } else {
            sb.append(min).append(":");
        }
        if (sec < 10) {
            sb.append("0").append(sec);
        } else {
            sb.append(sec);
        }
        return sb.toString();
    }
}
