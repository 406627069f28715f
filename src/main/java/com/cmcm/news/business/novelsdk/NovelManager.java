/*
 * Starts the novel SDK. init stores the Application, initialises the SDK, plugs in the
 * reward-video provider and NovelEventRelay as its ad engine, sets the maximum push count from
 * cloud settings, sets test notices and registers the update receiver. The push limit is read
 * through AdSdkImpl's cloud value getter, which is dereferenced directly, so that getter must be
 * available before init is called.
 */
package com.cmcm.news.business.novelsdk;

import android.app.Application;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.news.business.novelsdk.reward.RewardVideoSdkProvider;
import com.cmcm.news.business.novelsdk.receiver.UpdateReceiverRegistry;
import com.dordetra.sdk.Initialise.Initialise;

/**
 * 小说SDK初始化管理类
 */
public class NovelManager {

    /**
     * Null until init runs; getApplication returns it.
     */
    private Application application;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading makes
     * that thread safe without locks.
     */
    private static class InstanceHolder {
        static NovelManager instance = new NovelManager();
    }

    private NovelManager() {

    }

    public static NovelManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化小说SDK
     *
     * @param application 上下文
     */
    public void init(Application application) {
        this.application = application;
        Initialise.init(application, NovelBuildConfig.DEBUG, true);
        // Events reach NovelReadTracker only after its getInstance has run, because its
        // constructor installs it on this relay.
        Initialise.initAdEngine(new RewardVideoSdkProvider(), NovelEventRelay.getInstance());
        // Reads cloud type 3 from the novels table; if the value is missing, the limit falls back
        // to the default of 5.
        Initialise.initMaxPushNum(AdSdkImpl.getInstance().getCloudValueGetter().getValue(
                3, NovelConstants.AdConfigKeys.CONFIG_TABLE_NAME,
                NovelConstants.AdConfigKeys.UPD_NOTIFY_CNT_KEY,
                NovelConstants.AdConfigKeys.UPD_NOTIFY_CNT_DEFAULT));
        Initialise.initShowTestNotice(NovelBuildConfig.DEBUG);
        UpdateReceiverRegistry.getInstance().register();

    }

    public Application getApplication() {
        return application;
    }

}
