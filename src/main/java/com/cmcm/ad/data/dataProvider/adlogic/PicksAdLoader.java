/*
 * Caches native ads from the Picks request path for one position id, in the same flow as the HTTP
 * loader. loadAd prunes expired ads, reports loaded when the cache exceeds minCached, and
 * otherwise starts an AdRequestTask whose response is wrapped into CmNativeAd objects on a
 * five-thread pool and appended to adCache under its monitor. Each request carries the current
 * extras, refresh type, timeout and requestCount, so setters take effect on the next loadAd. Every
 * notification uses the source tag "cm".
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.os.Bundle;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.common.util.AdLog;
import com.cmcm.ad.core.action.AdActionFactory;
import com.cmcm.ad.api.download.task.AdActionCallback;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.request.AdRequestTask;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.response.AdResponse;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.response.AdVersionInfo;
import com.cmcm.ad.data.dataProvider.adlogic.dao.MarketStorage;
import com.cmcm.ad.data.dataProvider.adlogic.nativead.CmNativeAd;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.BaseAdLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PicksAdLoader extends BaseAdLoader {

    private static final String LOG_TAG = "PicksLoader";
    public static final int DEFAULT_COUNT = 23;
    /**
     * Read from the AdConfig singleton once, when the class initializes, and used as the second
     * request argument of every load.
     */
    private static final int DEFAULT_MAX_ADS = AdConfig.getInstance().getPicksAdCount();
    /**
     * Monitor used only by awaitAds and notifyAds, separate from the cache monitor.
     */
    private final Object lock = new Object();

    private String posId;
    private int refreshType;
    private Bundle extras;
    private Context context;
    /**
     * The constructor always overwrites this default, even with 0 or a negative count.
     */
    private int requestCount = AdVersionInfo.DEFAULT_AD_COUNT;
    private int requestTimeout = 0;
    private List<NativeAdData> adCache;
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * loadAd requests only while the unexpired cache size is at most this value; a negative value
     * is clamped to 0 there.
     */
    private int minCached = 0;

    public PicksAdLoader(String posId, Context context, int requestCount, int timeout, int minCached) {
        this.posId = posId;
        this.context = context;
        this.adCache = new ArrayList<>();
        this.requestCount = requestCount;
        this.requestTimeout = timeout;
        this.minCached = minCached;
    }

    @Override
    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
        // Refresh type 2 empties the cache at once, so the next loadAd finds 0 ads and always
        // requests.
        if (this.refreshType == 2) {
            clearAds();
        }
    }

    @Override
    public void loadAd() {
        AdLog.e(LOG_TAG, "loadAd posid:" + posId);
        int size = 0;

        synchronized (adCache) {
            removeExpired(adCache);
            size = adCache.size();
        }
        if (minCached < 0) {
            minCached = 0;
        }
        // Example: minCached 1 with two cached ads reports loaded; with one cached ad it requests.
        if (size > minCached) {
            notifyAdLoaded("cm");
            return;
        }

        AdRequestTask task = new AdRequestTask(0, DEFAULT_MAX_ADS, posId, extras) {
            @Override
            public void onLoaded(AdResponse response) {
                handleResponse(response);
                super.onLoaded(response);
            }

            @Override
            public void onNetworkError() {
                AdLog.e(LOG_TAG, "posid:" + PicksAdLoader.this.posId + " onNetworkError:");
                notifyAdFailed("cm", 10008, "");
            }

            @Override
            public void onLoadError(AdResponse response) {
                AdLog.e(LOG_TAG, "posid:" + PicksAdLoader.this.posId + " onLoadError :" + response);
                notifyAdFailed("cm", 10009, "");
            }
        };

        task.setTimeout(requestTimeout);
        task.setRefreshType(refreshType);
        task.adCount = requestCount;
        task.start(new Void[0]);
    }

    private void handleResponse(AdResponse response) {

        // A null response reports 10009, the same code as onLoadError, and an empty ad list 10011.
        if (response == null) {
            notifyAdFailed("cm", 10009, "ads is null");
            return;
        }

        final List<Object> ads = response.getAds();
        if (ads == null || ads.isEmpty()) {
            notifyAdFailed("cm", 10011, "ads is null");
            return;
        }

        // Parsing runs on the pool, and loaded is announced only after the batch is in the cache.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                parseAds(ads);
                notifyAdLoaded("cm");
            }
        });
    }

    /**
     * 将广告实体包装后加入缓存
     */
    private void parseAds(List<Object> ads) {

        List<NativeAdData> packedAds = new ArrayList<>();
        // 1. 给广告实体添加具体type的Callback回调
        for (Object ad : ads) {
            // An element that is no ad is passed over; the rest of the batch is cached.
            if (!(ad instanceof AdEntity)) {
                continue;
            }
            AdEntity adItem = (AdEntity) ad;
            if (adItem.isSelfHandled()) {
                // Here posId fills both of the first two string arguments and the last argument is
                // 1.
                CmNativeAd nativeAdResponse = new CmNativeAd(adItem, posId, posId, context, adListener, 1);
                packedAds.add(nativeAdResponse);
                continue;
            }
            // Every entity that is not self-handled is kept, with whatever callback the factory
            // returns, including null.
            AdActionCallback actionCallback = AdActionFactory.create(adItem.getActionType());
            adItem.setActionCallback(actionCallback);

            CmNativeAd nativeAdResponse = new CmNativeAd(adItem, posId, posId, context, adListener, 1);
            packedAds.add(nativeAdResponse);
        }
        // 2. 给广告Add进列表
        synchronized (adCache) {
            adCache.addAll(packedAds);
        }

    }

    /**
     * Blocks on lock until notifyAds wakes it; an interrupt is printed and ends the wait.
     */
    private void awaitAds() {
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyAds() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public NativeAdData getAd() {
        // A reusable head ad stays in place, so repeated calls return the same ad, each time with
        // a fresh fetch time, until it expires or stops being reusable.
        synchronized (adCache) {
            removeExpired(adCache);
            NativeAdData adItem = null;
            if (!adCache.isEmpty()) {
                adItem = adCache.get(0);
                // 可复用的广告留在缓存中
                if (!adItem.canReuse()) {
                    adCache.remove(0);
                }
                adItem.markFetched();
                adItem.updateFetchTime();
                adItem.setLoaderType(getLoaderType());
            }
            return adItem;
        }
    }


    /**
     * Drops expired ads through the iterator; callers hold the cache lock, and a null or empty
     * list returns at once.
     */
    protected void removeExpired(List<NativeAdData> ads) {
        if (ads == null || ads.size() == 0) {
            return;
        }
        Iterator<NativeAdData> iterator = ads.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isExpired()) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取广告
     *
     * @return 广告
     */
    @Override
    public List<NativeAdData> getAds(int size) {
        // Takes ads from the front until the list reaches size; a size of 0 or less still returns
        // one ad because the check follows the add. Example: cache [A, B, C], size 2, B not
        // reusable: returns [A, B], leaves [A, C].
        List<NativeAdData> list = new ArrayList<>();
        synchronized (adCache) {
            removeExpired(adCache);
            if (adCache == null || adCache.isEmpty()) {
                return list;
            } else {
                int length = adCache.size();
                for (int i = 0; i < length; i++) {
                    NativeAdData adItem = adCache.get(i);
                    adItem.markFetched();
                    adItem.updateFetchTime();
                    adItem.setLoaderType(getLoaderType());
                    list.add(adItem);
                    if (list.size() >= size) {
                        break;
                    }
                }
                // 可复用的广告留在缓存中
                for (NativeAdData e : list) {
                    if (!e.canReuse()) {
                        adCache.remove(e);
                    }
                }
            }
            return list;
        }
    }


    @Override
    public boolean hasPriorityAd() {
        synchronized (adCache) {
            // Only the head is checked.
            return !adCache.isEmpty() && adCache.get(0).isPriority();
        }
    }

    @Override
    public List<NativeAdData> getPriorityAds(int size) {
        // Collects priority ads from anywhere in the cache, up to size, and removes each one
        // returned, reusable or not.
        List<NativeAdData> list = new ArrayList<>();
        synchronized (adCache) {
            removeExpired(adCache);
            int count = adCache.size();
            for (int i = 0; i < count; i++) {
                NativeAdData adItem = adCache.get(i);
                if (adItem.isPriority()) {
                    adItem.markFetched();
                    adItem.updateFetchTime();
                    adItem.setLoaderType(getLoaderType());
                    list.add(adItem);
                    if (list.size() >= size) {
                        break;
                    }

                }
            }
            adCache.removeAll(list);
        }
        return list;
    }

    /**
     * 清空缓存
     */
    public void clearAds() {
        // Resets the stored request time for posId to 0, then empties the cache.
        MarketStorage.getInstance().saveRequestTime(posId, 0L);
        synchronized (adCache) {
            adCache.clear();
        }
    }
}
