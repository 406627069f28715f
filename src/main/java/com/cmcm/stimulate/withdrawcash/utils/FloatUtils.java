/*
 * Formats a nullable Float for display with DecimalFormat, as a number with two fixed decimals or
 * as a whole number; null gives "0.00" or "0" instead.
 */
package com.cmcm.stimulate.withdrawcash.utils;

import java.text.DecimalFormat;

public class FloatUtils {
    public static String formatFloat(Float money) {
        if (money == null) {
            return "0.00";
        }
        // The pattern uses the default locale's decimal symbol and DecimalFormat's half-even
        // rounding, so 3.456f becomes "3.46".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(money);
    }

    public static String formatInt(Float integer) {
        if (integer == null) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("0");
        return df.format(integer);
    }
}
