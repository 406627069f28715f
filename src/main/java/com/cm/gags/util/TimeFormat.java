/*
 * Formats a count of seconds as a clock-style duration, and a timestamp in seconds as a Chinese
 * relative time or a date.
 */
package com.cm.gags.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具类
 */
public class TimeFormat {

    /**
     * 时间格式化为字符串，样例如下：
     * 01:08
     * 01:28:59
     * 99:59:59
     */
    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        String ret;
        // Under an hour prints mm:ss, e.g. 125 gives 02:05; from an hour on prints hh:mm:ss, e.g.
        // 3725 gives 01:02:05, and returns 99:59:59 once hours exceed 99.
        int minutes = seconds / 60;
        if (minutes < 60) {
            int remainSeconds = seconds % 60;
            ret = padTwoDigits(minutes) + ":" + padTwoDigits(remainSeconds);
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return "99:59:59";
            }
            minutes = minutes % 60;
            int remainSeconds = seconds - hours * 3600 - minutes * 60;
            ret = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(remainSeconds);
        }
        return ret;
    }

    public static String padTwoDigits(int num) {
        // Negative numbers are not padded, so -5 gives -5.
        return num >= 0 && num < 10 ? "0" + Integer.toString(num) : "" + num;
    }

    /**
     * 格式化相对时间，时间单位秒
     * <p/>
     * 1分钟内 $刚刚
     * <p/>
     * 1-59分钟 $分钟前
     * <p/>
     * 1-23小时 $小时前
     * <p/>
     * 超过1天 yyyy-MM-dd
     */
    public static String formatRelativeTime(long time, long now) {
        // Both values are seconds; a negative delta also yields 刚刚, and a delta of 3600 skips the
        // minutes branch and gives 1小时前.
        long delta = now - time;
        String ret;
        if (delta < 60) {
            ret = "刚刚";
        } else if ((delta / 60) >= 1 && (delta / 60) < 60) {
            ret = (delta / 60) + "分钟前";
        } else if ((delta / 3600) >= 1 && (delta / 3600) < 24) {
            ret = (delta / 3600) + "小时前";
        } else {
            // time is multiplied by 1000 for Date, and the day is taken in the default time zone.
            ret = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
        }
        return ret;
    }

}
