/*
 * Drives the news service and report paths against the local server. A first page of news is
 * fetched into the database, and read marks, single deletes and clears are then checked on the
 * stored rows. Detail and impression reports are looked up in the server's report list. Service
 * work is queued as a started intent, so each start call must be followed by runStartedService,
 * which runs it on the test thread.
 */
package com.cmcm.onews.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.cm.olympic.cache.NewsScenarioCache;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.onews.loader.BaseQuery;
import com.cmcm.onews.loader.NewsLoadTask;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.ReportDispatcher;
import com.cmcm.onews.report.event.ImpressionBatchReport;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.storage.NewsDbManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * What the news pages hand to the SDK's service and reporters: read marks and deletes on the
 * stored news, and the reports that reach the news stand-in server's report endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServiceSdkTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // a device has an android id, which the reports send; the app reads it through Settings.System,
        // which a device forwards to Settings.Secure and Robolectric does not
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "6f1c2d3e4a5b6c7d");
        ONewsSdk.INSTANCE.setProductId("20").setContext(app).setBaseDependence(new NewsScenarioCache())
                .setChannelId(0).setLogLevel(0);
        ONewsSdk.INSTANCE.useDomestic(app);
    }

    /**
     * Fetches the scenario's first page from the server into the database, then reads back every
     * row stored for it from the lowest possible seq. Rows left by an earlier load of the same
     * scenario would be counted too.
     */
    private static List<NewsItem> loadFirstPage(ONewsScenario scenario) {
        NewsLoadTask.loadRemote(new BaseQuery(scenario).buildFirstRequest());
        return NewsDbManager.getInstance().queryItemsAfterSeq(scenario, Integer.MIN_VALUE, -1);
    }

    /** Hands the intent the SDK started to its service, as the system would. */
    private void runStartedService() {
        // getNextStartedService takes the intent off Robolectric's queue, so each call runs
        // exactly one earlier start.
        Intent started = shadowOf(app).getNextStartedService();
        // onHandleIntent is called directly on the test thread, so the database change is done
        // when this returns and the asserts need no waiting.
        Robolectric.buildIntentService(LocalServiceSdk.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void readMarkAndDeletesChangeTheStoredRows() {
        ONewsScenario scenario = ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 28);
        List<NewsItem> stored = loadFirstPage(scenario);
        // The server's first page for this scenario has three items. The checks below take the
        // first as 1015 and the second as 1016.
        assertEquals(3, stored.size());
        assertFalse(stored.get(0).isRead());

        LocalServiceSdk.startUpdateRead(app, "1015", scenario);
        runStartedService();
        // Only the item named in the intent changes: 1015 turns read and its neighbour 1016 stays
        // unread.
        assertTrue(NewsDbManager.getInstance().queryItem(scenario, "1015").get(0).isRead());
        assertFalse(NewsDbManager.getInstance().queryItem(scenario, "1016").get(0).isRead());

        // Deleting the second stored item, 1016, returns true and leaves two of the three rows.
        assertTrue(ONewsSdk.INSTANCE.deleteSingleONews(scenario, stored.get(1)));
        assertTrue(NewsDbManager.getInstance().queryItem(scenario, "1016").isEmpty());
        assertEquals(2, NewsDbManager.getInstance().queryItemsAfterSeq(scenario, Integer.MIN_VALUE, -1).size());

        // clearNews removes the rest of the scenario's rows, so the full query comes back empty.
        ONewsSdk.INSTANCE.clearNews(scenario);
        assertTrue(NewsDbManager.getInstance().queryItemsAfterSeq(scenario, Integer.MIN_VALUE, -1).isEmpty());
    }

    @Test
    public void detailAndImpressionReportsReachTheReportEndpoints() throws Exception {
        ONewsScenario scenario = ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 3);
        NewsItem item = loadFirstPage(scenario).get(0);

        // the detail page's read percentage: a completeness event through report3 (Volley)
        LocalServiceSdk.startReportDetail(app, item, scenario, 1, 80, "", 0, 12, null, null);
        runStartedService();
        // Unlike the database work, the report goes out over the network on its own, so the test
        // polls the server's list instead of asserting at once.
        JSONObject detail = awaitReport("cn.news-host.example", item.getContentId());
        JSONObject event = new JSONArray(detail.getString("data")).getJSONObject(0);
        assertEquals("80", event.getString("completeness"));
        assertEquals(scenario.getHexValue(), event.getString("scenario"));
        // The event must carry the scenario in its hex form and the pid set in setUp. The upack
        // check expects 3, the last byte the scenario was built with.
        assertEquals("20", detail.getString("pid"));
        assertTrue(detail.getString("upack").contains("\"b\":3"));

        // the list's impressions through report/event (Retrofit)
        ReportDispatcher.getInstance().report(new ImpressionBatchReport(Collections.singletonList(item),
                Collections.singletonList(scenario), scenario));
        // The dispatcher also sends asynchronously, and this report is kept under the other host.
        // Its single data entry is checked for act 1, the item's content id and channel 3 in
        // upack.
        JSONObject impression = awaitReport("api.news.example", item.getContentId());
        JSONObject shown = new JSONArray(impression.getString("data")).getJSONObject(0);
        assertEquals("1", shown.getString("act"));
        assertEquals(item.getContentId(), shown.getString("contentid"));
        assertEquals("3", new JSONObject(impression.getString("upack")).getString("global_channel"));
    }

    /** The first report the server kept from that host whose data names the content id. */
    private static JSONObject awaitReport(String host, String contentId) throws Exception {
        // Polls up to 100 times with 100 ms pauses, about ten seconds, then fails with the host
        // and id in the message.
        for (int i = 0; i < 100; i++) {
            // Idling the main looper first lets work queued on the main thread run before the list
            // is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The server lists the reports it kept for the host given as _host; each report's data
            // is itself a JSON string.
            JSONArray reports = new JSONArray(get("https://cn.news-host.example/news/report/list?_host=" + host));
            for (int j = 0; j < reports.length(); j++) {
                JSONObject report = reports.getJSONObject(j);
                // The id is matched with its quotes, so a search for 1015 does not hit a data
                // string that only holds 10150.
                if (report.optString("data").contains("\"" + contentId + "\"")) {
                    return report;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no report from " + host + " for " + contentId);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the body. The whole body is
            // decoded once as UTF-8, so a multi-byte character split across two chunks stays
            // whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
