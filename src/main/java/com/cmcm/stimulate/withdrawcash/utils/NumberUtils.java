/*
 * Turns counts and coin amounts into display text. It can add thousands commas to a digit string,
 * wrap a character sequence as a Number that is parsed only when read, and convert coins to money.
 * The money formatters divide by a fixed or given rate; the dollar form drops trailing zeros down
 * to two decimals, and the yuan forms return null below a minimum amount or for a rate that is not
 * positive.
 */
package com.cmcm.stimulate.withdrawcash.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumberUtils {

    public static final String formatNumber2US(long number) {
        return formatNumber2US(String.valueOf(number));
    }

    public static final String formatNumber2US(String numbers) {
        // A comma goes at each position that has a digit before it and a multiple of three digits
        // after it up to the end, so "1234567" becomes "1,234,567" and "-1234" becomes "-1,234",
        // because no comma can follow the sign.
        return numbers.replaceAll("(?<=\\d)(?=(?:\\d\\d\\d)+$)", ",");
    }

    public static final Number formatCharSequence2Number(final CharSequence numbers) {
        try {
            // Nothing is parsed here: each xxxValue call parses the text again and can throw
            // NumberFormatException at that moment, so the surrounding try only covers creating
            // the object.
            return new Number() {
                @Override
                public int intValue() {
                    return Integer.parseInt(numbers.toString());
                }

                @Override
                public long longValue() {
                    return Long.parseLong(numbers.toString());
                }

                @Override
                public float floatValue() {
                    return Float.parseFloat(numbers.toString());
                }

                @Override
                public double doubleValue() {
                    return Double.parseDouble(numbers.toString());
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatCoinsToUsb(float coins) {
        return formatCoinsToUsb(coins, true);
    }

    public static String formatCoinsToUsb(float coins, boolean include$) {
        String pattern = include$ ? "$%.4f" : "%.4f";
        // Coins are divided by 1,000,000 and formatted with Locale.US so the separator is always a
        // dot. For example, 1,500,000 gives "$1.5000"; its last digit is zero, so it is redone as
        // "$1.500" and then as "$1.50". Two decimals are kept even when they end in zero.
        String formatted = String.format(Locale.US, pattern, coins * 1.0F / 1000000);
        if(formatted.charAt(formatted.length() - 1) == '0') {
            pattern = include$ ? "$%.3f" : "%.3f";
            formatted = String.format(Locale.US, pattern, coins * 1.0F / 1000000);
            if(formatted.charAt(formatted.length() - 1) == '0') {
                pattern = include$ ? "$%.2f" : "%.2f";
                formatted = String.format(Locale.US, pattern, coins * 1.0F / 1000000);
            }
        }
        return formatted;
    }
    public static String formatCoinsToYuan(int coins, boolean showUnit, int currencyRate) {
        if (currencyRate > 0) {
            // A rate of zero or below, or a result under 0.01, gives null, and so does any
            // negative coin count. For example, 150 coins at rate 100 gives "1.50", or "1.50元"
            // with the unit.
            double money = (double) coins / (double) currencyRate;
            if (money >= 0.01) {
                DecimalFormat df = new DecimalFormat("0.00");
                String moneyStr = df.format(money);
                if (showUnit) {
                    moneyStr = moneyStr + "元";
                }
                return moneyStr;
            }
        }

        return null;
    }
    public static String formatCoinsToYuan3Decimal(int coins, int currencyRate) {
        if (currencyRate > 0) {
            double money = (double) coins / (double) currencyRate;
            // Works like formatCoinsToYuan but with three decimals and a 0.001 floor. For example,
            // 5 coins at rate 1000 gives "0.005", while 0 coins gives null.
            if (money >= 0.001) {
                DecimalFormat df = new DecimalFormat("0.000");
                return df.format(money);
            }
        }
        return null;
    }
}
