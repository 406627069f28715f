/*
 * Checks the SDK's two start-up fetches against the local server: the request settings and the
 * channel list. The settings must also be kept as the very same object the SDK returns. setUp must
 * configure the singleton, context first and then useDomestic, before either call.
 */
package com.cmcm.onews.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.cm.olympic.cache.NewsScenarioCache;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.onews.model.RssTimeOutConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's start-up requests, as the news tab's set-up makes them: the request settings of
 * rss/toconf and the channel list of news/channels, from the news stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ONewsSdkTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The setters chain on the one shared INSTANCE, so every test class in the JVM sees the
        // last values set. The context is set here before useDomestic receives the app.
        ONewsSdk.INSTANCE.setProductId("20").setContext(app).setBaseDependence(new NewsScenarioCache())
                .setChannelId(0).setLogLevel(0);
        ONewsSdk.INSTANCE.useDomestic(app);
    }

    @Test
    public void startUpConfigAndChannelsComeFromTheServer() throws Exception {
        RssTimeOutConfig config = ONewsSdk.INSTANCE.getTimeOutConfig();
        assertEquals(300, config.getInterval());
        assertEquals(15000, config.getTimeout());
        // This is assertSame, not equals: the config fetched above must be the object the SDK
        // keeps as its cached copy.
        assertSame(config, ONewsSdk.INSTANCE.getCachedRssTimeOutCfg());

        // requestChannels returns the raw response text. Its data array is expected to hold five
        // channels, and the first is checked by its display name.
        JSONArray channels = new JSONObject(ONewsSdk.INSTANCE.requestChannels()).getJSONArray("data");
        assertEquals(5, channels.length());
        assertEquals("推荐", channels.getJSONObject(0).getString("display_name"));
    }
}
