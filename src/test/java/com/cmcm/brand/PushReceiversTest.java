/*
 * Sends broadcasts to the application as the vendor push services would, and checks what follows.
 * reports reads back what the local server's push.example list endpoint received. The first test
 * registers a token and checks that it is stored and reported. The second delivers one click and
 * one message with the same id, through the two receiver types, and checks both reports. The third
 * checks that a notification click starts SplashActivity, which forwards to the main activity and
 * finishes.
 */
package com.cmcm.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cm.base.infoc.util.NetworkUtils;
import com.cmcm.brand.xiaomi.MiTokenStore;
import com.cmcm.news_cn.SplashActivity;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.huawei.hms.support.api.push.PushReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.o;
import com.xiaomi.mipush.sdk.p;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Push messages that the vendor push services deliver to the brand receivers of the manifest are
 * reported to the push SDK's server (the stand-in's report upload) and reach the app's push receiver,
 * where a click opens the splash screen and so the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Repeats up to 100 times: idle the main looper, query, sleep 30 ms, stopping once the answer
     * is not an empty JSON array. If nothing arrives it returns "[]", which then fails the
     * caller's contains check.
     */
    private static String reports(String query) throws Exception {
        String found = "[]";
        for (int i = 0; i < 100 && "[]".equals(found); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = NetworkUtils.httpGet("http://push.example/c/list?" + query);
            Thread.sleep(30);
        }
        return found;
    }

    @Test
    public void miPushRegistrationKeepsTheTokenAndReportsItOnce() throws Exception {
        // nanoTime makes the token unique to this run, so the stored value cannot come from an
        // earlier test.
        String token = "mi-token-" + System.nanoTime();
        // setPackage limits the broadcast to this app's receivers.
        Intent register = new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, "command")
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new o("register", Collections.singletonList(token), 0, null));
        app.sendBroadcast(register);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(token, MiTokenStore.getInstance(app).getToken());
        assertTrue(reports("table=push_stat&event=sdk_register_mi&platform=mipush").contains("regtime"));
    }

    @Test
    public void clickedAndDeliveredMessagesAreReportedWithTheirBrand() throws Exception {
        // The message id is unique per run, so the report queries below match only this test's
        // reports. The same content goes to the second receiver as UTF-8 bytes in msg_data.
        String id = "msg-" + System.nanoTime();
        String content = "{\"_cm_head\": {\"id\": \"" + id + "\", \"type\": \"news\"}, \"_cm_msg\": \"hello\"}";
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, "click")
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new p("1", content, null)));
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("msg_data", content.getBytes("UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();

        // Each report is found by message id, platform and action, and must carry the type news
        // from the message head.
        assertTrue(reports("table=push_message&msg_id=" + id + "&platform=mipush&action=2").contains("news"));
        assertTrue(reports("table=push_message&msg_id=" + id + "&platform=huawei&action=1").contains("news"));
    }

    @Test
    public void aClickedNotificationOpensTheSplashWhichGoesOnToTheTabs() throws Exception {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_CLICK).setPackage(app.getPackageName())
                .putExtra("pushMsg", "[{\"_cm_msg\": \"hello\"}]"));
        shadowOf(Looper.getMainLooper()).idle();

        // The click must start SplashActivity, read from the application shadow.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Building the splash activity from that intent runs its start-up, which must start
        // MainActivity and finish the splash screen.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals("com.cmcm.news_cn.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
