/*
 * Forwards the novel SDK's ad-load events to a single NovelResultCallback: errors go to onError,
 * success values to onAction and cache events to onClose. NovelReadTracker registers itself as the
 * tracker in its constructor. Any event that arrives before a tracker is set is dropped without
 * notice.
 */
package com.cmcm.news.business.novelsdk;

import com.cmcm.ads.listener.AdLoadListener;
import com.cmcm.news.business.novelsdk.listener.NovelResultCallback;

/**
 * 小说广告的事件转发类，用于将AdLoadListener 转换回NovelResultCallback
 */
public class NovelEventRelay implements AdLoadListener {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile NovelEventRelay instance;

    /**
     * Holds only one tracker; a later setTracker replaces the earlier one.
     */
    private NovelResultCallback tracker;

    private NovelEventRelay() {

    }

    public static NovelEventRelay getInstance() {
        if (instance == null) {
            synchronized (NovelEventRelay.class) {
                if (instance == null) {
                    instance = new NovelEventRelay();
                }
            }
        }
        return instance;
    }

    public void setTracker(NovelResultCallback tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onError(int errCode, String msg) {
        if (tracker != null) {
            tracker.onError(errCode, msg);
        }
    }

    @Override
    public void onSuccess(Object value) {
        if (tracker != null) {
            tracker.onAction(value);
        }
    }

    @Override
    public void onCache(Object value) {
        // The cached value is ignored and only onClose is signalled.
        if (tracker != null) {
            tracker.onClose();
        }
    }
}
