/*
 * Caches Baidu native ads for one slot and hands them out one at a time or in batches. init
 * creates the requester once and installs a listener that wraps each returned item as a
 * BaiduNativeAd, skips titles already cached, appends the rest to adList, reports the request
 * duration and status, and notifies the base loader. load requests one more ad only when the cache
 * holds no more than the minimum count. nextAd and nextAds take ads from the front of the list.
 * Every access to adList is synchronized on the list itself, since the SDK callback adds to it
 * while the take methods remove from it.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.nativead.NativeError;
import com.adsdk.nativead.NativeItem;
import com.adsdk.nativead.NativeListener;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.ad.BaiduNativeAd;
import com.cmcm.ad.data.dataProvider.adlogic.request.NativeAdRequester;
import com.cmcm.ad.data.dataProvider.adlogic.util.DebugLog;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.BaseAdLoader;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.report.ReporterHub;

import java.util.ArrayList;
import java.util.List;

public class BaiduAdLoader extends BaseAdLoader {
    /**
     * Requested creative size in pixels, set on the requester before every load.
     */
    private static final int IMAGE_WIDTH = 480;
    private static final int IMAGE_HEIGHT = 253;

    private NativeAdRequester requestConfig;
    private List<NativeAdData> adList;
    private int minCacheCount = 0;
    private int pageSize = 0;
    /**
     * Set just before each request; the callbacks subtract it from the current time to get the
     * request duration in milliseconds.
     */
    private long lastRequestTime = 0;

    private String slotId;
    private String positionId;

    /**
     * positionId is the provider's slot id; the slot id used with the SDK arrives later through
     * init. minCacheCount is the cache size at or below which load issues a new request.
     */
    public BaiduAdLoader(String positionId, int minCacheCount, int pageSize) {
        this.positionId = positionId;
        this.minCacheCount = minCacheCount;
        this.pageSize = pageSize;
        adList = new ArrayList<NativeAdData>();
    }

    @Override
    public void init(final String slotId) {
        // Guarded so the requester and listener are created only once. A later init call, even
        // with another id, keeps the first slotId.
        if (requestConfig == null) {
            this.slotId = slotId;
            requestConfig = new NativeAdRequester();
            Context activity = ServiceLocator.getAdSdk().getHostInfo().getContext();
            requestConfig.setContext(activity);
            requestConfig.initBaidu(slotId, new NativeListener() {
                @Override
                public void onLoaded(List<NativeItem> requestNativeItemList) {
                    // Despite its name, this is the time elapsed since load set lastRequestTime,
                    // cast to int for the report.
                    long requestId = System.currentTimeMillis() - lastRequestTime;
                    if (requestNativeItemList == null || requestNativeItemList.isEmpty()) {
                        reportStatus((int) requestId, 501, 0);
                    } else {
                        // New ads are added under the list lock. An item whose title matches a
                        // cached ad is dropped.
                        synchronized (adList) {
                            for (NativeItem requestNativeItem : requestNativeItemList) {
                                if (requestNativeItem != null && !containsTitle(adList, requestNativeItem.getTitle())) { // 确保不存在相同title
                                    NativeAdData baiduNative = new BaiduNativeAd(positionId, requestNativeItem, slotId);
                                    baiduNative.setLoaderTag(getLoaderTag());
                                    baiduNative.setPosId(slotId);
                                    adList.add(baiduNative);
                                }
                            }
                        }
                        reportStatus((int) requestId, 1, 0);
                    }
                    // Success is notified even when the SDK returned nothing, after status 501 has
                    // been reported.
                    notifyLoadSuccess("bd");
                }

                @Override
                public void onError(NativeError requestError) {
                    long requestId = System.currentTimeMillis() - lastRequestTime;
                    int status = 500;
                    reportStatus((int) requestId, status, requestError.getCode());
                    notifyLoadFailed("bd", requestError.getCode(), requestError.getMessage());
                }

                @Override
                public void onItemLoaded(NativeItem item) {
                }
            });
        }
    }

    @Override
    public void load() {
        int size;
        synchronized (adList) {
            removeUnavailable(adList);
            size = adList.size();
        }
        // A minimum of 0 or less is raised to 1. Example: minCacheCount 0 gives min 1, so with 2
        // usable ads cached load returns early, while with 1 cached it requests another.
        int min = minCacheCount;
        if (min <= 0) { // 最小预缓存至少为1
            min = 1;
        }
        if (size > min) {
            return;
        }

        // If init has not run there is no requester, and load ends without requesting or
        // notifying.
        if (requestConfig != null) {
            lastRequestTime = System.currentTimeMillis();
            requestConfig.setImageWidth(IMAGE_WIDTH);
            requestConfig.setImageHeight(IMAGE_HEIGHT);
            requestConfig.setVideoSupported(true);
            requestConfig.setVideoMuted(true);
            requestConfig.loadBaiduAds(1);
        }
    }

    @Override
    public NativeAdData nextAd() {
        synchronized (adList) {
            removeUnavailable(adList);
            NativeAdData baiduNative = null;

            if (!adList.isEmpty()) {
                // Takes the oldest cached ad first and marks it as fetched and delivered before
                // returning it. Returns null when nothing usable is cached.
                baiduNative = adList.remove(0);
                baiduNative.markFetched();
                baiduNative.markDelivered();
            }

            return baiduNative;
        }
    }

    @Override
    public void removeAd(NativeAdData ad) {
        synchronized (adList) {
            if (adList.contains(ad)) {
                adList.remove(ad);
            }
        }

    }

    @Override
    public List<NativeAdData> nextAds(int count) {
        List<NativeAdData> result = new ArrayList<NativeAdData>();
        synchronized (adList) {
            removeUnavailable(adList);

            int size = adList.size();
            for (int i = 0; i < size; i++) {
                NativeAdData nativeAd = adList.get(i);
                nativeAd.markFetched();
                nativeAd.markDelivered();
                result.add(nativeAd);
                // The count is checked after the add, so at least one ad is returned whenever any
                // is cached, even for count 0. Example: with 3 cached and count 2, the first two
                // are returned and one is left.
                if (result.size() >= count) {
                    break;
                }
            }
            // Taken ads are removed after the loop, because removing inside the indexed loop would
            // shift the positions.
            adList.removeAll(result);
            return result;
        }
    }

    @Override
    public List<NativeAdData> peekAds(int count) {
        // Returns null rather than a list, so callers must handle null.
        return null;
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    /**
     * Unavailable ads are gathered first and removed afterwards, because removing while the
     * for-each loop walks the list would throw ConcurrentModificationException. This loader's own
     * methods call it while holding the adList lock.
     */
    public void removeUnavailable(List<NativeAdData> datas) {
        if (datas != null && datas.size() != 0) {
            List<NativeAdData> deletedAds = new ArrayList<NativeAdData>();
            for (NativeAdData ad : datas) {
                if (ad.isUnavailable()){

                    DebugLog.log("baidu ad is unAvailble && removed, title is " + ad.getTitle());
                    deletedAds.add(ad);
                }
            }
            datas.removeAll(deletedAds);
        }
    }

    /**
     * Compares each cached title exactly and case-sensitively; an incoming null title matches
     * nothing.
     */
    private boolean containsTitle(List<NativeAdData> list, String title) {
        for (NativeAdData cachedAd : list) {
            if (cachedAd.getTitle().equals(title))
                return true;
        }
        return false;
    }

    public void clearCache() {
        synchronized (adList) {
            adList.clear();
        }
    }


    /**
     * Nothing is reported until both positionId and the slot id from init are set. The byte 3
     * labels the source of these stats.
     */
    private void reportStatus(int reqDuration, int status, int errorCode) {
        if (!TextUtils.isEmpty(positionId) && !TextUtils.isEmpty(slotId)) {
            ReporterHub.getInstance().getClickReporter().reportVideoStats(positionId, slotId, (byte) 3, reqDuration, 0, 0, status, errorCode);
        }
    }
}
