/*
 * Builds a user-agent prefix into a static field and reads two ad counts from the cloud config on
 * every call. prepare only forwards to refresh. refresh must run after AdEnvironment has a
 * context; until then the prefix stays the empty string.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adconfig;

import android.content.Context;
import android.os.Build;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.common.util.AdEnvironment;

/**
 * The SDK's request settings: the user-agent prefix that its web pages send, built from the host
 * app and the device.
 */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    /**
     * Static, so every caller sees the value from the last refresh that found a context.
     */
    private static String userAgentPrefix = "";
    private static final String SECTION = "adsdk_config";
    private static final int DEFAULT_PICKS_AD_COUNT = 23;
    private static final int DEFAULT_TT_AD_COUNT = 3;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Runs at SDK init, once the host's context is set.
     */
    public static void prepare() {
        refresh();
    }

    public static void refresh() {
        Context context = AdEnvironment.getContext();
        // With no context yet, the old prefix stays, which is "" before any refresh has succeeded.
        if (context == null) {
            return;
        }
        // Package, version code, release and model join into a form such as "com.host/120 (Linux;
        // Android 12; X1)".
        userAgentPrefix = context.getPackageName() + "/" + AdEnvironment.getVersionCode(context)
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getUserAgentPrefix() {
        return userAgentPrefix;
    }

    /**
     * How many ads a request to the ad server asks for, from the cloud config.
     */
    public int getPicksAdCount() {
        // Read anew on each call, with 23 handed to the getter as the fallback.
        return ServiceLocator.getAdSdk().getCloudValueGetter().getValue(1, SECTION, "picks_ad_count", DEFAULT_PICKS_AD_COUNT);
    }

    /**
     * How many Pangle feed ads a position keeps at hand, from the cloud config.
     */
    public int getTtAdCount() {
        // Read anew on each call, with 3 handed to the getter as the fallback.
        return ServiceLocator.getAdSdk().getCloudValueGetter().getValue(1, SECTION, "tt_ad_count", DEFAULT_TT_AD_COUNT);
    }
}
