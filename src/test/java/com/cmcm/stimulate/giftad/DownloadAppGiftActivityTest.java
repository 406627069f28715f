/*
 * Tests drive the download-app gift activity through its clientGift JavaScript bridge, playing the
 * page's script by hand: they fetch the app list from the local server, hand it to the bridge, tap
 * an app, fake its install, and ask for the gift. Each test signs the device in and starts a fresh
 * DownloadTestApp first, then finishes it afterwards. The activity is always destroyed in a
 * finally block. A second test checks that the bridge's tokens depend on the host of the last
 * started page.
 */
package com.cmcm.stimulate.giftad;

import static com.cmcm.stimulate.RewardPagesTest.findWebView;
import static com.cmcm.stimulate.RewardPagesTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.download.DownloadTestApp;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.stimulate.RewardPagesTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The download-app gift page from the task tab's call: its page (whose script the test plays, as the
 * stand-in's gift page does it) hands the server's apps to the clientGift bridge, a tap downloads one
 * from the stand-in and hands it to the installer, and once it is installed the server pays its gift once.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppGiftActivityTest {
    /**
     * The app list from the local server must contain this package. The test checks that it
     * appears in the setAds call, then looks it up by name in the activity's helper.
     */
    private static final String PKG = "com.example.reader";
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // Paired with finish() in tearDown, so each test starts with its own DownloadTestApp.
        DownloadTestApp.restart();
        app = RuntimeEnvironment.getApplication();
        // Blocks for up to 20 seconds until device login succeeds, so the bridge has a device
        // token to hand out.
        RewardPagesTest.signIn(app);
    }

    @After
    public void tearDown() {
        DownloadTestApp.finish();
    }

    /**
     * Searches only methods declared on the bridge's own class. The first one that matches both
     * the name and the argument count is invoked, so overloads with the same argument count are
     * not told apart.
     */
    private static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The page's own request: its body with the account the bridge gives. */
    private static JsonObject post(Object bridge, String path, JsonObject body) throws Exception {
        // The four account fields are read from the bridge on every call, so they follow whatever
        // page the web view last started. addProperty writes into the caller's object, which is
        // why callers pass a copy they want to keep.
        body.addProperty("login_token", (String) call(bridge, "getAppToken"));
        body.addProperty("device_token", (String) call(bridge, "getDeviceToken"));
        body.addProperty("businessid", (String) call(bridge, "getBusinessid"));
        body.addProperty("task_conf_id", (String) call(bridge, "getTaskConfId"));
        // Calling setDoOutput(true) and writing the body makes this a POST. If the server answers
        // with an error status, getInputStream throws instead of returning a body.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void giftAppIsDownloadedInstalledAndPaidOnce() throws Exception {
        String url = "https://shop.example/h5/gift/index.html";
        DownloadAppGiftActivity.startDownloadAppGiftActivity(url, false, "13");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadAppGiftActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DownloadAppGiftActivity> controller =
                Robolectric.buildActivity(DownloadAppGiftActivity.class, started).setup();
        final DownloadAppGiftActivity page = controller.get();
        try {
            final WebView web = findWebView(page.getWindow().getDecorView());
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            Object bridge = shadowOf(web).getJavascriptInterface("clientGift");
            assertNotNull(bridge);

            // getAds: the page asks for its apps and hands them to the bridge, which shows them
            JsonArray ads = post(bridge, "/1/api/down_app/list", new JsonObject()).getAsJsonArray("data");
            // The array goes back as a JSON string, as the page script would send it. The bridge
            // answers by loading a javascript:setAds(...) URL, and the next line waits for that.
            call(bridge, "initAdsDownloadState", ads.toString());
            // String.valueOf keeps the check from throwing while no URL has been loaded yet.
            idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:setAds("));
            assertTrue(shadowOf(web).getLastLoadedUrl().contains(PKG));

            // Reads the private helper so the test can follow one app's state, which goes 0 before
            // the tap, 3 once downloaded, and 8 after the install broadcast.
            Field helperField = DownloadAppGiftActivity.class.getDeclaredField("mAdHelper");
            helperField.setAccessible(true);
            final GiftAd ad = ((GiftAdHelper) helperField.get(page)).getAdByPkgName(PKG);
            assertEquals(0, ad.getAdState());

            // a tap downloads the app; once it is in, the installer opens
            shadowOf(app).clearNextStartedActivities();
            call(bridge, "downloadAd", PKG);
            idleUntil(() -> ad.getAdState() == 3);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());

            // installed: the app reports it (qys status 5) and the page asks for the gift
            PackageInfo info = new PackageInfo();
            info.packageName = PKG;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = PKG;
            // The package is registered with the shadow package manager before
            // ACTION_PACKAGE_ADDED is sent, so any receiver that queries the package manager can
            // find it.
            shadowOf(app.getPackageManager()).installPackage(info);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
            idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:installed("));
            assertEquals(8, ad.getAdState());
            final JsonObject[] reward = new JsonObject[1];
            final JsonObject body = new JsonObject();
            body.addProperty("pkg", PKG);
            idleUntil(() -> {
                // A reply with code -3 is posted again on the next round, up to idleUntil's 400
                // tries 50 ms apart. Any other code ends the wait, and the assertion below then
                // requires 0.
                if (reward[0] == null || reward[0].get("code").getAsInt() == -3) {
                    // deepCopy keeps body holding only pkg, because post adds the account fields
                    // to the object it receives.
                    reward[0] = post(bridge, "/1/api/down_app/reward", body.deepCopy());
                }
                return reward[0].get("code").getAsInt() != -3;
            });
            assertEquals(reward[0].toString(), 0, reward[0].get("code").getAsInt());
            assertEquals(100, reward[0].getAsJsonObject("data").get("coin").getAsInt());
            // A second request for the same package must come back with -2, not a second payment
            // of 100 coins.
            assertEquals(-2, post(bridge, "/1/api/down_app/reward", body.deepCopy()).get("code").getAsInt());
        } finally {
            // Runs the activity through destroy even when an assertion above fails.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aPageOnAnotherHostGetsNoToken() throws Exception {
        String url = "https://shop.example/h5/gift/index.html";
        DownloadAppGiftActivity.startDownloadAppGiftActivity(url, false, "13");
        ActivityController<DownloadAppGiftActivity> controller = Robolectric.buildActivity(
                DownloadAppGiftActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        try {
            WebView web = findWebView(controller.get().getWindow().getDecorView());
            // onPageStarted is called directly on the activity's own WebViewClient. The bridge's
            // answers then depend on the host of the last page started this way.
            WebViewClient client = shadowOf(web).getWebViewClient();
            Object bridge = shadowOf(web).getJavascriptInterface("clientGift");

            // the gift page gets the device's token
            client.onPageStarted(web, url, null);
            assertFalse(((String) call(bridge, "getDeviceToken")).isEmpty());

            // a link on it leads to a page on another host, which gets no token
            client.onPageStarted(web, "https://news.example/story/1.html", null);
            // Both tokens come back as empty strings once a page on another host has started.
            assertEquals("", call(bridge, "getAppToken"));
            assertEquals("", call(bridge, "getDeviceToken"));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
