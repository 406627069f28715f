/*
 * Caches GDT native ads for one placement. init parses an id of the form "appId_posId", creates
 * the requester and registers a listener that wraps each new item as a GdtNativeAd, drops titles
 * already cached, reports duration and status, and notifies the base loader. load reports success
 * at once while any usable ad is cached, and otherwise requests as many ads as the SDK options
 * allow. nextAd and nextAds take ads from the front of adList. Every access to the list is
 * synchronized on it, since the SDK callbacks add to it while callers take from it.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.nativead.NativeError;
import com.adsdk.nativead.NativeItem;
import com.adsdk.nativead.NativeListener;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.common.util.AdLog;
import com.cmcm.ad.data.dataProvider.adlogic.ad.GdtNativeAd;
import com.cmcm.ad.data.dataProvider.adlogic.request.NativeAdRequester;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.BaseAdLoader;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.report.ReporterHub;
import com.cmcm.ad.utils.AppEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GdtAdLoader extends BaseAdLoader{
    private static final String LOG_TAG = "CMCMGDTNativeAdLoader";
    private List<NativeAdData> adList;
    private NativeAdRequester gdtManager;
    /**
     * Start time of the latest request, used by both callbacks to report its duration in
     * milliseconds.
     */
    private long requestTime;
    private int maxCount = 0;
    private int pageSize = 0;
    private String placeId;
    private String posId;

    /**
     * placeId is the provider's slot id and is used for reporting; the ids sent to the SDK come
     * from init.
     */
    public GdtAdLoader(String placeId, int minCacheCount, int pageSize) {
        this.placeId = placeId;
        this.maxCount = minCacheCount;
        this.pageSize = pageSize;
        adList = new ArrayList<NativeAdData>();
    }

    @Override
    public void init(final String id) {
        // Runs once: gdtManager is assigned before the id is checked, so a malformed id still
        // prevents any later init call from running.
        if(gdtManager == null) {
            Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
            posId = id;
            gdtManager = new NativeAdRequester();
            gdtManager.setContext(context);
            String[] idArr = null;
            // Example: "1101_2020" splits into app id "1101" and pos id "2020". An id with no
            // underscore, or one that splits into more than two parts such as "a_b_c", returns
            // before initGdt.
            if (id.contains("_")) {
                idArr = id.split("_");
            }
            if (idArr == null || idArr.length != 2) {
                return;
            }
            // idArr[0] 为 app id，idArr[1] 为 pos id
            final String[] ids = idArr;
            gdtManager.initGdt(idArr[0], idArr[1], new NativeListener() {
                @Override
                public void onLoaded(List<NativeItem> resultList) {
                    // Named like an id, but holds the milliseconds elapsed since load set
                    // requestTime.
                    long requestId = System.currentTimeMillis() - requestTime;
                    if (resultList == null || resultList.isEmpty()) {
                        reportStatus((int) requestId, 601, 0);
                    } else {
                        synchronized (adList) {
                            for (NativeItem nativeItem : resultList) {
                                if (nativeItem != null && !containsTitle(adList, nativeItem.getTitle())) {
                                    GdtNativeAd nativeAdData = new GdtNativeAd(nativeItem, placeId, id);
                                    nativeAdData.setLoaderTag(getLoaderTag());
                                    // The ad's pos id is the second part of the split id, while
                                    // reportStatus uses the full id kept in posId.
                                    nativeAdData.setPosId(ids[1]);
                                    adList.add(nativeAdData);
                                }
                            }
                        }
                        reportStatus((int) requestId, 1, 0);
                    }
                    // Success is notified for an empty result too, after status 601 has been
                    // reported.
                    notifyLoadSuccess("gdt");
                }

                @Override
                public void onError(NativeError e) {
                    // The failure is passed to the base loader first, with the SDK's code and
                    // message, before logging and the 600 report.
                    notifyLoadFailed("gdt", e.getCode(), e.getMessage());
                    AdLog.e("gdt_loader", "data  load fail :" + e.getMessage());
                    long requestId = System.currentTimeMillis() - requestTime;
                    reportStatus((int) requestId, 600, e.getCode());
                }

                @Override
                public void onItemLoaded(NativeItem nativeItem) {
                }
            });
            // Level 3 and release mode are set after initGdt; release mode is turned on only
            // outside test mode.
            gdtManager.setMinLevel(3);
            if(!AppEnvironment.isTestMode()){
                gdtManager.setReleaseMode(true);
            }
        }

    }

    // return true if has the same title
    private boolean containsTitle(List<NativeAdData> list, String title) {
        // Compares titles exactly; an incoming null title never matches.
        for (NativeAdData cachedAd : list) {
            if (cachedAd.getTitle().equals(title))
                return true;
        }
        return false;
    }

    @Override
    public void load() {
        int size;
        synchronized (adList) {
            removeUnavailable(adList);
            size = adList.size();
        }

        // Any usable cached ad is enough: success is signalled at once and no request is made, so
        // callers use up the cached ads before a new fetch happens.
        if (size > 0) {
            notifyLoadSuccess("gdt");
            return;
        }

        if (gdtManager != null) {
            requestTime = System.currentTimeMillis();
            // The batch size is read from the SDK options on each call, not taken from the
            // constructor arguments.
            gdtManager.loadGdtAds(ServiceLocator.getAdSdk().getSdkConfig().getOptions().getGdtAdCount());
        }

    }

    @Override
    public List<NativeAdData> peekAds(int count) {
        return null;
    }

    @Override
    public NativeAdData nextAd() {
        synchronized (adList){
            removeUnavailable(adList);
            NativeAdData nativeAdData = null;

            if (!adList.isEmpty()){
                // First in, first out: the taken ad is marked fetched and delivered before it is
                // returned.
                nativeAdData = adList.remove(0);
                nativeAdData.markFetched();
                nativeAdData.markDelivered();
            }
            return nativeAdData;
        }

    }

    @Override
    public void removeAd(NativeAdData mData) {
        synchronized (adList) {
            if (adList.contains(mData)) {
                adList.remove(mData);
            }
        }
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    /**
     * remove unavailable ads in cached ad list
     *
     * @param datas
     *            cached ads
     */
    public void removeUnavailable(List<NativeAdData> datas) {
        if (datas != null && datas.size() != 0) {
            Iterator<NativeAdData> it = datas.iterator();
            while (it.hasNext()) {
                NativeAdData data = it.next();
                if (data.isUnavailable()){
                    it.remove();
                }
            }
        }
    }

    /**
     * get required number of ads
     *
     * @param count
     *            required ad number
     * @return list of native ad data
     */
    @Override
    public List<NativeAdData> nextAds(int count) {
        List<NativeAdData> result = new ArrayList<NativeAdData>();
        synchronized (adList){
            removeUnavailable(adList);

            int size = adList.size();
            for (int i = 0; i < size; i++) {
                NativeAdData nativeAd = adList.get(i);
                nativeAd.markFetched();
                nativeAd.markDelivered();
                result.add(nativeAd);
                // The count is checked after adding, so even count 0 returns one ad when the cache
                // is not empty. Example: with 5 cached and count 3, the first three are returned.
                if (result.size() >= count) {
                    break;
                }
            }
            adList.removeAll(result);
        }
        return result;
    }

    /**
     * Drops all cached ads. The requester and its listener stay, so load can refill the list.
     */
    public void clearCache() {
        synchronized (adList) {
            adList.clear();
        }
    }

    private void reportStatus(int reqDuration, int status, int errorCode) {
        if (!TextUtils.isEmpty(placeId) && !TextUtils.isEmpty(posId)) {
            // Byte 4 tags these stats, where the Baidu loader uses 3. Nothing is sent until init
            // has set posId.
            ReporterHub.getInstance().getClickReporter().reportVideoStats(placeId, posId, (byte) 4, reqDuration, 0, 0, status, errorCode);
        }
    }
}
