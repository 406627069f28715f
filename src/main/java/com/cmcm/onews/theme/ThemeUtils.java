/*
 * Holds one process-wide night-mode flag and resolves colours and drawables through the SDK's
 * application context, so callers need no context of their own.
 */
package com.cmcm.onews.theme;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.cmcm.onews.sdk.ONewsSdk;

/**
 * The news pages' theme: night mode as the user set it, colours and drawables of the SDK's
 * resources.
 */
public class ThemeUtils {

    /**
     * Static and unsynchronised: one value for the whole process, kept until the process ends.
     */
    private static boolean nightMode;

    public static void setNightMode(boolean night) {
        nightMode = night;
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    /**
     * Resolves through ONewsSdk's application context, so that context must be set before the
     * first call.
     */
    public static int getColor2(int colorId) {
        return ContextCompat.getColor(ONewsSdk.INSTANCE.getAppContext(), colorId);
    }

    public static Drawable getDrawable2(int drawableId) {
        return ContextCompat.getDrawable(ONewsSdk.INSTANCE.getAppContext(), drawableId);
    }
}
