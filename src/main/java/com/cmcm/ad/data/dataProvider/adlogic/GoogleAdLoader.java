/*
 * Caches native ads from the Google SDK wrapper for one slot and hands them out in order. init
 * only records the slot id, which loadAds needs. load trims unusable ads and calls loadAds when
 * the cache holds no more than pageSize, raised to at least 1. The NativeCallback wraps every
 * returned item as a GoogleNativeAd with no title check. All results and failures are reported to
 * the base loader under reportKey.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.data.dataProvider.adlogic.ad.GoogleNativeAd;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.BaseAdLoader;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.sdk.google.GoogleNativeItem;
import com.cmcm.ad.sdk.google.GoogleNativeManager;
import com.cmcm.ad.sdk.google.NativeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * google sdk广告加载器，用于加载谷歌广告
 */
public class GoogleAdLoader extends BaseAdLoader {
    private static final String LOG_TAG = "CMCMGoogleNativeAdLoader";
    /**
     * Number of ads asked for by the preload that initLoader starts.
     */
    private static final int PRELOAD_COUNT = 1;
    private List<NativeAdData> adList;
    private GoogleNativeManager nativeLoader; // google官方广告加载器

    private int pageSize = 0;
    private int minCount = 0;

    private String slotId;
    private String placeId;
    /**
     * Source name passed with every success and failure notification and given to each
     * GoogleNativeAd.
     */
    private String reportKey;
    private long requestTime;
    private Context context;

    public GoogleAdLoader(String placeId, Context context, int pageSize, int minCount, String reportKey) {
        this.placeId = placeId;
        this.pageSize = pageSize;
        this.minCount = minCount;
        this.context = context;
        this.reportKey = reportKey;
        adList = new ArrayList<>();
        // Runs inside the constructor, so a preload happens only if nativeLoader is already set at
        // that point.
        initLoader();
    }

    private void initLoader() {
        if (nativeLoader == null) {
            return;
        }
        nativeLoader.preload(context, PRELOAD_COUNT);
    }

    @Override
    public void init(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public void load() {
        int size;
        synchronized (adList) {
            removeUnavailable(adList);
            size = adList.size();
        }

        // The threshold here is pageSize, raised to 1 if it is zero or negative. Example: with
        // pageSize 2, 3 usable ads skip loading, while 2 trigger it.
        int min = pageSize;
        if (min <= 0) {
            min = 1;
        }

        if (size > min) {
            return;
        }

        loadAds();
    }

    /**
     * 使用google官方sdk加载api加载广告
     */
    private void loadAds() {
        // Fails with code -1 and an empty message when init has not supplied a slot id or there is
        // no native manager, so the caller gets a failure rather than silence.
        if (TextUtils.isEmpty(slotId) || nativeLoader == null) {
            notifyLoadFailed(reportKey, -1, "");
            return;
        }
        nativeLoader.loadAds(new NativeCallback() {
            @Override
            public void onLoaded(List<GoogleNativeItem> list) {
                // An empty result is treated as a failure, whereas the Baidu and GDT loaders
                // report success in that case.
                if (list == null || list.size() == 0) {
                    notifyLoadFailed(reportKey, -1, "");
                    return;
                }
                synchronized (adList) {
                    // Every item is appended; no duplicate-title check is made here.
                    for (GoogleNativeItem item : list) {
                        GoogleNativeAd nativeAd = new GoogleNativeAd(slotId, placeId, item, reportKey);
                        adList.add(nativeAd);
                    }
                }
                notifyLoadSuccess(reportKey);
            }

            @Override
            public void onError(int errCode, String message) {
                notifyLoadFailed(reportKey, errCode, message);
            }
        }, slotId);
    }

    @Override
    public NativeAdData nextAd() {
        synchronized (adList) {
            removeUnavailable(adList);
            NativeAdData googleAd = null;

            if (!adList.isEmpty()) {
                googleAd = adList.remove(0);
                googleAd.markFetched();
                googleAd.markDelivered();
            }
            return googleAd;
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
                // The count is checked after adding, so count 0 still yields one ad when any is
                // cached.
                if (result.size() >= count) {
                    break;
                }
            }
            adList.removeAll(result);
        }
        return result;
    }

    @Override
    public List<NativeAdData> peekAds(int count) {
        return null;
    }


    @Override
    public boolean isPreloadEnabled() {
        return false;
    }


    /**
     * 删除已经不可用的广告对象
     *
     * @param datas
     */
    public void removeUnavailable(List<NativeAdData> datas) {
        if (datas != null && datas.size() != 0) {
            List<NativeAdData> deletedAds = new ArrayList<NativeAdData>();
            for (NativeAdData ad : datas) {
                if (ad.isUnavailable()) {
                    deletedAds.add(ad);
                }
            }
            datas.removeAll(deletedAds);
        }
    }

}
