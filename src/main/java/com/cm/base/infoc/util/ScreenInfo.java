/*
 * Reports screen size in pixels and the diagonal in inches. It reads the DisplayMetrics once, when
 * the class initializes, from the InfocContext context.
 */
package com.cm.base.infoc.util;

import android.util.DisplayMetrics;

import com.cm.base.infoc.InfocContext;

public class ScreenInfo {

    /**
     * Filled once during class initialization, so InfocContext must already hold a context before
     * this class is first used, and later display changes are not picked up.
     */
    private static DisplayMetrics displayMetrics = InfocContext.getInstance().getContext().getResources().getDisplayMetrics();

    /**
     * 获得屏幕的对角线的长（尺寸）,单位英寸
     *
     * @return
     */
    public static double getScreenDiagonalInches() {
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int densityDPI = displayMetrics.densityDpi;
        // Divides the pixel diagonal by the density bucket densityDpi, not by the physical xdpi or
        // ydpi. For example, 1080x1920 at 480 dpi gives sqrt(4852800) ≈ 2202.9 px, or about 4.59
        // inches.
        double diagonalPixels = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        return diagonalPixels / densityDPI;
    }

    /**
     * 获得屏幕的宽度，单位像素
     *
     * @return
     */
    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * 获得屏幕的高度，单位像素
     *
     * @return
     */
    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

}
