/*
 * Runs NewsLoadTask and ScoreBoardLoadTask synchronously by calling doInBackground on the test
 * thread, with the SDK configured for each test in setUp. load takes one or more queries and gives
 * one result for them. cached reads a scenario's stored items back through a CacheQuery, so the
 * assertions check both what a load returned and what it stored. Each test uses its own scenario,
 * so one test's stored rows do not show in another's cache reads.
 */
package com.cmcm.onews.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cm.olympic.cache.NewsScenarioCache;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.NewsResponse;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.storage.NewsDbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The feed's loads as the news list asks for them (NewsLoadTask with the list's queries), against
 * the news stand-in server: pages of news/fresh stored in onews.db through ONewsProvider, the cache
 * and its TTL, refresh and load-more, and the article's detail and related news.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsLoadTaskTest {

    @Before
    public void setUp() throws Exception {
        // The loads reach LocalServer over HTTP.
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // Configured before every test because ONewsSdk.INSTANCE is shared; useDomestic follows so
        // it applies to the context just set.
        ONewsSdk.INSTANCE.setProductId("20").setContext(app).setBaseDependence(new NewsScenarioCache())
                .setChannelId(0).setLogLevel(0);
        ONewsSdk.INSTANCE.useDomestic(app);
    }

    private static NewsLoadResult load(NewsRequest... queries) {
        // Calling doInBackground directly runs the load on this thread and returns its result with
        // no executor.
        return new NewsLoadTask().doInBackground(queries);
    }

    private static List<NewsItem> cached(ONewsScenario scenario) {
        // Reads the scenario's stored items in their stored order.
        return load(new CacheQuery(scenario)).getItems();
    }

    @Test
    public void firstPageIsFetchedParsedAndStored() {
        ONewsScenario scenario = ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 16);
        NewsLoadResult result = load(new BaseQuery(scenario).setRefresh(true).buildFirstRequest());

        // Three items on this scenario's first page; the first is checked field by field as
        // parsed.
        assertEquals(3, result.getItems().size());
        NewsItem first = result.getItems().get(0);
        assertEquals("1024", first.getContentId());
        assertTrue(first.getTitle().startsWith("热点"));
        assertEquals("0x02", first.getAction());
        assertEquals("https://cn.news-host.example/news/img/1024.png", first.getHeadImage());

        List<NewsItem> stored = cached(scenario);
        assertEquals(3, stored.size());
        assertEquals("1024", stored.get(0).getContentId());
        // Stored items get seq numbers from 1 in page order, so the third has seq 3.
        assertEquals(1, stored.get(0).getSeq());
        assertEquals(3, stored.get(2).getSeq());
        NewsHeaderTable header = NewsDbManager.getInstance().queryHeader(scenario);
        // The header records no further pages and page token 3 from this response.
        assertFalse(header.hasMore());
        assertEquals("3", header.getPageToken());
    }

    @Test
    public void secondLoadReadsTheCacheWithinTtlThenRefreshAndMoreAskTheServer() {
        ONewsScenario scenario = ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 0);
        // Fills the cache, which starts the TTL window used below.
        load(new BaseQuery(scenario).setRefresh(true).buildFirstRequest());

        // within the TTL the list's first load gives the cached page and asks nothing of the server
        CacheQuery cacheQuery = new CacheQuery(scenario);
        cacheQuery.setCount(20);
        // Passed together, the cache query and the first-page request give the 10 stored items.
        NewsLoadResult again = load(cacheQuery, new BaseQuery(scenario).setRefresh(true).buildFirstRequest());
        assertEquals(10, again.getItems().size());
        // Asked of the server directly, the same first page comes back empty and without a network
        // error.
        RemoteLoadResult remote = NewsLoadTask.loadRemote(new BaseQuery(scenario).buildFirstRequest());
        assertTrue(remote.getItems().isEmpty());
        assertFalse(remote.isNetworkError());

        // pull to refresh: the news this device has not had yet, stored before the cached ones
        NewsLoadResult newer = load(new BaseQuery(scenario).setRefresh(false).buildRefreshRequest());
        // Four newer items come back, 1011 first; stored ahead of the 10 cached ones they make 14,
        // with negative seqs so they come before seq 1.
        assertEquals(4, newer.getItems().size());
        assertEquals("1011", newer.getItems().get(0).getContentId());
        List<NewsItem> stored = cached(scenario);
        assertEquals(14, stored.size());
        assertEquals("1011", stored.get(0).getContentId());
        assertTrue(stored.get(0).getSeq() < 0);

        // load more after the last item: cached items first, then the server's page at that offset
        BaseQuery more = new BaseQuery(scenario).setLoadMore(true, 5, 10);
        // With 5 and 10 the result is five items from the cache, starting at 1006.
        NewsLoadResult fromCache = load(more.buildMoreRequest());
        assertEquals(5, fromCache.getItems().size());
        assertEquals("1006", fromCache.getItems().get(0).getContentId());
        // With 10 and 10 the server gives the last 4 items and marks that no more follow.
        RemoteLoadResult end = NewsLoadTask.loadRemote(new BaseQuery(scenario).setLoadMore(true, 10, 10).buildMoreRequest());
        assertEquals(4, end.getItems().size());
        assertTrue(end.isNoMore());
    }

    @Test
    public void twoPagesLoadedMoreOneAfterTheOtherAreStoredWithTheirOwnSeqs() throws Exception {
        ONewsScenario scenario = ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 5);
        // Both pages are saved with the same load-more request, so the second must continue the
        // seqs after the first instead of starting again.
        BaseQuery more = new BaseQuery(scenario).setLoadMore(true, 0, 10).buildMoreRequest();
        NewsResponse first = NewsResponse.parse(scenario, "{\"ret\":0,\"data\":[{\"contentid\":\"2001\"},{\"contentid\":\"2002\"}]}");
        NewsResponse second = NewsResponse.parse(scenario, "{\"ret\":0,\"data\":[{\"contentid\":\"2003\"},{\"contentid\":\"2004\"}]}");
        NewsDbManager.getInstance().saveNewsPage(first, more);
        NewsDbManager.getInstance().saveNewsPage(second, more);
        // the list anchors its next load-more on the last item's seq as soon as the page comes back
        assertEquals(4, second.getItems().get(1).getSeq());

        List<NewsItem> stored = cached(scenario);
        // Polls up to 100 times with 20 ms sleeps, since the rows may reach the database after
        // saveNewsPage returns.
        for (int i = 0; i < 100 && stored.size() < 4; i++) {
            Thread.sleep(20);
            stored = cached(scenario);
        }
        assertEquals(4, stored.size());
        for (int i = 0; i < 4; i++) {
            // Stored order and seq follow save order: 2001 has seq 1 through 2004 with seq 4.
            assertEquals("200" + (i + 1), stored.get(i).getContentId());
            assertEquals(i + 1, stored.get(i).getSeq());
        }
    }

    @Test
    public void detailBringsTheBodyIntoTheStoredRowAndRecommendTheChannelsOtherNews() {
        ONewsScenario scenario = ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 2);
        load(new BaseQuery(scenario).buildFirstRequest());
        // The list load leaves the stored row's body empty.
        assertEquals("", cached(scenario).get(0).getBody());

        ScoreBoardQuery query = new ScoreBoardQuery(scenario);
        query.getIds().add("1019");
        RemoteLoadResult detail = new ScoreBoardLoadTask().doInBackground(query);
        String body = detail.getItems().get(0).getBody();
        assertTrue(body, body.contains("<img src=\"https://cn.news-host.example/news/img/1019.png\"/>"));
        // The body returned is the one now stored in this scenario's row for 1019.
        assertEquals(body, NewsDbManager.getInstance().queryItem(scenario, "1019").get(0).getBody());

        // Asks for up to 5 related items; only 2 come back, and none of them is the article
        // itself.
        NewsLoadResult related = load(new TypedRelatedQuery(scenario).configureWithCount("1019", (byte) 2, 5));
        assertEquals(2, related.getItems().size());
        for (NewsItem item : related.getItems()) {
            assertFalse("1019".equals(item.getContentId()));
        }
    }

    @Test
    public void unknownContentGivesNoDetailAndNoRelatedNews() {
        ONewsScenario scenario = ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 3);
        ScoreBoardQuery query = new ScoreBoardQuery(scenario);
        query.getIds().add("9999");
        // An unknown id gives empty lists, not an error, for both the detail load and the related
        // load.
        assertTrue(new ScoreBoardLoadTask().doInBackground(query).getItems().isEmpty());
        assertTrue(load(new TypedRelatedQuery(scenario).configureDefault("9999", (byte) 3)).getItems().isEmpty());
    }
}
