/*
 * Collects helpers around notifications. It parses summaries of the form "begin|length|text" into
 * Spannables with a colored, optionally bold range, and checks through reflection whether the app
 * may post notifications. It also deletes a file tree and computes UTC day boundaries relative to
 * the clock. Static constants hold ids, request codes, keys and file names, and the mutable static
 * sIntervalDays is read by getDayBoundaryMillis. The span helpers run in order:
 * buildSpannableSummary strips two numbers with parseLeadingNumber, then hands the rest to
 * buildColoredSpan, falling back to plain text.
 */
package com.cmcm.download.util;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 功能说明:处理通知中心事件
 */
public class NotificationUtil {

    public static final int FLAG_ONE = 1;
    public static final String DOLLAR_SIGN = "$";
    public static final String SHOW_GUIDE_COUNTRY_KEY = "show_notification_guide_country";
    public static final String SHOW_REPLACE_COUNTRY_KEY = "show_notification_replace_country";
    public static final String MEMORY_USAGE_PERCENT_KEY = "memory_usage_percent";
    public static final String FLOW_LEFT_PERCENT_KEY = "flow_left_percent";
    public static final String QUOTE_MARK = "'";
    public static final String EMPTY = "";


    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    public static final String TAG = "NotificationUtil";
    public static final String APP_ICON_DIR = "app_icons";
    public static final String PNG_SUFFIX = ".png";
    public static final String FUNCTION_ICON_DIR = "function_icons";
    public static final String COMMA = ",";
    /**
     * 1000 * 60 * 60 / 2 = 1,800,000 ms, evaluated in int arithmetic, which fits.
     */
    public static final long HALF_HOUR_MILLIS = 1000 * 60 * 60 / 2;

    public static final int ZERO = 0;
    public static int sDisplayCount = 0;
    public static boolean sNotificationShown;
    public static final int NOTIFY_ID_BASE = 100;
    public static final int NOTIFY_ID_PROGRESS = 101;
    public static final int NOTIFY_ID_DONE = 102;
    public static final int NOTIFY_ID_ERROR = 103;
    public static final int NOTIFY_ID_PAUSE = 104;
    public static final int NOTIFY_ID_CANCEL = 105;

    public static final int REQ_CODE_18 = 18;
    public static final int REQ_CODE_21 = 21;

    public static final int REQ_CODE_22 = 22;
    public static final int REQ_CODE_23 = 23;

    public static final int ICON_ID_253 = 253;
    public static final int ICON_ID_254 = 254;
    public static final int ICON_ID_255 = 255;

    public static final int NOTIFY_ID_2222 = 2222;

    public static final int NOTIFY_ID_10305 = 10305;

    /**
     * Number of days getDayBoundaryMillis steps back when prevOrNext is true; since it is a
     * non-final static, any change affects every later call.
     */
    public static long sIntervalDays = 30;

    public static String formatBytes(long bytes) {
        return null;
    }

    /**
     * Works in whole UTC days since the epoch. Integer division drops the time of day, so results
     * fall on UTC midnight, not local midnight. true gives the start of the day sIntervalDays
     * before today; false gives the start of tomorrow.
     */
    public static long getDayBoundaryMillis(boolean prevOrNext) {
        if (Build.VERSION.SDK_INT >= 14) {
            if (prevOrNext) {
                // Example: at 100.5 days after the epoch, 100 - 30 = 70 days, and 70 * 86,400,000
                // = 6,048,000,000 ms.
                long v = System.currentTimeMillis() / 1000 / 60 / 60 / 24 - sIntervalDays;
                v = v * 1000 * 60 * 60 * 24;
                return v;
            } else {
                // Same example: 100 + 1 = 101 days, giving 8,726,400,000 ms.
                long v = System.currentTimeMillis() / 1000 / 60 / 60 / 24 + 1;
                v = v * 1000 * 60 * 60 * 24;
                return v;
            }
        }
        // On SDK levels below 14 a fixed constant is returned instead of a computed boundary.
        return 10000000;
    }

    /**
     * Deletes a file, or a directory after all of its children, depth first; null or nonexistent
     * paths are left alone. Any exception is printed and stops the walk at that point, which can
     * leave part of the tree behind.
     */
    public static void deleteRecursively(File fodler) {
        try {
            if (fodler != null && fodler.exists()) {
                if (fodler.isFile()) {
                    fodler.delete();
                } else if (fodler.isDirectory()) {
                    File[] files = fodler.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Children go first because File.delete does not remove a non-empty
                        // directory.
                        deleteRecursively(files[i]);
                    }
                    fodler.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static PendingIntent createPendingIntent() {
        return null;
    }

    public static Notification buildNotification(String title, String content) {
        return null;
    }

    public static void showNotificationDialog(CharSequence t, CharSequence c, boolean save) {
        // Forwards title and content with type ZERO.
        showNotification(t, c, ZERO);
    }

    private static Bitmap getBitmapAt(int index, ArrayList<Bitmap> bitmaps) {
        // Returns null instead of throwing for an index outside 0..size-1; a null list throws.
        if (index < bitmaps.size() && index >= 0) {
            return bitmaps.get(index);
        }
        return null;
    }

    /**
     * Expects "begin|length|text", where each parseLeadingNumber call consumes one number and its
     * bar. Example: "3|4|Hello World" gives begin 3, length 4 and text "Hello World", so "lo W" is
     * styled. If either number is missing or negative, the remaining text is shown plain.
     */
    private static Spannable buildSpannableSummary(CharSequence summary, int color, boolean isBold) {
        StringBuilder sb = new StringBuilder(summary);
        /* 解析标记字段 */
        int beginPos = parseLeadingNumber(sb);
        // parseLeadingNumber leaves sb untouched on failure, so after a failed first number this
        // call reparses the same prefix and fails too. After a good first number and a bad second
        // one, the second token stays in the displayed text.
        int colorLength = parseLeadingNumber(sb);
        Spannable span = null;
        boolean isValid = true;
        if (beginPos < 0 || colorLength < 0) {
            isValid = false;
        }
        if (isValid) {
            span = buildColoredSpan(sb.toString(), beginPos, colorLength, color, isBold);
            // buildColoredSpan returns null when the range runs past the text, e.g. begin 8 and
            // length 5 on 11 characters; the plain string is used then.
            if (span == null) {
                span = new SpannableString(sb.toString());
            }
        } else {
            span = new SpannableString(sb.toString());
        }
        return span;
    }

    /**
     * Applies optional bold and the color over [colorBegin, colorBegin + colorLength). Empty text
     * or an out-of-range span returns null so the caller can fall back. Exceptions from setSpan
     * are ignored and the partly styled text is returned.
     */
    private static Spannable buildColoredSpan(CharSequence text, int colorBegin, int colorLength,
                                              int color, boolean isBold) {
        if (TextUtils.isEmpty(text) || colorBegin < 0 || colorLength < 0
                || (colorBegin + colorLength) > text.length()) {
            return null;
        }
        int start = colorBegin;
        int end = colorBegin + colorLength;
        Spannable styled = new SpannableString(text);
        try {
            // 字体：粗体
            if (isBold) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted at
                // either edge.
                styled.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 颜色
            styled.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception ex) {

        }
        return styled;
    }

    /**
     * Parses the integer before the first "|" and removes it together with the bar from sb.
     * Returns -1 with sb unchanged if there is no bar or the prefix is not an integer. A negative
     * prefix such as "-5|" is consumed and returned, and callers treat it as invalid.
     */
    private static int parseLeadingNumber(StringBuilder sb) {
        try {
            int index = sb.indexOf("|");
            if (index == -1) {
                return -1;
            }

            int ret = Integer.parseInt(sb.substring(0, index));
            index++;
            try {
                sb.delete(0, index);
            } catch (Exception e) {
            }
            return ret;
        } catch (Exception e) {
        }

        return -1;
    }

    public static void showSimpleNotification(String title, String summary, String target) {
    }

    public static void showNotification(CharSequence t, CharSequence c, int type) {
    }

    public static void showNotificationWithIcons(CharSequence t, CharSequence c, int type,
                                                 ArrayList<String> icons, boolean save) {
    }

    public static final void cancelAllNotifications() {

    }

    public static final void cancelNotification(int mask) {
    }

    public static final boolean checkNotification(Notification n, int id) {
        // Only the null check decides the result; id is not consulted.
        return n != null;
    }

    public static final boolean isNotificationValid(Notification n) {
        // The result is simply n != null.
        return checkNotification(n, NOTIFY_ID_2222);
    }

    /**
     * On API 24 and up, calls NotificationManager.areNotificationsEnabled via reflection. On API
     * 19 to 23, asks AppOpsManager.checkOpNoThrow about OP_POST_NOTIFICATION for the app uid and
     * package and compares the answer with MODE_ALLOWED. Older levels report true.
     */
    public static boolean areNotificationsEnabled(Context mContext) {
        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class<?> cls = Class.forName("android.app.NotificationManager");
                Method areNotificationsEnabled = cls.getDeclaredMethod("areNotificationsEnabled");
                areNotificationsEnabled.setAccessible(true);
                return (boolean) areNotificationsEnabled.invoke(notificationManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Object appOpsManager = mContext.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = mContext.getApplicationInfo();
            String pkg = mContext.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                Class<?> appOpsClass = Class.forName("android.app.AppOpsManager");
                // Check if notifications are enabled for this package
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW,
                        Integer.TYPE, Integer.TYPE, String.class);

                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                // OP_POST_NOTIFICATION is a static field, so Field.get ignores the object argument
                // and returns the op code.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg)
                        == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
            }
        } else {
            return true;
        }
        // Reached after a caught exception in either reflective branch, so failures count as
        // enabled.
        return true;
    }



}
