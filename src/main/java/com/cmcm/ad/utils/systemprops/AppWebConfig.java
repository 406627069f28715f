/*
 * Converts dp to pixels and reads the cloud switch for the web pages' action bar menu, off by
 * default.
 */
package com.cmcm.ad.utils.systemprops;

import android.content.Context;

import com.cmcm.ad.ServiceLocator;

public class AppWebConfig {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest: density 1.5 and 3dp give 4.5 + 0.5 = 5.0,
        // so 5 pixels.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether the SDK's web pages show their menu in the action bar (a popup menu); off, they use
     * their own menu button. A cloud switch.
     */
    public static boolean isActionBarMenuEnabled() {
        return ServiceLocator.getAdSdk().getCloudValueGetter().getValue(1, "adsdk_appweb", "actionbar_menu", false);
    }

    /**
     * Same switch as isActionBarMenuEnabled.
     */
    public static boolean isEnabled() {
        return isActionBarMenuEnabled();
    }
}
