/*
 * Drives the TouPai video page under Robolectric against LocalServer. openPage sets up the page
 * before attaching it: it handles the player manager's cache, a connected Wi-Fi network and a
 * media entry for the shadow media player. It then makes the page visible and settles, so the
 * first list load has run when the page is returned. The first test reads the list's wrapped
 * adapter and taps a row's cover, then polls the main looper until the inline player plays. It
 * then follows the full-screen intent and returns from it. The second test compares the server's
 * request counter before and after flings, so each scroll to the end must add exactly one request.
 */
package com.cmcm.news_cn.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cm.base.infoc.util.NetworkUtils;
import com.cm.gags.VideoDetailActivity;
import com.cm.gags.fragment.GagsVideoListFragment;
import com.cm.gags.util.NetWorkReceiver;
import com.cm.gags.view.GGPlayerManager;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.onews.pulltorefresh.NewsListView;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.model.ONewsScenario;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The TouPai tab's page (GagsVideoListFragment for the TouPai scenario, as the news tab's pager makes it) against the video
 * stand-in: its list, an item played inline by a tap, its full screen and return, and a load-more per scroll to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class TouPaiTabTest {

    /**
     * Delegates to NewsFeedTest's settle, so both feed tests let queued work finish the same way.
     */
    private static void settle() throws InterruptedException {
        NewsFeedTest.settle();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test because openPage and listPagesServed both reach LocalServer over
        // HTTP.
        LocalServer.ensureStarted();
    }

    /** The TouPai scenario's page as NewsPageAdapter.createFragment makes it for the tab, after its first load. */
    private static NewsBaseFragment openPage(FragmentActivity activity) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GGPlayerManager.getInstance().takeCachedPlayer(app, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi is set before the broadcast below, so receivers that read it classify
        // the net as Wi-Fi; the first test asserts this through NetWorkReceiver.netType.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers an 8000 ms duration and a 100 ms preparation delay for the row video's source,
        // so the shadow MediaPlayer can prepare and play that source when the row asks for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.app.example/media/v1001.mp4"),
                new ShadowMediaPlayer.MediaInfo(8000, 100));

        NewsSdkHelper.init(activity, activity.getSupportFragmentManager());
        // Sent after the network state is set, so whatever handles the connectivity broadcast sees
        // the connected Wi-Fi info.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NewsBaseFragment page = GagsVideoListFragment.newInstance(ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 48));
        // commitNow attaches the fragment synchronously, so its view exists before the visibility
        // hint and settle.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Marked visible to the user before settling; settle then gives the first load time to
        // complete before the page is returned.
        page.setUserVisibleHint(true);
        settle();
        return page;
    }

    private static int listPagesServed() throws Exception {
        // The server's answer to this address is its running count of list pages as text; trim
        // drops surrounding whitespace so parseInt accepts it.
        return Integer.parseInt(NetworkUtils.httpGet("http://api.video.example/video/list/count").trim());
    }

    @Test
    public void touPaiTabListsVideosPlaysOneInlineThenFullScreenAndBack() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsBaseFragment page = openPage(activity);
        assertEquals(NetWorkReceiver.NetType.NET_TYPE_WIFI, NetWorkReceiver.netType);

        // the first page of the stand-in's videos
        ListView list = (ListView) ((NewsListView) page.getView()
                .findViewById(R.id.news_list)).getRefreshableView();
        // The ListView wraps its adapter in a HeaderViewListAdapter because of header rows, so the
        // wrapped adapter counts videos alone: 6 on the first page.
        android.widget.ListAdapter videos = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(6, videos.getCount());

        // a tap on the first video's cover plays it in its row
        View row = list.getChildAt(list.getHeaderViewsCount());
        GGYouTubePlayerView player = row.findViewById(R.id.video_player);
        // getHeaderViewsCount skips the header rows, so the row used here is the first video;
        // clicking its cover starts playback asynchronously.
        row.findViewById(R.id.top_cover).performClick();
        // Up to 100 rounds of idling the main looper and sleeping 30 ms, about 3 seconds, until
        // the player reports playing.
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(player.isPlaying());

        // its full-screen button opens the detail player; leaving it plays the row again
        ((ViewGroup) player.getChildAt(0)).findViewById(R.id.btn_full_screen).performClick();
        // The full-screen click starts VideoDetailActivity from this activity;
        // getNextStartedActivity takes that intent off the shadow's queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        // The inline player must stop while the detail screen has the video.
        assertTrue(!player.isPlaying());
        // The detail screen is built from the captured intent and finished at once; the loop after
        // it waits as before for the row to play again.
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, started).setup().get();
        detail.finish();
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(player.isPlaying());
    }

    @Test
    public void listAsksForMoreOncePerScrollToItsEndNotOnEachLayout() throws Exception {
        // Read before openPage because the count runs across tests on the shared server, so only
        // differences are asserted.
        int served = listPagesServed();
        NewsBaseFragment page = openPage(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        ListView list = (ListView) ((NewsListView) page.getView().findViewById(R.id.news_list)).getRefreshableView();
        // The page's first load is exactly one request.
        assertEquals(served + 1, listPagesServed());

        // each fling to the end asks for the next page once: the seventh video, then an empty page, after
        // which the end stays in view and the list is laid out again (the load-more row hides) on its frames
        for (int pages = 2; pages <= 3; pages++) {
            // A fling of 20000 pixels per second reaches the list's end; thirty 100 ms looper
            // advances with sleeps let the scroll and the load-more it triggers finish.
            list.fling(20000);
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
            }
            // With pages at 2 and then 3, each fling adds exactly one request, so layout passes
            // repeated while the end stays visible must not ask again.
            assertEquals(served + pages, listPagesServed());
        }
        // Six videos from the first page plus one from the second; the empty third page adds none.
        assertEquals(7, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
