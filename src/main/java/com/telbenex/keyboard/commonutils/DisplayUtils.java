/*
 * Converts between dp or sp and pixels using one DisplayMetrics captured when the class loads,
 * from the Context held by SystemEnv. If SystemEnv was not initialized by then, the
 * default-constructed metrics set on the field are kept for the life of the process.
 */
package com.telbenex.keyboard.commonutils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtils {

    private static DisplayMetrics sDisplayMetrics = new DisplayMetrics();

    static {

        try {
            sDisplayMetrics = SystemEnv.getInstance().getContext().getResources().getDisplayMetrics();
        } catch (Exception e) {
        }

    }

    public static int dpToPx(float dp) {
        // The cast truncates, e.g. 10 dp at density 2.75 is 27.5 -> 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, sDisplayMetrics);
    }

    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, sDisplayMetrics);
    }

    public static int pxToDp(float px) {
        return (int) (px / sDisplayMetrics.density);
    }

    public static int pxToSp(float px) {
        return (int) (px / sDisplayMetrics.scaledDensity);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return sDisplayMetrics;
    }
}
