/*
 * Sets up the app's shared services once per process, when Android creates the Application and
 * before any screen runs. onCreate first stores the instance and hands the context to AppContext,
 * so getInstance and anything that reads AppContext work from then on. It then builds one AppHost
 * for AppBootstrap and Distribution and goes on through configuration, statistics, login, ads, the
 * novel SDK, sharing and crash reporting in a fixed order on the main thread.
 */
package com.cmcm.news_cn;

import android.app.Application;

import com.cm.gags.common.AppContext;
import com.cmcm.ad.AdSdkImpl;
import com.cmcm.news.business.novelsdk.NovelSdk;
import com.cmcm.ad.common.util.AdEnvironment;
import com.cm.gags.common.logging.Logger;
import com.cmcm.cmnews.commonlibrary.AppBootstrap;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.AppInitializer;
import com.cmcm.cmnews.commonlibrary.CrashReporterInit;
import com.cmcm.cmnews.commonlibrary.InfocLogger;
import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.ShareHelper;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.distribution.Distribution;
import com.cmcm.cmnews.commonlibrary.internal.infoc.LoginEventReporter;
import com.cmcm.news_cn.main.MainTabController;
import com.cmcm.news.business.adapter.AdComponentFactory;
import com.cmcm.stimulate.turntable.Utils.AppBuildConfig;
import com.cmcm.stimulate.turntable.Utils.AppEnvs;
import com.cmcm.stimulate.turntable.Utils.AppInfoUtil;
import com.telbenex.keyboard.commonutils.SystemEnv;

/**
 * The app's Application: creates and initialises each part of the app at start-up.
 */
public class NewsApplication extends Application {
    private static NewsApplication instance;

    /**
     * Returns null until onCreate has run; afterwards it always returns the one Application of the
     * process.
     */
    public static NewsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.setContext(this);
        // One host object is shared by AppBootstrap and Distribution, so both work with the same
        // instance.
        AppHost host = new AppHost(this);
        AppBootstrap.initApp(this, host);
        Distribution.init(host);
        AppConfig.init(this);
        AppInitializer.initHelper(this);
        StatsReporter.init(this);
        InfocLogger.init(this);
        SystemEnv.init(this);
        AppEnvs.setApplicationContext(this);
        AppInfoUtil.init(new AppBuildConfig(this));
        LoginHelper.init2(this, LoginEventReporter.getInstance());
        AdEnvironment.setContext(this);
        AdSdkImpl.getInstance().init(new AdComponentFactory());
        NovelSdk.getInstance().init(this);
        ShareHelper.initUmengAndPlatforms(this);
        MainTabController.initSessionCount();
        CrashReporterInit.initCrashReporter(this);
        // The logger starts last, once every other part has been initialised.
        Logger.getInstance().start("");
    }
}
