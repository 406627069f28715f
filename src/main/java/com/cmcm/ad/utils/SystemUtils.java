/*
 * Answers whether the SDK's pages stay closed from AdEnvironment's switch alone; the context
 * argument is never read.
 */
package com.cmcm.ad.utils;

import android.content.Context;

import com.cmcm.ad.common.util.AdEnvironment;

public class SystemUtils {
    /**
     * The SDK's pages stay closed while the host has switched the SDK off.
     */
    public static boolean isBlocked(Context context) {
        return !AdEnvironment.isEnabled();
    }
}
