/*
 * Single process-wide entry point of the ad SDK. init validates the collaborators the host
 * supplies (host info, report sink, cloud value getter, position-config callback, SDK config) and
 * stores them. It wires them into shared singletons, loads the host config string into
 * AdDataManager, and can register a package install/remove receiver. After that, fetch, preload
 * and background-preload calls go straight to AdDataManager, view creation goes to the UI cache,
 * and reports go to ReporterHub. Getters return null until init has finished, and a second init
 * call returns immediately.
 */
package com.cmcm.ad;

import com.telbenex.keyboard.commonutils.preferences.KeyboardPrefs;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.ad.adhandlelogic.AdHandleLogic;
import com.cmcm.ad.api.download.AdDownloader;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.AdSdk;
import com.cmcm.ad.api.sdk.init.AdDispatcher;
import com.cmcm.ad.api.sdk.init.AdDispatcherImpl;
import com.cmcm.ad.api.sdk.init.AdReportSink;
import com.cmcm.ad.api.sdk.init.AdSdkConfig;
import com.cmcm.ad.api.sdk.init.CloudValueGetter;
import com.cmcm.ad.api.sdk.init.HostInfo;
import com.cmcm.ad.api.sdk.init.SdkConfig;
import com.cmcm.ad.api.sdk.poscfg.PosCfgCallback;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.api.sdk.request.BgPreloadCallback;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.ad.api.sdk.view.AdViewConfig;
import com.cmcm.ad.api.sdk.view.AdViewListener;
import com.cmcm.ad.channel.AdChannelConfig;
import com.cmcm.ad.common.util.AdLog;
import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfig;
import com.cmcm.ad.downloader.CmsDownloadHelper;
import com.cmcm.ad.downloader.receiver.InstallBroadcastReceiver;
import com.cmcm.ad.event.AdEventHandler;
import com.cmcm.ad.report.ReporterHub;
import com.cmcm.ad.ui.bitmapcache.BitmapCacheManager;
import com.cmcm.ad.ui.factory.AdUiCache;
import com.cmcm.ad.ui.factory.AdUiCacheFactory;
import com.cmcm.ad.utils.AppEnvironment;
import com.cmcm.ad.utils.DeviceInfo;

import java.util.List;

public class AdSdkImpl implements AdSdk {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * object to another thread.
     */
    private static volatile AdSdkImpl instance;
    private SdkConfig sdkConfig;
    private HostInfo hostInfo;
    private Context context;
    private CloudValueGetter cloudValueGetter;
    private AdDispatcher dispatcher;
    private AdDownloader downloader;
    private AdHandleLogic adHandleLogic;
    /**
     * Set only after every init step succeeds; if a step throws, this stays false and a later init
     * call starts over.
     */
    private boolean initialized;

    /**
     * Taken when the singleton is constructed, before init, so fetch and preload calls can reach
     * it even if init never ran; init calls its init later.
     */
    private AdDataManager dataManager = AdDataManager.getInstance();

    private AdUiCache uiCache = AdUiCacheFactory.getInstance();

    /**
     * Stays null until initHostInfo runs; reportAdEvent and reportAdLog check it and quietly do
     * nothing before then.
     */
    private ReporterHub statsManager;

    public static final String TAG = "AdSDK";

    private AdSdkImpl() {
    }

    /**
     * Checks once without the lock for speed, then again under the class lock so only one thread
     * can create the instance.
     */
    public static AdSdkImpl getInstance() {
        if(instance == null) {
            synchronized (AdSdkImpl.class) {
                if(instance == null) {
                    instance = new AdSdkImpl();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized, so concurrent callers are serialized, and the initialized flag makes every
     * call after the first successful one a no-op.
     */
    @Override
    public synchronized void init(final AdSdkConfig sdkConfig) {
        if (initialized) {
            return;
        }
        long currentTime = System.currentTimeMillis();

        // Must run first: it sets the context field that the host-config load, the data manager
        // and the receiver registration use below, and it throws RuntimeException when a required
        // piece is missing.
        initHostInfo(sdkConfig);
        AdConfig.prepare();
        String hostConfig = DeviceInfo.loadHostConfig(context);
        initDispatcher(context, hostConfig);
        registerInstallReceiver(context);
        // Logs the elapsed init time in milliseconds at error level.
        AdLog.error(TAG, AdSdkImpl.class.getSimpleName() + " [init] cost " + (System.currentTimeMillis() - currentTime));

        // Set last, so a throw in any earlier step leaves the SDK marked uninitialized.
        initialized = true;
    }

    /**
     * Runs only when AppEnvironment reports install monitoring as enabled. The "package" data
     * scheme is required because Android's package added/removed broadcasts carry a package: URI,
     * and without it the filter would match none of them.
     */
    private void registerInstallReceiver(Context context) {
        if (!AppEnvironment.isInstallMonitorEnabled()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        context.registerReceiver(new InstallBroadcastReceiver(), filter);
    }


    /**
     * Validation is interleaved with setup, so a throw midway leaves earlier effects in place. For
     * example, a null cloud value getter throws after the bitmap cache and reporter sink have
     * already been set. Required: host info, a non-empty package name, a context, a report sink, a
     * cloud value getter, a position-config callback and an SDK config.
     */
    private synchronized void initHostInfo(AdSdkConfig sdkConfig) {
        HostInfo hostInfo = sdkConfig.getHostInfo();
        if (hostInfo == null) {
            throw new RuntimeException("AdSdk [init] creteHostInfo not null");
        }
        // Stored before the package name and context checks, so it remains set even if one of
        // those checks throws.
        this.hostInfo = hostInfo;
        String packageName = hostInfo.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            throw new RuntimeException("AdSdk [init] hostInfo.getPackageName not empty");
        }
        context = hostInfo.getContext();
        if (context == null) {
            throw new RuntimeException("AdSdk [init] hostInfo.getContext not null");
        }

        BitmapCacheManager.init(context);

        AdReportSink reporter = sdkConfig.getReportSink();
        if (reporter == null) {
            throw new RuntimeException("AdSdk [init] createInfocReporter not null");
        }
        statsManager = ReporterHub.getInstance();
        // Routes all later reports through the host's sink; this is what makes statsManager
        // non-null for the report methods.
        statsManager.setDataReporter(reporter);
        CloudValueGetter cloudValueGetter = sdkConfig.getCloudValueGetter();
        if (cloudValueGetter == null) {
            throw new RuntimeException("AdSdk [init] createCloudValueGetter not null");
        }
        this.cloudValueGetter = cloudValueGetter;
        dispatcher = new AdDispatcherImpl();
        // The downloader field and the helper that is initialised on the next line are the same
        // CmsDownloadHelper singleton.
        downloader = CmsDownloadHelper.getInstance();
        CmsDownloadHelper.getInstance().init(context, hostInfo.getPackageName());
        adHandleLogic = AdHandleLogic.getInstance();
        adHandleLogic.setEventHandler(new AdEventHandler());

        PosCfgCallback posCfgCallback = sdkConfig.getPosCfgCallback();
        if (posCfgCallback == null) {
            throw new RuntimeException("AdSdk [init] createPosCfgCallback not null");
        }
        // AdStorageManager reads each position's config through this callback to stamp request
        // versions on the records it builds.
        AdChannelConfig.getInstance().setCallback(posCfgCallback);
        SdkConfig config = sdkConfig.getSdkConfig();
        if (config == null) {
            throw new RuntimeException("AdSdk [init] createSdkConfig not null");
        }
        this.sdkConfig = config;
    }

    /**
     * Only initialises the data manager, passing it the host context and the config string loaded
     * from DeviceInfo.
     */
    private synchronized void initDispatcher(Context context, String config) {
        dataManager.init(context, config);
    }

    @Override
    public AdView createAdView(Context context, int weight, AdViewConfig adViewConfig, View view, boolean cached) {
        return uiCache.createAdView(context, weight, adViewConfig, view, cached);
    }

    /**
     * Same as createAdView with cached fixed to false.
     */
    @Override
    public AdView createAdViewDefault(Context context, int weight, AdViewConfig adViewConfig, View view) {
        return uiCache.createAdView(context, weight, adViewConfig, view, false);
    }

    @Override
    public AdView createAdViewForAd(Context context, AdListener ad, AdViewConfig adViewConfig, View view, boolean cached) {
        return uiCache.createAdViewForAd(context, ad, adViewConfig, view, cached);
    }

    /**
     * Same as createAdViewForAd with cached fixed to false.
     */
    @Override
    public AdView createAdViewForAdDefault(Context context, AdListener ad, AdViewConfig adViewConfig, View view) {
        return uiCache.createAdViewForAd(context, ad, adViewConfig, view, false);
    }

    @Override
    public AdView createAdViewWithListener(Context context, AdListener ad, AdViewConfig adViewConfig, View view, AdViewListener listener) {
        return uiCache.createAdViewWithListener(context, ad, adViewConfig, listener);
    }

    /**
     * Passes null extras; fetchAdWithBundle is the variant that forwards a Bundle.
     */
    @Override
    public AdListener fetchAd(String posId, AdRequestParams params, boolean isPreload) {
        AdLog.debug(TAG, posId + ": AdSDK [fetchAd]");
        return dataManager.fetchAd(posId, params, isPreload, null);
    }

    /**
     * 获取ad
     * @param posId 广告渠道
     * @param params 广告参数
     * @param isPreload 是否预加载
     * @param extraArgs 附加参数
     */
    @Override
    public AdListener fetchAdWithBundle(String posId, AdRequestParams params, boolean isPreload, Bundle extraArgs){
        AdLog.debug(TAG, posId + ": AdSDK [fetchAd] has bundle arg");
        return dataManager.fetchAd(posId, params, isPreload, extraArgs);
    }

    @Override
    public List<AdListener> fetchAdList(String posId, int num, AdRequestParams params, boolean isPreload) {
        AdLog.debug(TAG, posId + ": AdSDK [fetchAdList]");
        return dataManager.fetchAdList(posId, num, params, isPreload);
    }

    @Override
    public void startPreload(String posId, PreloadCallback callback) {
        AdLog.debug(TAG, posId + ": AdSDK [startPreload]");
        dataManager.startPreload(posId, callback);
    }

    @Override
    public void startPreloadWithBundle(String posId, PreloadCallback callback, Bundle bundle) {
        AdLog.debug(TAG, posId + ": AdSDK [startPreload] has bundle arg");
        dataManager.startPreloadWithBundle(posId, callback, bundle);
    }

    /**
     * interTime and interval are passed through unchanged to the data manager.
     */
    @Override
    public void registerBgPreload(String posId, long interTime, long interval, BgPreloadCallback callback) {
        AdLog.debug(TAG, posId + ": AdSDK [registBgPreload]");
        dataManager.registerBgPreload(posId, interTime, interval, callback);
    }

    @Override
    public void unregisterBgPreload(String posId) {
        AdLog.debug(TAG, posId + ": AdSDK [unRegistBgPreload]");
        dataManager.unregisterBgPreload(posId);
    }

    @Override
    public void updateAdData(String posId, String adId) {
        dataManager.updateAdData(posId, adId);
    }

    /**
     * Events of type 1 are dropped. Any other type goes to the load reporter with 0 as its second
     * argument; for example, type 2 calls loadAd(posId, 0, event, 2, ad).
     */
    @Override
    public void reportAdEvent(String posId, int event, int type, AdListener ad) {
        if (statsManager == null) {
            return;
        }
        if (type != 1) {
            statsManager.getLoadReporter()
                    .loadAd(posId, 0, event, type, ad);
        }
    }

    /**
     * The event string is forwarded as a click to the function-active reporter.
     */
    @Override
    public void reportAdLog(String event) {
        if (statsManager == null) {
            return;
        }
        statsManager.getFuncActiveReporter().reportClick(event);
    }

    /**
     * This getter and the ones below return null until init has stored their values.
     */
    @Override
    public AdDownloader getDownloader() {
        return downloader;
    }

    @Override
    public CloudValueGetter getCloudValueGetter() {
        return cloudValueGetter;
    }

    @Override
    public AdDispatcher getDispatcher() {
        return dispatcher;
    }



    @Override
    public HostInfo getHostInfo() {
        return hostInfo;
    }

    @Override
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Returns the context taken from HostInfo during init.
     */
    public Context getContext(){
        return context;
    }

    /**
     * Comes straight from the KeyboardPrefs singleton and does not depend on init.
     */
    @Override
    public KeyboardPrefs getPreferences() {
        return KeyboardPrefs.getInstance();
    }
}
