/*
 * Keeps a cache of native ads fetched over HTTP for one position id and serves them through the
 * BaseAdLoader methods. loadAd prunes expired entries and reports success at once when the cache
 * is above maxCached. Otherwise requestAds starts an AdRequestTask whose callbacks feed
 * handleResponse, which hands the list to a five-thread pool that wraps usable AdEntity objects,
 * appends them and then notifies success. The adCache list is the monitor for every read and
 * write, because callbacks, pool threads and callers touch it concurrently.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.core.action.AdActionFactory;
import com.cmcm.ad.api.download.task.AdActionCallback;
import com.cmcm.ad.api.download.task.AdEvent;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.request.AdRequestTask;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.response.AdResponse;
import com.cmcm.ad.data.dataProvider.adlogic.dao.MarketStorage;
import com.cmcm.ad.data.dataProvider.adlogic.nativead.CmNativeAd;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.BaseAdLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpAdLoader extends BaseAdLoader {

    public static final String SOURCE_CM = "cm_h";

    /**
     * Page size requestAds uses while requestCount is still 0, that is until setRequestCount gets
     * a positive value.
     */
    private static final int DEFAULT_PAGE_SIZE = 3;
    private static final String POS_ID_1 = "108178";
    private static final String POS_ID_2 = "108180";
    private static final String POS_ID_3 = "108246";
    private static final String POS_ID_4 = "108176";
    private static final String POS_ID_5 = "108182";

    /**
     * Public and mutable; every request sets task.adCount to this value, separately from the page
     * size chosen from requestCount.
     */
    public static int DEFAULT_REQUEST_COUNT = 23;

    private String posId;
    private String loaderKey;

    private Context context;
    private int requestCount;
    /**
     * Served from the front and filled at the back; ads leave it when taken by getAd or
     * getPriorityAds, when taken by getAds and not reusable, when expired, or on clearAds.
     */
    private List<NativeAdData> adCache;
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * loadAd requests only while the unexpired cache size is at most this value.
     */
    private int maxCached = 0;


    public HttpAdLoader(String loaderKey, Context context, int maxCached) {
        this.loaderKey = loaderKey;
        this.context = context;
        adCache = new ArrayList<>();
        this.maxCached = maxCached;
    }

    @Override
    public void setPosId(String posId) {
        this.posId = posId;
    }

    @Override
    public void loadAd() {
        int size;
        synchronized (adCache) {
            removeExpired(adCache);
            size = adCache.size();
        }
        // A negative limit is clamped to 0 and stored. Example: with maxCached 2, three cached ads
        // skip the request and report loaded; two cached ads trigger requestAds.
        if (maxCached < 0) {
            maxCached = 0;
        }
        if (size > maxCached) {
            notifyAdLoaded(SOURCE_CM);
            return;
        }

        requestAds();
    }


    private void requestAds() {
        // Example: with requestCount still 0 the page size is DEFAULT_PAGE_SIZE, 3; after
        // setRequestCount(5) it is 5.
        AdRequestTask task = new AdRequestTask(0,
                requestCount > 0 ? requestCount : DEFAULT_PAGE_SIZE, posId, null) {
            @Override
            public void onLoaded(AdResponse response) {
                handleResponse(response);
                super.onLoaded(response);
            }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
                notifyAdFailed(SOURCE_CM, 10008, "onHttpError");

            }

            @Override
            public void onLoadError(AdResponse response) {
                notifyAdFailed(SOURCE_CM, 10009, "onLoadError");
            }
        };

        task.adCount = DEFAULT_REQUEST_COUNT;
        task.setRequestKey(loaderKey);
        task.start(new Void[0]);
    }

    /**
     * Turns a finished request into one notification: 10010 for a null response, 10011 for a null
     * or empty ad list, otherwise loaded once parsing has run on the executor.
     */
    private void handleResponse(AdResponse response) {

        if (response == null) {
            notifyAdFailed(SOURCE_CM, 10010, "onLoadError");
            return;
        }

        final List<Object> ads = response.getAds();
        if (ads == null || ads.isEmpty()) {
            notifyAdFailed(SOURCE_CM, 10011, "onLoadError");
            return;
        }

        // Loaded is announced only after parseAds has stored the batch, so a listener calling
        // getAd sees it, even when every element was skipped.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                parseAds(ads);
                notifyAdLoaded(SOURCE_CM);
            }
        });
    }

    /**
     * 将广告实体包装后加入缓存
     */
    private void parseAds(List<Object> ads) {

        // Gathered outside the lock and added in one addAll under it, so a reader holding the lock
        // sees none or all of the batch.
        List<NativeAdData> packedAds = new ArrayList<>();
        // 1. 给广告实体添加具体type的Callback回调
        for (Object ad : ads) {
            // An element that is no ad is passed over; the rest of the batch is cached.
            if (!(ad instanceof AdEntity)) {
                continue;
            }
            AdEntity adItem = (AdEntity) ad;
            if (adItem.isSelfHandled()) {
                CmNativeAd nativeAdResponse = new CmNativeAd(adItem, loaderKey, posId, context, adListener, 2);
                packedAds.add(nativeAdResponse);
                continue;
            }
            AdActionCallback actionCallback = AdActionFactory.create(adItem.getActionType());
            if (actionCallback == null) {
                // An ad whose action type has no callback is passed over too.
                continue;
            }
            AdEvent adEvent = actionCallback.getEvent();
            if (adEvent != null) {
                actionCallback.setEvent(adEvent);
            }
            adItem.setActionCallback(actionCallback);

            CmNativeAd nativeAdResponse = new CmNativeAd(adItem, loaderKey, posId, context, adListener, 2);
            packedAds.add(nativeAdResponse);
        }
        // 2. 给广告Add进列表
        synchronized (adCache) {
            adCache.addAll(packedAds);
        }

    }

    /**
     * Waits on the cache monitor until notifyAds calls notifyAll on it; an interrupt is printed
     * and ends the wait.
     */
    private void awaitAds() {
        synchronized (adCache) {
            try {
                adCache.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyAds() {
        synchronized (adCache) {
            adCache.notifyAll();
        }
    }

    @Override
    public NativeAdData getAd() {
        // Unlike getAds, the head ad is removed even if reusable, then marked fetched and stamped
        // with this loader's type and a new fetch time; null when nothing is left after pruning.
        synchronized (adCache) {
            removeExpired(adCache);
            NativeAdData adItem = null;
            if (!adCache.isEmpty()) {
                adItem = adCache.remove(0);
                adItem.markFetched();
                adItem.setLoaderType(getLoaderType());
                adItem.updateFetchTime();
            }
            return adItem;
        }
    }


    /**
     * 获取广告
     *
     * @return 广告
     */
    @Override
    public List<NativeAdData> getAds(int size) {
        // Takes ads from the front until the list reaches size. Example: cache [A, B, C], size 2,
        // A reusable: returns [A, B], leaves [A, C]. A size of 0 or less still returns one ad.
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
                    adItem.setLoaderType(getLoaderType());
                    adItem.updateFetchTime();
                    list.add(adItem);
                    if (list.size() >= size) {
                        break;
                    }
                }
                // 可复用的广告留在缓存中
                Iterator<NativeAdData> el = list.iterator();
                while (el.hasNext()) {
                    NativeAdData e = el.next();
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
            // Only the head is checked, so a priority ad further back is not reported.
            return !adCache.isEmpty() && adCache.get(0).isPriority();
        }
    }

    @Override
    public List<NativeAdData> getPriorityAds(int size) {
        // Collects priority ads from anywhere in the cache up to size, stamping loader type 0, and
        // removes every returned ad, reusable or not; a size of 0 or less yields one ad.
        List<NativeAdData> list = new ArrayList<>();
        synchronized (adCache) {
            removeExpired(adCache);
            int count = adCache.size();
            for (int i = 0; i < count; i++) {
                NativeAdData adItem = adCache.get(i);
                if (adItem.isPriority()) {
                    adItem.markFetched();
                    adItem.setLoaderType(0);
                    adItem.updateFetchTime();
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

    public void setMaxCachedCount(int maxCached) {
        this.maxCached = maxCached;
    }

    public void setRequestCount(int requestCount) {
        // Zero or negative counts are ignored and the earlier count kept.
        if (requestCount > 0) {
            this.requestCount = requestCount;
        }
    }


    public void prependAds(ArrayList<NativeAdData> ads) {
        synchronized (adCache) {
            // Inserted at the front so these ads are served before fetched ones; a null list makes
            // addAll throw NullPointerException.
            adCache.addAll(0, ads);
        }

    }


    private void removeExpiredEntities(List<AdEntity> ads) {
        Iterator<AdEntity> it = ads.iterator();
        while (it.hasNext()) {
            AdEntity ad = it.next();
            if (ad.isExpired()) {
                it.remove();
            }
        }
    }


    /**
     * 清理广告
     *
     * @param ads 需要清理的广告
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
     * 判断是否是自己已知的ID
     *
     * @param posId 广告位id
     * @return 已知返回true 未知返回false
     */
    public static boolean isKnownPosId(String posId) {
        // Null or empty ids are rejected; otherwise the id must equal one of the five constants
        // exactly.
        if (TextUtils.isEmpty(posId)) {
            return false;
        }
        return posId.equals(POS_ID_1)
                || posId.equals(POS_ID_2)
                || posId.equals(POS_ID_3)
                || posId.equals(POS_ID_4)
                || posId.equals(POS_ID_5);
    }

    /**
     * 清空缓存
     */
    public void clearAds() {
        MarketStorage.getInstance().saveRequestTime(posId, 0L);
        synchronized (adCache) {
            adCache.clear();
        }
    }

}
