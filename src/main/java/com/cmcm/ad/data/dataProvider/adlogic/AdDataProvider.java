/*
 * Builds one ad provider per slot. The constructor creates a loader for each ad network that the
 * SDK options enable and registers it under a short key in a LoaderHub. Later calls delegate to
 * that hub. Callers attach an AdListener, call loadAds to start loading, then pull ads with nextAd
 * or getAds. nextAd also drops ads that lack a position id, or that lack a detail URL when one is
 * required. destroy empties the caches of the cm, cm_h, gdt and bd loaders.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.request.LoaderHub;
import com.cmcm.ad.data.dataProvider.adlogic.util.SlotConfig;
import com.cmcm.ad.data.dataProviderCoordinator.core.loader.AdLoader;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.api.sdk.init.SdkConfig;

import java.util.List;
import java.util.Map;

/**
 * ad data provider
 */
public class AdDataProvider{
    private String slotId;

    private TtAdLoader toutiaoLoader;
    private HttpAdLoader cmHeadLoader;
    private PicksAdLoader cmLoader;
    private GdtAdLoader gdtLoader;
    private BaiduAdLoader baiduLoader;
    private LoaderHub loaderHub;

    private int cacheSize = 0;
    private int requestCount = 0;
    private int pageSize = 0;
    private Context context;

    private AdListener listener;

    /**
     * A null context falls back to the host context from the SDK, so the loaders built in
     * initLoaders are not given the null that was passed in. All counts are stored before
     * initLoaders runs because the loader constructors read them.
     */
    public AdDataProvider(String slotId, Context context,
            int minCacheCount, int cacheSize, int requestNum, int pageSize) {
        this.context = context;
        if (context == null) {
            this.context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        }
        this.slotId = slotId;
        this.pageSize = pageSize;
        this.cacheSize = cacheSize;
        this.requestCount = requestNum;
        initLoaders(minCacheCount);
    }

    private void initLoaders(int minCacheCount) {
        SdkConfig config = ServiceLocator.getAdSdk().getSdkConfig();
        // The hub is created before any registration. Each network is registered only if its
        // switch is on, and Baidu and Toutiao also need a nonempty app id. The keys used here
        // ("cm", "cm_h", "gdt", "bd", "tt") are the source names under which the hub holds each
        // loader.
        loaderHub = new LoaderHub(context, slotId);

        if (config.getOptions().isCmEnabled()) {
            cmLoader = new PicksAdLoader(slotId, context, pageSize, cacheSize, minCacheCount);
            loaderHub.register("cm", cmLoader);

            cmHeadLoader = new HttpAdLoader(slotId, context, pageSize);
            loaderHub.register("cm_h", cmHeadLoader);
        }

        if (config.getOptions().isGdtEnabled()) {
            // The GDT and Baidu loaders receive requestCount in their second constructor slot. The
            // Baidu loader uses that value as the cache size at or below which it requests more
            // ads.
            gdtLoader = new GdtAdLoader(slotId, requestCount, pageSize);
            loaderHub.register("gdt", gdtLoader);
        }

        if (!TextUtils.isEmpty(config.getOptions().getBaiduAppId()) && config.getOptions().isBaiduEnabled()) {
            baiduLoader = new BaiduAdLoader(slotId, requestCount, pageSize);
            loaderHub.register("bd", baiduLoader);
        }
        // Creation and registration both require slot type 1, so a Toutiao loader is built and
        // registered only for such slots.
        if (!TextUtils.isEmpty(config.getAppId()) && config.getOptions().isToutiaoEnabled()){
            createToutiaoLoader();
            registerToutiaoLoader();
        }
    }

    private void registerToutiaoLoader() {
        if (SlotConfig.getSlotType(slotId) == 1) {
            loaderHub.register("tt", toutiaoLoader);
        }
    }

    private void createToutiaoLoader() {
        if (SlotConfig.getSlotType(slotId) == 1) {
            toutiaoLoader = new TtAdLoader(slotId, context, requestCount, pageSize);
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Only the cm_h loader takes this limit; when cm is disabled the call does nothing.
     */
    public void setMaxCount(int maxCachedCount){
        if (cmHeadLoader != null) {
            cmHeadLoader.setMaxCachedCount(maxCachedCount);
        }
    }

    public void refresh() {
        if (loaderHub != null) {
            loaderHub.refresh();
        }
    }

    public NativeAdData nextAd() {
        return nextAd(true);
    }

    /**
     * @param isAdvDetailPage
     *            为 true 时还要求 getDetailUrl() 非空
     * @return
     */
    public NativeAdData nextAd(boolean isAdvDetailPage) {
        NativeAdData ad = null;
        if (loaderHub != null) {
            ad = loaderHub.nextAd();
        }
        // Validation runs after the hub has already handed out the ad, so a rejected ad is not put
        // back into the hub. Example: an ad with posId "p1" and an empty detail URL comes back
        // from nextAd(false), but nextAd() yields null for it.
        ad = validate(ad, isAdvDetailPage);
        return ad;
    }

    private NativeAdData validate(NativeAdData ad, boolean isAdvDetailPage) {
        if (ad != null && (TextUtils.isEmpty(ad.getPosId()) || (isAdvDetailPage && TextUtils.isEmpty(ad.getDetailUrl())))) {
            return null;
        }
        return ad;
    }

    /**
     * @param count
     *            需要广告的数量
     * @return
     */
    public List<NativeAdData> getAds(int count) {
        // Returns null, not an empty list, when there is no hub. Ads returned here are not passed
        // through validate.
        if (loaderHub != null) {
            return loaderHub.getAds(count);
        }
        return null;
    }

    /**
     * 获取各个渠道下需要的广告数量
     * 
     * @param channelRequestNum
     *            Map:key-渠道；value-相应渠道下所需广告的数量
     * @return 返回获得的广告列表
     */
    public List<NativeAdData> getAds(Map<String, Integer> channelRequestNum) {
        if (loaderHub != null) {
            return loaderHub.getAds(channelRequestNum);
        }
        return null;
    }

    /**
     * Each call installs a new callback that captures this call's type. The callback forwards
     * events to whatever listener is set when the event fires. onAdLoaded is reported to the
     * listener as onComplete. A timeout of zero or less skips setTimeout, so the hub keeps its
     * current timeout.
     */
    public void loadAds(final int timeout, final byte type) {
        loaderHub.setCallback(new AdLoader.Callback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess(type);
                }
            }

            @Override public void onAdLoaded(NativeAdData ad) {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(int errno) {
                if (listener != null) {
                    listener.onError(type, errno);
                }

            }
        });

        if (timeout > 0) { // 数据加载超时时间
            loaderHub.setTimeout(timeout);
        }

        loaderHub.startLoad();
    }

    /**
     * 返回渠道的广告加载适配器
     */
    public AdLoader getAdapter(String source){
        // Returns the loader registered under one of the keys from initLoaders; for example, "gdt"
        // is present only when GDT is enabled.
        return  loaderHub.getLoader(source);
    }

    public void setCacheCount(int count){
        loaderHub.setCacheCount(count);
    }

    public void setTimeout(int timeout){
    }

    /**
     * Only cached ads are cleared. The loader fields and their hub registrations stay in place, so
     * a later loadAds can refill them.
     */
    public void destroy(){
        if (cmHeadLoader != null) {
            cmHeadLoader.clearAds();
        }
        if (cmLoader != null) {
            cmLoader.clearAds();
        }
        if (gdtLoader != null) {
            gdtLoader.clearCache();
        }
        if (baiduLoader != null) {
            baiduLoader.clearCache();
        }
    }

    private void release(){

    }

    private void resize(int size){

    }

    /**
     * type is the byte given to loadAds, passed back unchanged, so one listener can tell separate
     * load calls apart.
     */
    public interface AdListener {

        /**
         * 数据加载成功
         */
        void onSuccess(byte type);

        /**
         * 数据加载失败
         * @param errno 错误码
         */
        void onError(byte type, int errno);

        /**
         * 所有数据加载完毕
         */
        void onComplete();
    }
}
