/*
 * Implementers must supply every getter except getCustomData, whose default returns null; context,
 * ids, channel and the debug and ad switches all come from the host.
 */
package com.cmcm.ad.api.sdk.init;

import android.content.Context;

/**
 * The host app as the ad SDK sees it; the app hands one in through AdSdkConfig.getHostInfo.
 */
public interface HostInfo {
    Context getContext();

    String getPackageName();

    String getUserId();

    String getAppKey();

    int getAppType();

    String getChannel();

    boolean isDebug();

    boolean isAdEnabled();

    /**
     * Data the host hands to the ad networks at their start; none unless the host gives some.
     */
    default String getCustomData() {
        return null;
    }
}
