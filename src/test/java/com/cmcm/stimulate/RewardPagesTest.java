package com.cmcm.stimulate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.video.fullscreen.FullScreenAdManager;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.news_cn.stub.server.InfocReports;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.stimulate.knifegame.H5GameActivity;
import com.cmcm.stimulate.taskdesc.TaskDescActivity;
import com.cmcm.stimulate.turntable.activity.SlyderAdventuresActivity;
import com.cmcm.stimulate.video.NetWarnDialog;
import com.google.gson.JsonObject;
import com.telbenex.keyboard.commonutils.RateLimiter;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The reward pages from the calls that the task tab makes: the task description page and the turntable
 * open their URL with the cm_web_app bridge, which hands the page the signed-in device's account; a turn of
 * the wheel shows its full-screen ad and then its page's addPoints() credits the coins; the
 * knife game opens its page on the stand-in, gets a round at the game's start and, at its end, the coins
 * of the score, shown in its pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardPagesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        signIn(app);
    }

    /** Signs the device in at the login stand-in, as the app does at its start. */
    public static void signIn(Application app) throws InterruptedException {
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
        assertTrue("device sign-in", signedIn.await(20, TimeUnit.SECONDS));
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no answer", done.call());
    }

    /** The game opens at most once in two seconds (RateLimiter, on uptime): none opened lately. */
    public static void allowGameOpen() throws Exception {
        Field opened = RateLimiter.class.getDeclaredField("lastTimestamp");
        opened.setAccessible(true);
        ((AtomicLong) opened.get(null)).set(-10000L);
    }

    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private <T extends Activity> T startedActivity(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private void assertAccountInfo(Object bridge) throws Exception {
        JsonObject info = JsonParser.parseString((String) call(bridge, "getUserandAndroidInfo")).getAsJsonObject();
        assertFalse(info.toString(), info.get("device_token").getAsString().isEmpty());
        assertTrue(info.toString(), info.get("apkversion").getAsInt() > 0);
    }

    /** The bridge's account info once the web view has moved on to a page on another host. */
    private static JsonObject accountInfoOnAnotherHost(WebView web, Object bridge) throws Exception {
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://news.example/story/1.html", null);
        return JsonParser.parseString((String) call(bridge, "getUserandAndroidInfo")).getAsJsonObject();
    }

    @Test
    public void taskDescriptionPageOpensItsUrlWithTheBridge() throws Exception {
        String url = "https://shop.example/h5/bigwheel/v1/html/index.html";
        TaskDescActivity.startDownloadAppGiftActivity(url);
        TaskDescActivity page = startedActivity(TaskDescActivity.class);

        WebView web = findWebView(page.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("cm_web_app");
        // the task page, once started, gets the account
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertAccountInfo(bridge);
        assertTrue((Boolean) call(bridge, "isNetworkAvailable"));

        // a link on it leads to a page on another host, which gets the app's info but no token
        JsonObject info = accountInfoOnAnotherHost(web, bridge);
        assertEquals("", info.get("app_token").getAsString());
        assertEquals("", info.get("device_token").getAsString());
        assertTrue(info.toString(), info.get("apkversion").getAsInt() > 0);
    }

    @Test
    public void turntableOpensItsPageWithTheBridge() throws Exception {
        String url = "https://shop.example/h5/bigwheel/v1/html/index.html";
        SlyderAdventuresActivity.startSlyderAdventuresActivity(url, "12");
        SlyderAdventuresActivity page = startedActivity(SlyderAdventuresActivity.class);

        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("cm_web_app");
        assertAccountInfo(bridge);
        assertEquals("12", JsonParser.parseString((String) call(bridge, "getUserandAndroidInfo"))
                .getAsJsonObject().get("task_conf_id").getAsString());

        JsonObject info = accountInfoOnAnotherHost(web, bridge);
        assertEquals("", info.get("device_token").getAsString());
        assertEquals("12", info.get("task_conf_id").getAsString());
    }

    /** The wheel page's addPoints(): it posts the bridge's account info to the wheel's endpoint. */
    private static JsonObject addPoints(Object bridge) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://shop.example/1/api/bigwheel/add_points").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(((String) call(bridge, "getUserandAndroidInfo")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void turntableSpinShowsAnAdThenAddPointsCreditsCoins() throws Exception {
        // the full-screen ads' manager is kept per JVM: drop what other tests left in it (an ad on show)
        Field ads = FullScreenAdManager.class.getDeclaredField("instance");
        ads.setAccessible(true);
        ads.set(null, null);
        String url = "https://shop.example/h5/bigwheel/v1/html/index.html";
        SlyderAdventuresActivity.startSlyderAdventuresActivity(url, "12");
        SlyderAdventuresActivity page = startedActivity(SlyderAdventuresActivity.class);
        Object bridge = shadowOf(findWebView(page.getWindow().getDecorView())).getJavascriptInterface("cm_web_app");

        call(bridge, "showInterstitialAd");
        shadowOf(Looper.getMainLooper()).idle();
        // on mobile data the page asks first (NetWarnDialog); yes shows the full-screen ad
        NetWarnDialog ask = (NetWarnDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.mBtnSure.performClick();
        // the ad's show is reported as the wheel's ad display, action 3
        Map<String, String> shown = new HashMap<>();
        shown.put("table", "cmnewscn_tast_wheel_ad_display");
        shown.put("action", "3");
        idleUntil(() -> !InfocReports.getInstance().list(shown).isEmpty());

        // after the ad the page calls addPoints(): each turn credits its coins to the account
        JsonObject first = addPoints(bridge).getAsJsonObject("data");
        JsonObject second = addPoints(bridge).getAsJsonObject("data");
        assertTrue(first.toString(), first.get("coin").getAsInt() > 0);
        assertEquals(first.get("total_coin").getAsInt() + second.get("coin").getAsInt(),
                second.get("total_coin").getAsInt());
    }

    @Test
    public void knifeGameRoundPaysTheScoresCoins() throws Exception {
        String url = "https://shop.example/h5/knife/index.html";
        allowGameOpen();
        H5GameActivity.openH5GameActivity(app, 15, url, 10000);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class, started).setup();
        H5GameActivity game = controller.get();

        WebView web = findWebView(game.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface(H5GameActivity.JS_INTERFACE);

        Field popup = H5GameActivity.class.getDeclaredField("mPopupWindow");
        popup.setAccessible(true);
        playRoundAway(controller, bridge, 120,
                () -> popup.get(game) != null && ((PopupWindow) popup.get(game)).isShowing());
    }

    /**
     * Plays a knife-game round that ends with the score while the page is away (an ad), so the reward
     * is asked for on its return; waits until paid holds, then closes the game.
     */
    private void playRoundAway(ActivityController<H5GameActivity> controller, Object bridge, int score,
                               Callable<Boolean> paid) throws Exception {
        H5GameActivity game = controller.get();
        call(bridge, "onGameStart");
        Field uuid = H5GameActivity.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        idleUntil(() -> uuid.get(game) != null);

        // The ad SDK starts once per JVM and keeps the first test's context, which the reward request
        // reads: point it at this test's app, as it is in the running app.
        Field sdkContext = AdSdkImpl.class.getDeclaredField("context");
        sdkContext.setAccessible(true);
        Object firstContext = sdkContext.get(AdSdkImpl.getInstance());
        sdkContext.set(AdSdkImpl.getInstance(), app);
        try {
            call(bridge, "onGameEnd", score);
            controller.pause().resume();
            idleUntil(paid);
        } finally {
            sdkContext.set(AdSdkImpl.getInstance(), firstContext);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void knifeGameTopScorePaysTheTopStage() throws Exception {
        allowGameOpen();
        H5GameActivity.openH5GameActivity(app, 15, "https://shop.example/h5/knife/index.html", 10000);
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        H5GameActivity game = controller.get();
        Object bridge = shadowOf(findWebView(game.getWindow().getDecorView())).getJavascriptInterface(H5GameActivity.JS_INTERFACE);
        // a score of 300 reaches the stand-in's top stage (300 points: 50 coins)
        Map<String, String> paid = new HashMap<>();
        paid.put("table", "cmnewscn_tast_cutter_goldcoin");
        paid.put("action", "2");
        paid.put("money", "50");
        playRoundAway(controller, bridge, 300, () -> !InfocReports.getInstance().list(paid).isEmpty());
    }
}
