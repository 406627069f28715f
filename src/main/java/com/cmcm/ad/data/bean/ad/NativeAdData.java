package com.cmcm.ad.data.bean.ad;

import com.cmcm.ad.api.ad.AdListener;

/**
 * A native ad that a loader fetched for a position: when it was fetched, whether it has been shown, whether it
 * is a video, and how long it may be shown.
 */
public abstract class NativeAdData implements AdListener {
    private long fetchTime = System.currentTimeMillis();
    private boolean shown;
    private String posId;

    public abstract boolean isVideoAd();

    /**
     * How long after fetching the ad may be shown.
     */
    protected abstract long getValidMillis();

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Still in its valid time and, unless reuse is allowed, not shown yet.
     */
    public boolean isAvailable(boolean allowShown) {
        return System.currentTimeMillis() - fetchTime < getValidMillis() && (allowShown || !shown);
    }
}
