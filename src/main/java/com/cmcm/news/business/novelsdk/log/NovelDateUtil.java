/*
 * Checks whether a time stamp falls on the current day.
 */
package com.cmcm.news.business.novelsdk.log;

import java.util.Calendar;

/**
 * Dates of the reading records.
 */
public class NovelDateUtil {

    /**
     * Whether the time (milliseconds) falls on today, by the device's calendar.
     */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Both the year and the day of year must match in the default time zone, so the same date
        // one year earlier is not today.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
