/*
 * Static access to the channel from DeviceInfo and the context from SystemEnv, plus a cache folder
 * name built from the channel; applyAlpha replaces a colour's alpha byte.
 */
package com.telbenex.keyboard;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;
import com.telbenex.keyboard.commonutils.SystemEnv;

/**
 * The app's distribution channel: the same value the app's own requests send (asset cn2).
 */
public final class ChannelProvider {

    public static String getChannel() {
        return DeviceInfo.getChannel();
    }

    /** Name of the folder that keeps this channel's HTTP cache. */
    public static String getChannelName() {
        // Channel c1 gives "http-c1".
        return "http-" + getChannel();
    }

    public static Context getContext() {
        return SystemEnv.getInstance().getContext();
    }

    /** The colour with its alpha set to the given fraction (0 to 1). */
    public static int applyAlpha(int color, float alpha) {
        // Alpha 0.5 rounds 127.5 to 128, so 0xFF336699 becomes 0x80336699; the low 24 bits keep
        // the RGB.
        return (Math.round(alpha * 255) << 24) | (color & 0x00FFFFFF);
    }
}
