/*
 * Keeps a list of native ads obtained through the SDK loader from AdSdkLauncher for one position
 * id. loadAd prunes expired ads and reports loaded once the list holds at least the count from
 * AdConfig; otherwise it passes a slot and a callback to the loader. The callback filters the
 * results, wraps new ones in TtNativeAd, appends them under the adList monitor and reports
 * duration and status through ReporterHub. loadAd uses the static loader that a non-empty setPosId
 * call fetches, so that call must come before the first load. Priority ads are not supported.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.n;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.w;
import com.cmcm.ad.AdSdkLauncher;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.model.AdItem;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.nativead.TtAdItem;
import com.cmcm.ad.data.dataProvider.adlogic.nativead.TtNativeAd;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.BaseAdLoader;
import com.cmcm.ad.report.ReporterHub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tt广告加载
 */

public class TtAdLoader extends BaseAdLoader {
    private static final String LOG_TAG = "TT_AD";
    private static final int BASE_ERROR_CODE = 10000;//错误码基数
    private static final int ERROR_EMPTY_ADS = BASE_ERROR_CODE + 1;

    /**
     * Built on the first request from posId and the ad count of that moment, then reused, so later
     * changes to either do not reach it.
     */
    private com.bytedance.sdk.openadsdk.a_2 adSlot;

    /**
     * Static and shared by every instance; each non-empty setPosId call replaces it.
     */
    private static n ttAdNativeLoader;

    private Context context;
    private long requestStartTime = 0;
    private int loadDuration = 0;
    private String adSource;

    private List<NativeAdData> adList;

    private String posId;


    /**
     * @param adSource    广告来源
     * @param context     上下文
     */
    public TtAdLoader(String adSource, Context context, int type, int minimumTime) {
        this.context = context;
        this.adSource = adSource;
        adList = new ArrayList<>(15);
    }


    /**
     * 设置广告的位置id
     *
     * @param posId 广告的位置id
     */
    @Override
    public void setPosId(String posId) {
        // A null or empty id is ignored, leaving the previous posId and loader in place.
        if (!TextUtils.isEmpty(posId)) {
            this.posId = posId;
            ttAdNativeLoader = AdSdkLauncher.getAdSdkInstance();
        }
    }

    /**
     * 预加载广告
     */
    @Override
    public void loadAd() {
        int size;
        synchronized (adList) {
            removeExpired(adList);
            size = adList.size();
        }
        int adMask = AdConfig.getInstance().getTtAdCount();

        // Uses at least, unlike the other loaders' greater-than check. Example: a configured count
        // of 3 with three cached ads reports loaded without a request.
        if (size >= adMask) {
            notifyAdLoaded("tt");
            return;
        }
        // Taken before the request so both callback branches can measure elapsed time.
        requestStartTime = System.currentTimeMillis();

        if (adSlot == null) {
            adSlot = new com.bytedance.sdk.openadsdk.a_2.a_3().a(posId)
                    .a(true)
                    .a(690, 388)
                    .a(adMask)
                    .a();
        }

        ttAdNativeLoader.b(context).a(adSlot, new p.c() {
            @Override
            public void a(int code, String message) {
                // Failure path: notifies, then reports status 700 with the received code.
                notifyAdFailed("tt", code, message);
                loadDuration = (int) (System.currentTimeMillis() - requestStartTime);
                reportStatus(loadDuration, 700, code);
            }

            @Override
            public void a(List<w> ads) {
                List<AdItem> beans = convertBeans(ads);
                // convertBeans never returns null; if filtering left nothing, the else branch
                // calls the failure override with ERROR_EMPTY_ADS, 10001, which notifies failure
                // and reports status 700 with that code.
                if (beans.size() > 0) {
                    loadDuration = (int) (System.currentTimeMillis() - requestStartTime);
                    if (beans == null || beans.size() <= 0) {
                        notifyAdFailed("tt", 701, "beans is null or empty");
                        reportStatus(loadDuration, 701, 0);
                        return;
                    }
                    synchronized (adList) {
                        for (AdItem adItem : beans) {
                            // Ads whose key already appears in the list are skipped; an empty key
                            // never counts as a duplicate, because containsAd returns false for
                            // it.
                            if (adItem != null && !containsAd(adList, adItem.getAdKey())) {
                                NativeAdData nativeAdData = new TtNativeAd(adSource, posId, adItem);
                                nativeAdData.setPosId(posId);
                                nativeAdData.setLoaderType(getLoaderType());
                                adList.add(nativeAdData);
                            }
                        }
                        // Loaded is announced once per batch, while the lock is held, even when
                        // every ad was a duplicate.
                        notifyAdLoaded("tt");
                    }
                    reportStatus(loadDuration, 1, 0);
                } else {
                    // 交给本回调的错误处理
                    a(ERROR_EMPTY_ADS, "ads is empty");
                }

            }
        });
    }

    /**
     * 获取广告
     *
     * @return 广告
     */
    @Override
    public NativeAdData getAd() {
        synchronized (adList) {
            removeExpired(adList);
            NativeAdData adItem = null;
            if (!adList.isEmpty()) {
                // The head ad is removed; its loader type was already set when it was cached.
                adItem = adList.remove(0);
                adItem.markFetched();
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
        // Every returned ad leaves the list, reusable or not; a size of 0 or less still returns
        // one ad, since the check follows the add.
        List<NativeAdData> list = new ArrayList<>();
        synchronized (adList) {
            removeExpired(adList);
            if (adList == null || adList.isEmpty()) {
                return list;
            } else {
                int length = adList.size();
                for (int i = 0; i < length; i++) {
                    NativeAdData adItem = adList.get(i);
                    adItem.markFetched();
                    adItem.updateFetchTime();
                    list.add(adItem);
                    if (list.size() >= size) {
                        break;
                    }
                }
                adList.removeAll(list);
            }
            return list;
        }
    }


    /**
     * 清除该loader的广告
     */
    public void clearAds() {

        // Only the list is emptied; unlike the other loaders, no stored request time is reset.
        synchronized (adList) {
            adList.clear();
        }

    }

    /**
     * 判断是否含有当前广告
     *
     * @param ads   当前缓存中的广告
     * @param adKey 当前请求的广告的key值
     * @return 已含有时返回true
     */
    private boolean containsAd(List<NativeAdData> ads, String adKey) {
        for (NativeAdData adItem : ads) {
            if (!TextUtils.isEmpty(adKey) && adKey.equals(adItem.getAdKey())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 清理广告
     *
     * @param ads 需要清理的广告
     */
    private void removeExpired(List<NativeAdData> ads) {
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


    private void reportStatus(int duration, int status, int errorcode) {
        // Nothing is reported until both posId and adSource are non-empty.
        if (TextUtils.isEmpty(this.posId) || TextUtils.isEmpty(this.adSource)) {
            return;
        }

        ReporterHub.getInstance().getClickReporter().reportVideoStats(this.adSource, posId, (byte) 5, duration, 0, 0, status, errorcode);
    }

    /**
     * A null list yields an empty list, which loadAd treats as no ads.
     */
    private List<AdItem> convertBeans(List<w> ttNativeAdList) {
        if (null == ttNativeAdList) {
            return new ArrayList<>(1);
        }
        List<AdItem> beans = new ArrayList<>(ttNativeAdList.size());
        for (w ttNativeAd : ttNativeAdList) {
            beans.add(new TtAdItem(ttNativeAd));
        }
        // Results with an empty URL, or whose expire or invalid mark equals -1314, are removed in
        // place.
        Iterator<AdItem> iterator = beans.iterator();
        while (iterator.hasNext()) {
            AdItem bean = iterator.next();
            if (hasEmptyUrl(bean) || isMarkedExpired(bean) || isMarkedInvalid(bean)) {
                iterator.remove();
            }
        }
        return beans;
    }

    private boolean isMarkedInvalid(AdItem bean) {
        return bean == null || bean.getInvalidMark() == -1314;
    }

    private boolean isMarkedExpired(AdItem bean) {
        return bean == null || bean.getExpireMark() == -1314;
    }

    private boolean hasEmptyUrl(AdItem bean) {
        return bean == null || TextUtils.isEmpty(bean.getUrl());
    }

    @Override
    public boolean hasPriorityAd() {
        return false;
    }

    @Override
    public List<NativeAdData> getPriorityAds(int size) {
        return null;
    }


}
