/*
 * Formats a millisecond timestamp as an eight-digit yyyyMMdd day string in the default time zone,
 * creating a new formatter on each call.
 */
package com.cmcm.stimulate.turntable.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String ms2DateOnlyDay(long ms) {
        Date date = new Date(ms);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return formatter.format(date);
    }

}
