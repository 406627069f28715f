/*
 * Turns a count into a short label: below 10000 the plain number without grouping, otherwise
 * count/10000 rounded to a whole number plus 万, so 123456 gives 12万.
 */
package com.cm.gags.util;

import java.text.NumberFormat;

public class CountFormat {

    private static final NumberFormat integerFormat = NumberFormat.getInstance();
    private static final NumberFormat decimalFormat;
    static {
        integerFormat.setMaximumFractionDigits(0);
        integerFormat.setGroupingUsed(false);
        decimalFormat = NumberFormat.getInstance();
        decimalFormat.setMaximumFractionDigits(1);
    }

    public static String formatCount(int count) {
        double fCount = count;
        String appendix = "";
        if (count < 10000) {
        } else {
            appendix = "万";
            fCount /= 10000;
        }
        return integerFormat.format(fCount) + appendix;
    }

}
