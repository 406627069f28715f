/*
 * Checks that ad SDK report events reach the infoc report server as rows. It covers a full-screen
 * ad's load and view actions, and how load-result reports are sampled by channel. Rows are pushed
 * out with InfocStore.flush and read back from the report list, so the helpers repeat flush, sleep
 * and query until a count is reached or a cap runs out. Both tests change state the whole process
 * shares: the cloud config file and the ad manager, which holds one ad per position.
 */
package com.cmcm.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.cm.base.infoc.InfocStore;
import com.cm.base.infoc.util.NetworkUtils;
import com.cmcm.ad.fullscreen.api.AdInfo;
import com.cmcm.ad.fullscreen.api.AdService;
import com.cmcm.ad.fullscreen.api.FullScreenAdListener;
import com.cmcm.ad.fullscreen.api.FullScreenAdLoadListener;
import com.cmcm.ad.report.ReporterHub;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad SDK's report rows go through the report sink that the app hands in (InfocReporter) to the
 * app's infoc store and up to the stand-in infoc server; sampled reports go out only as the rule of
 * their table allows.
 */
@RunWith(RobolectricTestRunner.class)
public class AdReportsTest {

    private static List<Map<String, Object>> reports(String query) throws Exception {
        // Parsed as a raw list of maps, with each row's reported fields inside its body map.
        return new Gson().fromJson(NetworkUtils.httpGet("http://report.example/c/list?" + query), List.class);
    }

    /**
     * Up to 100 rounds, 100 ms apart, of flushing and then reading every row for the table and
     * position. It stops early once at least expected rows exist, so a shorter list means the wait
     * ran out.
     */
    private static List<String> actions(String table, String posId, int expected) throws Exception {
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            InfocStore.flush();
            List<Map<String, Object>> list = reports("table=" + table + "&posid=" + posId);
            // Cleared every round, so only the latest snapshot is returned.
            actions.clear();
            for (Map<String, Object> r : list) {
                actions.add(String.valueOf(((Map<?, ?>) r.get("body")).get("action")));
            }
            if (actions.size() >= expected) {
                break;
            }
            Thread.sleep(100);
        }
        return actions;
    }

    /**
     * Idles the main looper up to 200 times, 20 ms apart, until a callback sets done[0], and fails
     * if that never happens.
     */
    private static void runUntil(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done[0]);
    }

    @Test
    public void fullScreenAdLoadAndShowAreReportedToInfoc() throws Exception {
        LocalServer.ensureStarted();
        // The position ID is used as given.
        final String posId = "3527117";
        final AdInfo[] loaded = new AdInfo[1];
        final boolean[] cached = {false};
        AdService runner = ServiceLocator.getAdTaskRunner();
        runner.loadAd(posId, 1, new FullScreenAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                throw new AssertionError(code + " " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(AdInfo ad) {
                loaded[0] = ad;
            }

            @Override
            public void onFullScreenVideoAdCached(AdInfo ad) {
                cached[0] = true;
            }
        });
        // The test waits for the cached callback rather than the load, so the ad is ready to show.
        runUntil(cached);
        assertTrue(runner.isAdReady(posId, true));

        final List<String> events = new ArrayList<>();
        final boolean[] closed = {false};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        runner.showAd(activity, loaded[0], new FullScreenAdListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdVideoBarClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
                closed[0] = true;
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onAdError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onSkippedVideo() {
                events.add("skip");
            }
        });
        runUntil(closed);
        // No click, skip or error occurs between show, complete and close.
        assertEquals("[show, complete, close]", events.toString());

        // Load: started (1), loaded (2), cached (3). View: show asked (1), shown (2), closed (5).
        assertEquals("[1, 2, 3]", actions("cmnewscn_full_screen_load", posId, 3).toString());
        assertEquals("[1, 2, 5]", actions("cmnewscn_full_screen_view", posId, 3).toString());

        // The close preloads the next ad in the manager, which is one per process: let it land, so no
        // load stays in flight (its answer lost with this test's looper) for the next test's pages.
        for (int i = 0; i < 200 && !runner.isAdReady(posId, true); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(runner.isAdReady(posId, true));
    }

    @Test
    public void sampledReportGoesOutForListedChannelsOnlyAsSampled() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The host's channel is the device's id, which the test device has to be given.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "c0ffee");
        // The channel must not be empty, because it is the value matched against the cloud list
        // below.
        String channel = ServiceLocator.getAdSdk().getHostInfo().getChannel();
        assertFalse(TextUtils.isEmpty(channel));

        // The app's channel on the cloud list: every load-result report goes out.
        writeCloudList(app, channel);
        // The nanoTime suffix makes a fresh position ID, so count only sees this run's rows.
        String listed = "listed" + System.nanoTime();
        for (int i = 0; i < 5; i++) {
            ReporterHub.getInstance().getResourceReporter().reportEvent(listed, 1, "u" + i);
        }
        // count waits for up to 5 rows, and all 5 are expected.
        assertEquals(5, count(listed, 5));

        // Not on the list: each report passes 1 time in 20.
        writeCloudList(app, "2010007252");
        String sampled = "sampled" + System.nanoTime();
        for (int i = 0; i < 40; i++) {
            ReporterHub.getInstance().getResourceReporter().reportEvent(sampled, 1, "u" + i);
            Thread.sleep(2);
        }
        // The only bound checked is that fewer than 40 rows arrive, which a 1-in-20 rule makes
        // near certain.
        assertTrue(count(sampled, 40) < 40);
    }

    /**
     * Overwrites the whole config so it holds only ad_res_tab_cn with the given channels, then
     * reloads it so later reports use the new list.
     */
    private static void writeCloudList(Application app, String channels) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloudconfig.json"))) {
            out.write(("{\"adsdk_infoc_report\": {\"ad_res_tab_cn\": \"" + channels + "\"}}").getBytes("UTF-8"));
        }
        AppConfig.init(app);
    }

    /**
     * Up to 20 rounds of flush, a 100 ms wait and a query, stopping early at max rows. It returns
     * the last count seen, which may be below max.
     */
    private static int count(String posId, int max) throws Exception {
        int n = 0;
        for (int i = 0; i < 20; i++) {
            InfocStore.flush();
            Thread.sleep(100);
            n = reports("table=cmnewscn_adsdk_load_ad_res&posid=" + posId).size();
            if (n >= max) {
                break;
            }
        }
        return n;
    }
}
