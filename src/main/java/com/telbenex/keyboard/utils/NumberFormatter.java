/*
 * Helpers that turn numbers into display strings: comma grouping, currency amounts given in
 * millionths, and ratios to two or three decimals. One more helper wraps text as a Number. The
 * methods are independent and share no state.
 */
package com.telbenex.keyboard.utils;

import android.text.TextUtils;

import com.telbenex.keyboard.commonutils.ArgChecks;
import com.telbenex.keyboard.commonutils.SystemEnv;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumberFormatter {
    /**
     * Example: 1234567 becomes 1,234,567, and -1234 becomes -1,234 because the lookbehind needs a
     * digit before each comma.
     */
    public final static String formatWithCommas(final long number) {
        return addThousandsSeparators(String.valueOf(number));
    }

    /**
     * A comma goes at each position preceded by a digit and followed by a multiple of three digits
     * up to the end, so the input should be a plain digit string.
     */
    public final static String addThousandsSeparators(final String value) {
        // won't work for other languages, this works for English only.
        return value.replaceAll("(?<=\\d)(?=(?:\\d\\d\\d)+$)", ",");
    }

    /**
     * The returned Number parses the text again on each accessor call, so format errors surface
     * there: for 12.5, doubleValue gives 12.5 while intValue throws NumberFormatException.
     */
    public final static Number parseNumber(CharSequence text) {
        if (SystemEnv.sDisabled) {
            ArgChecks.check(!TextUtils.isEmpty(text));
        }
        try {
            return new Number() {
                @Override
                public int intValue() {
                    return Integer.parseInt(text.toString());
                }

                @Override
                public long longValue() {
                    return Long.parseLong(text.toString());
                }

                @Override
                public float floatValue() {
                    return Float.parseFloat(text.toString());
                }
                @Override
                public double doubleValue() {
                    return Double.parseDouble(text.toString());
                }
            };
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static String formatDollars(float number) {
        return formatCurrency(number, true);
    }

    /**
     * Divides by 1,000,000 and prints four decimals, dropping to three and then two while the last
     * digit is 0. Example: 2500000 gives $2.5000, then $2.500, then $2.50; 1234500 stays $1.2345.
     */
    public static String formatCurrency(float number, boolean includeDollar) {
        String value = String.format(Locale.US, includeDollar ? "$%.4f" : "%.4f",
                number * 1f / 1000000f);
        if (value.charAt(value.length() - 1) == '0') {
            value = String.format(Locale.US, includeDollar ? "$%.3f" : "%.3f", number * 1f / 1000000f);
            if (value.charAt(value.length() - 1) == '0') {
                value = String.format(Locale.US, includeDollar ? "$%.2f" : "%.2f", number * 1f / 1000000f);
            }
        }

        return value;
    }

    /**
     * Returns null when denominator is not positive or the ratio is below 0.01. DecimalFormat
     * rounds half-even in the default locale, so 5/8 gives 0.62 and 1/3 gives 0.33. showUnit
     * appends a currency character.
     */
    public static String formatRatioWithUnit(int molecule, boolean showUnit, int denominator) {
        String ratio = null;

        if (denominator > 0) {
            double result = molecule / (double) denominator;
            if (result < 0.01) {
                return ratio;
            }

            DecimalFormat formatter = new DecimalFormat("0.00");
            ratio = formatter.format(result);

            if (showUnit) {
                ratio += "元";
            }
        }

        return ratio;
    }

    /**
     * Same rules with a 0.001 threshold and three decimals: 1/8 gives 0.125, and 1/2000 gives
     * null.
     */
    public static String formatRatioPrecise(int molecule, int denominator) {
        String ratio = null;

        if (denominator > 0) {
            double result = molecule / (double) denominator;
            if (result < 0.001) {
                return ratio;
            }

            DecimalFormat formatter = new DecimalFormat("0.000");
            ratio = formatter.format(result);
        }

        return ratio;
    }
}
