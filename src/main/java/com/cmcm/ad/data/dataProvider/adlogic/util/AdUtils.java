/*
 * Exposes one cloud-configured switch for interstitial ads.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.content.Context;

import com.cmcm.ad.ServiceLocator;

public class AdUtils {
    /**
     * Whether a tap on an interstitial ad also closes it; a cloud switch, on by default.
     */
    public static boolean shouldCloseOnClick(Context context) {
        // Nothing is cached here, so a changed cloud value takes effect on the next call.
        return ServiceLocator.getAdSdk().getCloudValueGetter().getValue(1, "adsdk_interstitial", "click_close", true);
    }
}
