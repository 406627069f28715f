/*
 * Signs the device in with LoginSDK.doDeviceLogin against LocalServer. It then checks that
 * LoginHelper.getAccessToken gives back the stored device token, and that
 * PublicData.buildPublicValues puts that same token under uid once its static cache is cleared.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The started app's login SDK signs the device in at the login stand-in; LoginHelper then gives the
 * device token, and the infoc public data built at the next start carries it as uid.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicDataTest {

    @Test
    public void deviceTokenIsTheAccessTokenAndTheInfocUid() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // No token is stored before the sign-in, so the helper gives an empty string; this shows
        // that the later match comes from the sign-in itself.
        assertEquals("", LoginHelper.getAccessToken(app));

        // The callback may run on another thread, and the latch of one lets the test block until
        // onSuccess. onError leaves the latch alone, so a failure shows only as the 20-second
        // timeout in the assertion below.
        final CountDownLatch signedIn = new CountDownLatch(1);
        LoginSDK.getInstance().doDeviceLogin(app, new LoginSDK.DeviceLoginCallback() {
            @Override
            public void onSuccess() {
                signedIn.countDown();
            }

            @Override
            public void onError() {
            }
        });
        assertTrue("device sign-in failed", signedIn.await(20, TimeUnit.SECONDS));

        String token = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(app);
        assertFalse(token.isEmpty());
        // The token stored by the device sign-in is exactly what LoginHelper reports as the access
        // token.
        assertEquals(token, LoginHelper.getAccessToken(app));
        // The public data is built once per process (at the app's start, before this sign-in); a new
        // process builds it again.
        ReflectionHelpers.setStaticField(PublicData.class, "cachedValues", null);
        assertEquals(token, PublicData.buildPublicValues(app).getAsString("uid"));
    }
}
