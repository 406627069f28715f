/*
 * A base for network native ads. It stamps the fetch time at construction and keeps the delivery
 * and show flags that the availability checks read. Subclasses supply the validity period, the
 * detail page, the key and the video flag. Several AdListener members get fixed answers here that
 * every subclass shares.
 */
package com.cmcm.ad.data.bean.ad;

import com.cmcm.ad.api.ad.AdListener;

/**
 * A native ad that a loader fetched for a position: when it was fetched and handed out, whether
 * it has been shown, which loader it came from, and how long it may be shown.
 */
public abstract class NativeAdData implements AdListener {
    /**
     * Set when the object is made; updateFetchTime restarts the validity period from the current
     * time.
     */
    private long fetchTime = System.currentTimeMillis();
    private boolean fetched;
    private boolean delivered;
    private boolean shown;
    private int loaderType;
    private String loaderTag;
    private String posId;
    private int showType;

    public abstract boolean isVideoAd();

    /**
     * How long after fetching the ad may be shown.
     */
    protected abstract long getValidMillis();

    /**
     * The page the ad opens, or null when it opens none.
     */
    public abstract String getDetailUrl();

    /**
     * The key that tells the ad apart from the others of its network.
     */
    public abstract String getAdKey();

    /**
     * Whether the ad may be handed out again after a caller took it.
     */
    public boolean canReuse() {
        return false;
    }

    /**
     * Whether the ad goes before the others of its position.
     */
    public boolean isPriority() {
        return false;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public void setLoaderType(int loaderType) {
        this.loaderType = loaderType;
    }

    public void setLoaderTag(String loaderTag) {
        this.loaderTag = loaderTag;
    }

    public void markFetched() {
        fetched = true;
    }

    public void markDelivered() {
        delivered = true;
    }

    public void updateFetchTime() {
        fetchTime = System.currentTimeMillis();
    }

    @Override
    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * The ad counts as expired once its age reaches the valid time: with 30 minutes valid, an ad
     * fetched at t is expired from t + 1,800,000 ms on, the boundary included.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - fetchTime >= getValidMillis();
    }

    /**
     * Expired, or already handed out.
     */
    public boolean isUnavailable() {
        // This check reads delivered while isAvailable reads shown, so an ad that was handed out
        // but not shown is unavailable here and available there.
        return isExpired() || delivered;
    }

    /**
     * Still in its valid time and, unless showing again is allowed, not shown yet.
     */
    public boolean isAvailable(boolean allowShown) {
        // Example: on a shown, unexpired ad, isAvailable(false) gives false and isAvailable(true)
        // gives true.
        return !isExpired() && (allowShown || !shown);
    }

    // what the native ads of every network answer alike
    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public void setSaveState(int state) {
    }

    @Override
    public boolean shouldSkipRecord() {
        return false;
    }

    @Override
    public void markHandled() {
    }

    @Override
    public int getSugType() {
        return 0;
    }

    /**
     * Every native ad reports 1 here and a weight of 0.
     */
    @Override
    public int getIsAd() {
        return 1;
    }

    @Override
    public boolean isHot() {
        return false;
    }
}
