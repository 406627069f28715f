package com.cmcm.ad.data.dataProvider.adlogic.adconfig;

import android.content.Context;
import android.os.Build;

import com.cmcm.ad.common.util.AdEnvironment;

/**
 * The SDK's request settings: the user-agent prefix that its web pages send, built from the host
 * app and the device.
 */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    private static String userAgentPrefix = "";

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
        if (context == null) {
            return;
        }
        userAgentPrefix = context.getPackageName() + "/" + AdEnvironment.getVersionCode(context)
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getUserAgentPrefix() {
        return userAgentPrefix;
    }

}
