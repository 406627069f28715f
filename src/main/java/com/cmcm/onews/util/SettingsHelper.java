/*
 * Decides from the running API level alone, so the answer is fixed for the process.
 */
package com.cmcm.onews.util;

import android.os.Build;

/**
 * Device settings the news pages adjust to.
 */
public class SettingsHelper {

    /**
     * The old system webviews (before API 19) report the page height a few pixels short.
     */
    public static boolean needsHeightOffset() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
