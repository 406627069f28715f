/*
 * Checks the novel SDK's state after start-up in two stages: first what the app's own start has
 * set before the test runs, then what NovelTestSupport.start adds. The second half reads
 * Initialise's load methods, which return values derived from the package and AppConfig. It then
 * compares the update service that was started and bound with the one start returned.
 */
package com.dordetra.sdk.Initialise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cmcm.news.business.novelsdk.NovelConstants;
import com.cmcm.news.business.novelsdk.NovelEventRelay;
import com.cmcm.news.business.novelsdk.reward.RewardVideoSdkProvider;
import com.dordetra.sdk.AppConfig;
import com.dordetra.sdk.modules.read.worker.AdManager;
import com.dordetra.sdk.NovelTestSupport;
import com.dordetra.sdk.modules.read.ReadContextHolder;
import com.dordetra.sdk.service.check.CheckBookUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's start-up from the app (NovelSdk.init -> Initialise.init, initAdEngine): the reader gets
 * its context and the host's ad provider and reporter, the app values come from the package, and
 * the update service is started and bound.
 */
@RunWith(RobolectricTestRunner.class)
public class InitialiseTest {

    @Test
    public void initStartsTheSdkAndItsUpdateService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start-up (NovelSdk.init): the reader's context and the host's ads and reports
        assertSame(app, ReadContextHolder.INSTANCE.getContext());
        assertTrue(AdManager.adSdk instanceof RewardVideoSdkProvider);
        assertSame(NovelEventRelay.getInstance(), AdManager.reporter);
        assertEquals(NovelConstants.AdConfigKeys.UPD_NOTIFY_CNT_DEFAULT, AppConfig.maxPushNum);

        // start clears the SDK's statics and runs Initialise.init again, so the context is checked
        // a second time afterwards.
        CheckBookUpdateService service = NovelTestSupport.start();

        assertSame(app, ReadContextHolder.INSTANCE.getContext());
        assertEquals(AppConfig.newsChannelId, Initialise.loadChannelID());
        // The public package name is the base package plus AppConfig's suffix, the same string the
        // device id must end with below.
        assertEquals("com.cmcm.news_cn" + AppConfig.packageNameSuffix, Initialise.loadPublicPackageName());
        assertEquals(10800000, Initialise.loadVersionCode());
        // Only the device id's suffix is checked; its prefix is not asserted.
        assertTrue(Initialise.loadUserDeviceID().endsWith("_com.cmcm.news_cn" + AppConfig.packageNameSuffix));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckBookUpdateService.class.getName(), started.getComponent().getClassName());
        // assertSame proves that Initialise holds the very instance start built and bound, not a
        // new one.
        assertSame(service, Initialise.loadCheckBookUpdateService());
    }
}
