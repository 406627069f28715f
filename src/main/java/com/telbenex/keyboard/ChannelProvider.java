package com.telbenex.keyboard;

import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;

/**
 * The app's distribution channel: the same value the app's own requests send (asset cn2).
 */
public final class ChannelProvider {

    public static String getChannel() {
        return DeviceInfo.getChannel();
    }
}
