/*
 * Holds one loader per network plus request settings set through plain setters. A loader must be
 * created with initGdt or initBaidu before loading; until then its load call does nothing. A
 * second init replaces the earlier loader.
 */
package com.cmcm.ad.data.dataProvider.adlogic.request;

import android.content.Context;

import com.adsdk.nativead.NativeListener;
import com.adsdk.nativead.NativeLoader;

/**
 * Loads native ads of the Baidu or GDT network for one slot through the networks' SDK, with the
 * request settings the loaders give (image size, video, quality level, release mode).
 */
public class NativeAdRequester {
    private Context context;
    private NativeLoader gdtLoader;
    private NativeLoader baiduLoader;
    private int minLevel;
    private boolean releaseMode;
    private int imageWidth;
    private int imageHeight;
    private boolean videoSupported;
    private boolean videoMuted;

    public void setContext(Context context) {
        this.context = context;
    }

    public void initGdt(String appId, String posId, NativeListener listener) {
        gdtLoader = new NativeLoader("gdt", appId, posId, listener);
    }

    public void initBaidu(String slotId, NativeListener listener) {
        // The context's package name goes as the loader's second argument, so setContext must come
        // first; without a context, null is passed.
        baiduLoader = new NativeLoader("baidu", context == null ? null : context.getPackageName(), slotId, listener);
    }

    public void setMinLevel(int level) {
        minLevel = level;
    }

    public void setReleaseMode(boolean release) {
        releaseMode = release;
    }

    public void setImageWidth(int width) {
        imageWidth = width;
    }

    public void setImageHeight(int height) {
        imageHeight = height;
    }

    public void setVideoSupported(boolean supported) {
        videoSupported = supported;
    }

    public void setVideoMuted(boolean muted) {
        videoMuted = muted;
    }

    /**
     * The count is passed to the loader unchanged.
     */
    public void loadGdtAds(int count) {
        if (gdtLoader != null) {
            gdtLoader.load(count);
        }
    }

    public void loadBaiduAds(int count) {
        if (baiduLoader != null) {
            baiduLoader.load(count);
        }
    }
}
