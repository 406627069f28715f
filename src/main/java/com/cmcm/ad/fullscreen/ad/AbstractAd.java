/*
 * Holds the state every full-screen ad wrapper shares: its ids, its layout type, its shown and
 * clicked flags, and two timestamps. The creation time is set in the constructor, and the cache
 * time is set once by recordCacheTime. Subclasses supply the level, the availability check, and
 * the show, listener, video-callback and mute operations. They read the timestamps through
 * getCreateTime and getCacheTime. FullScreenAdLoader sets the shown and clicked flags from its own
 * listener.
 */
package com.cmcm.ad.fullscreen.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.cmcm.ad.fullscreen.api.AdInfo;
import com.cmcm.ad.fullscreen.api.FullScreenAdListener;
import com.cmcm.ad.fullscreen.api.VideoPlayCallback;

public abstract class AbstractAd implements AdInfo {

    /**
     * Ranking values for subclasses' getAdLevel; an implementation may also return values outside
     * these three, such as 1 and 5.
     */
    protected static final int LEVEL_HIGH = 2;
    protected static final int LEVEL_MID = 3;
    protected static final int LEVEL_LOW = 4;

    private String placementId;
    private String slotId;
    private int adType;
    private boolean shown;
    private boolean clicked;
    /**
     * Both hold wall-clock milliseconds; cacheTime stays 0 until recordCacheTime runs, and 0 is
     * what marks it as not yet recorded.
     */
    private long createTime;
    private long cacheTime;

    public AbstractAd(String placementId, String slotId, int adType) {
        this.placementId = placementId;
        this.adType = adType;
        this.slotId = slotId;
        this.createTime = System.currentTimeMillis();

        // only type 1 or 2 is accepted, anything else falls back to 1
        if (this.adType != 1
                && this.adType != 2) {
            this.adType = 1;
        }
    }

    @Override
    public final String getPlacementId() {
        // A null or empty id is replaced by "" and stored, so this getter and getSlotId never
        // return null.
        if (TextUtils.isEmpty(placementId)) {
            placementId = "";
        }
        return placementId;
    }

    @Override
    public final String getSlotId() {
        if (TextUtils.isEmpty(slotId)) {
            slotId = "";
        }
        return slotId;
    }

    @Override
    public final int getAdType() {
        return adType;
    }

    /**
     * 记录缓存时间（仅记录第一次）
     */
    public final void recordCacheTime() {
        // Repeat calls keep the first stamp, so a second cached notification cannot push the cache
        // window later.
        if (cacheTime != 0) {
            return;
        }
        cacheTime = System.currentTimeMillis();
    }

    protected long getCreateTime() {
        return createTime;
    }

    protected long getCacheTime() {
        return cacheTime;
    }

    @Override
    public final boolean isShown() {
        return shown;
    }

    @Override
    public final boolean isClicked() {
        return clicked;
    }

    public void markShown () {
        this.shown = true;
    }

    public void markClicked () {
        this.clicked = true;
    }



    public abstract void show(Activity activity);

    public abstract void setVideoCallback(VideoPlayCallback videoPlayCallback);

    public abstract void setAdListener(FullScreenAdListener callback);

    public abstract void setMute(boolean mute);
}
