package com.dordetra.sdk.Initialise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dordetra.sdk.AppConfig;
import com.dordetra.sdk.NovelTestSupport;
import com.dordetra.sdk.modules.read.ReadContextHolder;
import com.dordetra.sdk.service.check.CheckBookUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's start-up as the host app calls it (Initialise.init): the reader gets its context, the
 * app values come from the package, and the update service is started and bound.
 */
@RunWith(RobolectricTestRunner.class)
public class InitialiseTest {

    @Test
    public void initStartsTheSdkAndItsUpdateService() throws Exception {
        CheckBookUpdateService service = NovelTestSupport.start();
        Application app = RuntimeEnvironment.getApplication();

        assertSame(app, ReadContextHolder.INSTANCE.getContext());
        assertEquals(AppConfig.newsChannelId, Initialise.loadChannelID());
        assertEquals("com.cmcm.news_cn" + AppConfig.packageNameSuffix, Initialise.loadPublicPackageName());
        assertEquals(10800000, Initialise.loadVersionCode());
        assertTrue(Initialise.loadUserDeviceID().endsWith("_com.cmcm.news_cn" + AppConfig.packageNameSuffix));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckBookUpdateService.class.getName(), started.getComponent().getClassName());
        assertSame(service, Initialise.loadCheckBookUpdateService());
    }
}
