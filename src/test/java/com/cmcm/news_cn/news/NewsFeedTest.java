package com.cmcm.news_cn.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.cm.base.infoc.InfocStore;
import com.cm.gags.NewsVideoDetailActivity;
import com.cm.gags.VideoTestSupport;
import com.cm.gags.util.CoinTimer;
import com.cm.gags.view.GGPlayerManager;
import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cmcm.ad.market.activity.MarketAppWebActivity;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.onews.loader.RemoteLoadResult;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.pulltorefresh.NewsListView;
import com.cmcm.onews.redpacket.view.RedPacketView;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.service.LocalServiceSdk;
import com.cmcm.onews.storage.NewsDbManager;
import com.cmcm.onews.storage.ONews_DbHelper;
import com.cmcm.onews.ui.NewsOnePageDetailActivity;
import com.cmcm.onews.ui.NewsWebViewDetailActivity;
import com.cmcm.onews.ui.OnewsListAdapter;
import com.cmcm.onews.ui.item.AdItem;
import com.cmcm.onews.ui.item.ItemFactory;
import com.cmcm.onews.ui.item.LabelledNewsItem;
import com.cmcm.onews.ui.item.NewsItem;
import com.cmcm.onews.ui.widget.ONewsSdkRelatedView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The news tab's feed as the tab sets it up (NewsSdkHelper.init, the tab view and the list view on
 * the screen, startLoadNewsData) against the news stand-in: the channel tabs and their pages, the
 * rows by display type with the feed's ad slots, and the detail pages a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        emptyNewsStore();
        // a device has an android id, which the reports send (read through Settings.System)
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "6f1c2d3e4a5b6c7d");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsSdkHelper.init(activity, activity.getSupportFragmentManager());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(NewsSdkHelper.getNewsTabView());
        root.addView(NewsSdkHelper.getNewsListView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        settle();
        NewsSdkHelper.startLoadNewsData();
        settle();
    }

    /** The news store is one database for the process: each test starts and ends with it empty. */
    @After
    public void emptyNewsStore() {
        SQLiteDatabase db = ONews_DbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        List<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String table : tables) {
            db.delete(table, null, null);
        }
    }

    /** Lets the loads on the worker threads and the main looper's work (and its delays) run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of a row that is not on the screen. */
    static List<String> rowTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(rowTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** The page the user sees. */
    private View page() {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                NewsSdkHelper.getNewsListView().findViewById(R.id.news_sdk_viewpager);
        return ((com.cmcm.onews.ui.NewsPageAdapter) pager.getAdapter()).getCurrentFragment().getView();
    }

    private ListView list() {
        return (ListView) ((NewsListView) page().findViewById(R.id.news_list)).getRefreshableView();
    }

    private OnewsListAdapter adapter() {
        return (OnewsListAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    /** The rows as "kind:content id". */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (NewsItem item : adapter().getItems()) {
            out.add(item.getClass().getSimpleName() + ":" + item.getId());
        }
        return out;
    }

    private Intent tapRow(int index) {
        ListView list = list();
        list.performItemClick(null, list.getHeaderViewsCount() + index, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void channelTabsAndTheirPagesWithRefreshLoadMoreAndRetry() throws Exception {
        // the SDK's start-up asked the server for its request settings (rss/toconf)
        assertEquals(300, ONewsSdk.INSTANCE.getCachedRssTimeOutCfg().getInterval());
        List<String> tabs = texts(NewsSdkHelper.getNewsTabView());
        assertEquals(16, tabs.size());
        assertEquals("推荐", tabs.get(0));
        assertEquals("军事", tabs.get(4));

        // the first page: ten of the channel's news, an ad slot after the first and every second
        assertEquals("ThreeIconItem:1001", rows().get(0));
        assertEquals("AdItem:1002", rows().get(1));
        assertEquals(15, rows().size());
        assertEquals(R.id.news_list, ((ViewAnimator) page().findViewById(R.id.news)).getCurrentView().getId());

        // pulled down: the news the server has not given yet come first
        NewsListView newsList = page().findViewById(R.id.news_list);
        long t = SystemClock.uptimeMillis();
        newsList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        newsList.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 600, 0));
        settle();
        assertEquals("RightIconItem:1011", rows().get(0));
        assertEquals(21, rows().size());

        // scrolled to the end: the server's next page holds only news already shown
        list().fling(20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(21, rows().size());

        // a channel without news: the error view, and its retry loads again
        NewsSdk.INSTANCE.moveTabByIndex(5);
        settle();
        ViewAnimator animator = page().findViewById(R.id.news);
        assertEquals(1, animator.getDisplayedChild());
        assertTrue(texts(page()).contains("重试"));
        View retry = page().findViewById(R.id.news_button_refresh);
        // the button takes its taps through its ripple
        long now = SystemClock.uptimeMillis();
        retry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        retry.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDrawable background = shadowOf(retry.getBackground());
        assertEquals(R.drawable.onews_sdk_btn_try_disable, background.getCreatedFromResId());
        settle();
        assertEquals(1, animator.getDisplayedChild());
    }

    @Test
    public void rowsByDisplayTypeOpenByActionAndAreMarkedRead() throws Exception {
        NewsSdk.INSTANCE.moveTabByIndex(4);
        settle();
        assertEquals("[BigIconItem:1027, AdItem:1028, RightIconItem:1028, VideoItem:1029, AdItem:1030, RightIconItem:1030]",
                rows().toString());
        // the ad slot shows the ad SDK's feed ad (position 3527100 on the ad stand-in)
        List<String> ad = new ArrayList<>();
        for (int i = 0; i < 10 && ad.isEmpty(); i++) {
            settle();
            ad = rowTexts(adapter().getView(1, null, list()));
        }
        assertFalse(ad.isEmpty());
        // shown, it is reported as seen; a tap opens its landing page in the market web page
        awaitAdShown("3527100");
        adapter().getView(1, null, list()).performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketAppWebActivity.class.getName(), landing.getComponent().getClassName());
        String url = landing.getStringExtra("app_web_url");
        assertTrue(url, url.startsWith("http://ad.example/page/cm-"));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            MarketAppWebActivity page = Robolectric.buildActivity(MarketAppWebActivity.class, landing).setup().get();
            assertTrue(shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl().startsWith(url));
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("JSONException"));

        // native news (0x02) open the one-page detail and are marked read, in the row and the store
        Intent detail = tapRow(0);
        assertEquals(NewsOnePageDetailActivity.class.getName(), detail.getComponent().getClassName());
        Intent service;
        do {
            service = shadowOf(activity.getApplication()).getNextStartedService();
        } while (service.getComponent() == null
                || !LocalServiceSdk.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildIntentService(LocalServiceSdk.class, service).create().startCommand(0, 1);
        settle();
        ONewsScenario scenario = ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 8);
        assertTrue(NewsDbManager.getInstance().queryItem(scenario, "1027").get(0).isRead());
        assertTrue(((com.cmcm.onews.ui.item.LabelledNewsItem) adapter().getItemAt(0)).getModel().isRead());
        assertFalse(NewsDbManager.getInstance().queryItem(scenario, "1030").get(0).isRead());

        // web news (0x01) open the web detail; a host's web view proxy hears the page's titles, and
        // a link followed in the page loads there
        Intent web = tapRow(2);
        assertEquals(NewsWebViewDetailActivity.class.getName(), web.getComponent().getClassName());
        List<String> titles = new ArrayList<>();
        NewsSdk.INSTANCE.setWebViewClientProxy((com.cmcm.onews.sdk.WebViewEventListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{com.cmcm.onews.sdk.WebViewEventListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onReceivedTitle")) {
                        titles.add((String) a[1]);
                    }
                    return true;
                }));
        try {
            NewsWebViewDetailActivity page = Robolectric.buildActivity(NewsWebViewDetailActivity.class, web).setup().get();
            settle();
            WebView view = webView(page.getWindow().getDecorView());
            assertEquals("https://cn.news-host.example/news/detail?contentid=1028", shadowOf(view).getLastLoadedUrl());
            String link = "https://cn.news-host.example/news/detail?contentid=1030";
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, "军事新闻");
            assertEquals(link, shadowOf(view).getLastLoadedUrl());
            assertEquals("[军事新闻]", titles.toString());
        } finally {
            NewsSdk.INSTANCE.setWebViewClientProxy(null);
        }
    }

    @Test
    public void aVideoRowTakesTheRecycledRowOfABigImageNews() throws Exception {
        NewsSdk.INSTANCE.moveTabByIndex(4);
        settle();
        // both rows are of one view type, so the list hands the big image row to the video row
        View bigImageRow = adapter().getView(0, null, list());
        View videoRow = adapter().getView(3, bigImageRow, list());
        assertTrue(rowTexts(videoRow).toString(), rowTexts(videoRow).contains("军事视频新闻第3条"));
        // the bound video row listens for the player pause; the page's view gone, it listens no more
        assertEquals(1, pauseReceivers());
        NewsSdk.INSTANCE.moveTabByIndex(0);
        settle();
        assertEquals(0, pauseReceivers());
    }

    private int pauseReceivers() {
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w
                : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction("player_pause") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aZeroAdIntervalFromTheCloudGivesOneAdSlot() throws Exception {
        File config = new File(activity.getFilesDir(), "cloudconfig.json");
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write("{\"hom_list_ad\": {\"ad_show_interval\": 0}}".getBytes("UTF-8"));
        }
        AppConfig.init(activity);
        try {
            List<com.cmcm.onews.model.NewsItem> news = new ArrayList<>();
            for (NewsItem item : adapter().getItems()) {
                if (!(item instanceof AdItem)) {
                    news.add(((LabelledNewsItem) item).getModel());
                }
            }
            RemoteLoadResult batch = new RemoteLoadResult();
            batch.setItems(news);
            batch.setScenario(ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 0));
            List<String> kinds = new ArrayList<>();
            for (NewsItem item : ItemFactory.createItems(activity, batch)) {
                kinds.add(item.getClass().getSimpleName());
            }
            assertEquals(news.size() + 1, kinds.size());
            assertEquals("AdItem", kinds.get(1));
        } finally {
            config.delete();
            AppConfig.init(activity);
        }
    }

    @Test
    public void videoRowOpensItsPageThatPlaysShowsRelatedNewsAndEarnsTheRedPacketWhilePlaying() throws Exception {
        VideoTestSupport.connect(ConnectivityManager.TYPE_WIFI);
        VideoTestSupport.media("http://video.app.example/media/v1006.mp4", 75000);
        // a player that an earlier test cached belongs to that test's page
        GGPlayerManager.getInstance().takeCachedPlayer(null, null);
        NewsSdk.INSTANCE.moveTabByIndex(4);
        settle();
        adapter().getView(3, null, list()).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        NewsVideoDetailActivity page = Robolectric.buildActivity(NewsVideoDetailActivity.class, video).setup().get();
        settle();

        // the video plays under its title; the channel's other news (news/recommend) below it
        assertEquals("军事视频新闻第3条", ((TextView) page.findViewById(R.id.video_title_tv)).getText().toString());
        assertTrue(((GGYouTubeVideoPlayerView) page.findViewById(R.id.video_player)).isPlaying());
        List<View> related = new ArrayList<>();
        collect(page.getWindow().getDecorView(), ONewsSdkRelatedView.class, related);
        assertEquals(3, related.size());
        assertTrue(texts(related.get(2)).contains("军事要闻第4条"));

        // each second of play adds the timer's coins and fills the ring; the full ring claims the
        // video red packet from the task server
        assertTrue(PreferenceStore.getVideoPlayTime() >= CoinTimer.stepCoins);
        RedPacketView ring = page.findViewById(R.id.red_packet_view);
        ImageView packet = page.findViewById(R.id.red_packet_src_view);
        VideoTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // the answer sets the image on the main thread as it idles
            return packet.getDrawable() != null
                    && shadowOf(packet.getDrawable()).getCreatedFromResId() == R.drawable.ic_packet_get;
        });
        assertEquals(ring.getMaxProgress(), ring.getNowProgress());
        ring.stop(); // its drawing thread, which the page never stops
    }

    @Test
    public void videoCoinsGrowOneStepASecondWhenPlayIsPausedAndResumedWithinTheSecond() throws Exception {
        com.cmcm.onews.model.NewsItem video = new com.cmcm.onews.model.NewsItem();
        video.setDuration(60);
        CoinTimer timer = new CoinTimer(video);
        timer.reset();
        // the player's play, pause and play events, all before the first second ends
        timer.resume();
        timer.pause();
        timer.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        timer.pause();
        assertEquals(CoinTimer.stepCoins, PreferenceStore.getVideoPlayTime());
    }

    @Test
    public void nativeDetailShowsTheBodyRelatedNewsAndReportsTheReadingTime() throws Exception {
        NewsSdk.INSTANCE.moveTabByIndex(4);
        settle();
        Intent intent = tapRow(0);
        ActivityController<NewsOnePageDetailActivity> controller =
                Robolectric.buildActivity(NewsOnePageDetailActivity.class, intent).setup();
        settle();
        Activity detail = controller.get();
        WebView web = webView(detail.getWindow().getDecorView());
        assertEquals("file:///android_asset/onews__template.html", shadowOf(web).getLastLoadedUrl());

        // the template has loaded: the article's body comes from news/detail through the bridge
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/onews__template.html");
        Object bridge = shadowOf(web).getJavascriptInterface("news");
        String article = "";
        for (int i = 0; i < 10 && !article.contains("军事大图新闻第1条正文"); i++) {
            settle();
            article = (String) bridge.getClass().getMethod("getArticle").invoke(bridge);
        }
        assertTrue(article, article.contains("军事大图新闻第1条正文"));

        // the related news (news/recommend: the channel's other news) below it; a tap opens one
        List<View> relatedViews = new ArrayList<>();
        for (int i = 0; i < 10 && relatedViews.isEmpty(); i++) {
            settle();
            collect(detail.getWindow().getDecorView(), ONewsSdkRelatedView.class, relatedViews);
        }
        assertEquals(3, relatedViews.size());
        assertTrue(texts(relatedViews.get(2)).toString(), texts(relatedViews.get(2)).contains("军事要闻第4条"));
        // the page's two ads (above the body, among the related news) are reported as seen
        awaitAdShown("3527101");
        awaitAdShown("3527102");
        relatedViews.get(2).performClick();
        settle();
        Intent related = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsOnePageDetailActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("1030", ((com.cmcm.onews.model.NewsItem) related.getSerializableExtra(":news")).getContentId());

        // leaving the page reports how long it was read
        controller.pause();
        JSONObject report = awaitReport("1027", "dwelltime");
        assertNotNull(report);
    }

    /** The first report the news stand-in kept whose data names the content id and the key. */
    private static JSONObject awaitReport(String contentId, String key) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONArray reports = new JSONArray(get("https://cn.news-host.example/news/report/list"));
            for (int j = 0; j < reports.length(); j++) {
                String data = reports.getJSONObject(j).optString("data");
                if (data.contains("\"" + contentId + "\"") && data.contains("\"" + key + "\"")) {
                    return reports.getJSONObject(j);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no report for " + contentId);
    }

    /** The report stand-in lists an ad view report's impression (action 3) for the position. */
    private static void awaitAdShown(String posId) throws Exception {
        String rows = "[]";
        for (int i = 0; i < 50 && "[]".equals(rows); i++) {
            InfocStore.flush();
            Thread.sleep(100);
            rows = get("http://report.example/c/list?table=cmnewscn_adsdk_view&action=3&posid=" + posId);
        }
        assertFalse(posId, "[]".equals(rows));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
