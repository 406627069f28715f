/*
 * Exercises LoginSDK.doDeviceLogin against LocalServer. deviceLoginResult turns the callback into
 * a value through a blocking queue, and deviceLogin asserts success and then reads the stored
 * token. One test signs in twice and expects the same token plus a stored SSO token. The other
 * empties the device id so that the error callback fires, then restores the id.
 */
package com.cmcm.cn.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.provider.Settings;

import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The silent device account (LoginSDK.doDeviceLogin, as the task requests call it): the device is
 * registered at the stand-in, its access token stored and registered with the app server; the same
 * device keeps its account on the next sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns true or false from whichever callback fires, or null if neither fires within 20
     * seconds; the queue lets a callback on any thread hand over its result.
     */
    private Boolean deviceLoginResult() throws InterruptedException {
        BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        LoginSDK.getInstance().doDeviceLogin(app, new LoginSDK.DeviceLoginCallback() {
            @Override
            public void onSuccess() {
                results.add(true);
            }

            @Override
            public void onError() {
                results.add(false);
            }
        });
        return results.poll(20, TimeUnit.SECONDS);
    }

    private String deviceLogin() throws InterruptedException {
        // Comparing with Boolean.TRUE fails both on an error result and on a null timeout.
        assertEquals(Boolean.TRUE, deviceLoginResult());
        return AppSaveAccountInfoUtils.getDeviceLoginAccessToken(app);
    }

    @Test
    public void theDeviceSignsInSilentlyAndKeepsItsAccount() throws Exception {
        String token = deviceLogin();

        assertFalse(token.isEmpty());
        assertFalse(AppSaveAccountInfoUtils.getDeviceLoginSSOToken(app).isEmpty());
        // The helper reports the stored device token as the access token.
        assertEquals(token, LoginHelper.getAccessToken(app));
        // A second sign-in of the same device gives back the same token, so the account is kept.
        assertEquals(token, deviceLogin());
    }

    @Test
    public void aRefusedDeviceSignInCallsTheErrorBack() throws Exception {
        // A device without an id: the stand-in refuses both the register and the login.
        String androidId = ReflectionHelpers.getStaticField(DeviceInfo.class, "androidId");
        ReflectionHelpers.setStaticField(DeviceInfo.class, "androidId", null);
        // Both the cached field and the settings value are emptied, so neither source gives an id.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        try {
            assertEquals(Boolean.FALSE, deviceLoginResult());
        } finally {
            ReflectionHelpers.setStaticField(DeviceInfo.class, "androidId", androidId);
        }
    }
}
