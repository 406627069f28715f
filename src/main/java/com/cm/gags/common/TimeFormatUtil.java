/*
 * Formats counts of seconds as clock-style durations and as Chinese relative-age labels;
 * formatTimeOrDate falls back to a calendar date once the age passes one day.
 */
package com.cm.gags.common;

import java.text.SimpleDateFormat;

public class TimeFormatUtil {

    /**
     * Input is in seconds: 125 gives "02:05", and 3725 gives 62 minutes, which is 1 hour, 2
     * minutes and 5 seconds, so "01:02:05".
     */
    public static String formatDuration(int duration) {
        if (duration <= 0) {
            return "00:00";
        }

        final int duration_minutes = duration / 60;
        String displayTime;
        if (duration_minutes < 60) {
            final int duration_seconds = duration % 60;
            displayTime = padTwoDigits(duration_minutes) + ":" + padTwoDigits(duration_seconds);
        } else {
            final int duration_hours = duration_minutes / 60;
            // Exactly 99 hours still formats normally; 100 hours or more returns the fixed cap.
            if (duration_hours > 99) {
                return "99:59:59";// 超过99小时时返回固定值
            }

            final int duration_minutesInhour = duration_minutes % 60;
            duration = duration - duration_hours * 60 * 60 - duration_minutesInhour * 60;
            displayTime = padTwoDigits(duration_hours) + ":" + padTwoDigits(duration_minutesInhour) + ":" + padTwoDigits(duration);
        }
        return displayTime;
    }

    /**
     * Values 0 to 9 gain a leading zero; negative values and values of 10 or more print as they
     * are.
     */
    public static String padTwoDigits(int value) {
        if (value >= 0 && value < 10) {
            return "0" + Integer.toString(value);
        }

        return value + "";
    }



    /**
     * -详细的转换规则如下：
     * 大于一分钟小于一小时：分钟ago xx分钟前;1分钟前
     * 大于一小时少于24小时：小时ago xx小时前
     * 大于一天少于一周：天ago xx天前
     * 大于一周小于一月：周ago xx周前
     * 大于一月小于一年：月ago xx月前
     * 大于一年：年ago xx年前
     * referenceTime 为秒
     * @param referenceTime
     * @return
     */
    public static String formatRelativeTime(long referenceTime) {

        // Each branch picks the largest unit whose count is at least 1. Weeks win until a 30-day
        // month is reached, so 28 days gives "4周前" and 30 days gives "1月前". Months likewise run
        // until 365 days, so 360 days gives "12月前". Input of 60 or less, including negatives,
        // gives "1分钟前".
        String dateLong = "";
        if (referenceTime <= 60) {
            dateLong = "1分钟前";
        } else {
            long minute = referenceTime / 60;
            if (minute >= 1 && minute < 60) {
                dateLong = minute + "分钟前";
            } else {
                long hour = referenceTime / 60 / 60;
                if (hour >= 1 && hour < 24) {
                    dateLong = hour + "小时前";
                } else {
                    long day = referenceTime / 60 / 60 / 24;
                    if (day >= 1 && day < 7) {
                        dateLong = day + "天前";
                    } else {
                        long week = referenceTime / 60 / 60 / 24 / 7;
                        if (week >= 1 && (week < 4 || referenceTime / 60 / 60 / 24 / 30 < 1)) {
                            dateLong = week + "周前";
                        } else {
                            long month = referenceTime / 60 / 60 / 24 / 30;

                            if (month >= 1 && (month < 12 || referenceTime / 60 / 60 / 24 / 365 < 1)) {
                                dateLong = month + "月前";
                            } else {
                                long year = referenceTime / 60 / 60 / 24 / 365;
                                dateLong = year + "年前";
                            }
                        }
                    }

                }
            }
        }
        return dateLong;
    }

    /**
     * -详细的转换规则如下：
     * 小于一分钟：刚刚;
     * 大于一分钟小于一小时：xx分钟前;
     * 大于一小时少于24小时：xx小时前
     * 大于24小时，显示日期：年-月-日
     * referenceTime 为秒
     * @param referenceTime
     * @param createTime 为毫秒
     * @return
     */
    public static String formatTimeOrDate(long referenceTime, long createTime) {

        String dateLong = "";
        // Zero, negative values and anything up to 60 seconds all read as just now.
        if (referenceTime <= 60) {
            dateLong = "刚刚";
        } else {
            long minute = referenceTime / 60;
            if (minute >= 1 && minute < 60) {
                dateLong = minute + "分钟前";
            } else {
                long hour = referenceTime / 60 / 60;
                if (hour >= 1 && hour < 24) {
                    dateLong = hour + "小时前";
                } else {
                    // Past 24 hours the age is ignored, and createTime, in milliseconds, is
                    // printed as year-month-day in the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    dateLong = sdf.format(createTime);
                }
            }
        }
        return dateLong;
    }
}
