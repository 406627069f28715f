/*
 * Static string helpers that join any iterable, normalize URL paths, pull an integer out of
 * surrounding text, format millisecond durations as clock time, and read the default locale's
 * language.
 */
package com.cm.gags.common;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Locale;

public class StringHelper {

    public static final String TAG = "StringUtils";

    /**
     * A null or empty iterable gives ""; String.valueOf turns null elements into "null". For
     * example, [1, 2, 3] with ", " gives "1, 2, 3".
     */
    public static String join(Iterable<? extends Object> pColl, CharSequence separator) {
        StringBuilder builder = new StringBuilder();

        if (pColl != null) {
            Iterator<? extends Object> iter = pColl.iterator();
            if (iter.hasNext()) {
                builder.append(String.valueOf(iter.next()));
                while (iter.hasNext()) {
                    builder.append(separator).append(String.valueOf(iter.next()));
                }
            }
        }

        return builder.toString();
    }

    /**
     * Appends "/" and then drops one if the result ends in "//": "a/b" gives "a/b/", "a/b/" gives
     * "a/b/", null gives "/". The length check keeps "/" itself as "//".
     */
    public static String normalizeUrlPath(final String path) {
        String s = (path == null) ? "/" : path.trim() + "/";
        return (s.length() > 2 && s.charAt(s.length() - 2) == '/') ? s
                .substring(0, s.length() - 1) : s;
    }

    /**
     * 去掉字符串首尾的非数字字符后，将剩余部分解析为整型值。
     *
     * @param str
     *            待解析的字符串。
     * @return 解析得到的整型值。
     * @throws NumberFormatException
     *             如果字符串中没有数字，或剩余部分无法解析为整数，抛出此异常。
     */
    public static int parseDigits(final String str) throws NumberFormatException {
        int i;
        // i stops at the first digit and j just past the last one, so "v12.5x" yields "12.5",
        // which parseInt rejects. A leading minus sign is dropped, so "-7" parses as 7.
        for (i = 0; i < str.length() && !Character.isDigit(str.charAt(i)); ++i)
            ;
        int j;
        for (j = str.length(); j > 0
                && !Character.isDigit(str.charAt(j - 1)); --j)
            ;

        // With no digits, or for "", i ends at the length and j at 0.
        if (j <= i)
            throw new NumberFormatException();
        try {
            return Integer.parseInt(str.substring(i, j));
        } catch (final NumberFormatException ex) {
            throw new NumberFormatException();
        }
    }

    public static String formatDuration(long duration) {
        // Milliseconds are truncated to whole seconds: 3,723,000 gives "01:02:03" and 83,000 gives
        // "01:23". Past about 24.8 days the int cast overflows.
        int totalSeconds = (int) (duration / 1000);
        int s = totalSeconds % 60;
        int m = totalSeconds / 60 % 60;
        int h = totalSeconds / 3600;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }


    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    private static boolean hasWholeSecond(long duration) {
        return duration / 1000 > 0;
    }

    public static final String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
