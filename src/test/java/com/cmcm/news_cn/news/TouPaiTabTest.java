package com.cmcm.news_cn.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cm.gags.VideoDetailActivity;
import com.cm.gags.fragment.GagsVideoListFragment;
import com.cm.gags.util.NetWorkReceiver;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.onews.pulltorefresh.NewsListView;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.util.ChannelConfig;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.NewsPageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The TouPai tab of the news tab (NewsSdkHelper's feed, the tab at the TouPai scenario) against the video
 * stand-in: its list, an item played inline by a tap, and its full screen and return.
 */
@RunWith(RobolectricTestRunner.class)
public class TouPaiTabTest {

    private static void settle() throws InterruptedException {
        NewsFeedTest.settle();
    }

    @Test
    public void touPaiTabListsVideosPlaysOneInlineThenFullScreenAndBack() throws Exception {
        LocalServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "6f1c2d3e4a5b6c7d");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.app.example/media/v1001.mp4"),
                new ShadowMediaPlayer.MediaInfo(8000, 100));

        // the server's channel list kept as NewsSdk keeps it on a start (for product 1), which the
        // next start's tabs follow, TouPai among them
        FragmentActivity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsSdkHelper.init(first, first.getSupportFragmentManager());
        ChannelConfig.getInstance(app).setChannels(ONewsSdk.INSTANCE.requestChannels());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsSdkHelper.init(activity, activity.getSupportFragmentManager());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(NewsSdkHelper.getNewsTabView());
        root.addView(NewsSdkHelper.getNewsListView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        settle();
        NewsSdkHelper.startLoadNewsData();
        settle();
        assertEquals(NetWorkReceiver.NetType.NET_TYPE_WIFI, NetWorkReceiver.netType);

        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                NewsSdkHelper.getNewsListView().findViewById(R.id.news_sdk_viewpager);
        NewsPageAdapter pages = (NewsPageAdapter) pager.getAdapter();
        int touPai = pages.findTouPaiPosition();
        assertTrue(touPai >= 0);
        NewsSdk.INSTANCE.moveTabByIndex(touPai);
        settle();
        assertTrue(pages.getCurrentFragment() instanceof GagsVideoListFragment);

        // the first page of the stand-in's videos
        ListView list = (ListView) ((NewsListView) pages.getCurrentFragment().getView()
                .findViewById(R.id.news_list)).getRefreshableView();
        android.widget.ListAdapter videos = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(6, videos.getCount());

        // a tap on the first video's cover plays it in its row
        View row = list.getChildAt(list.getHeaderViewsCount());
        GGYouTubePlayerView player = row.findViewById(R.id.video_player);
        row.findViewById(R.id.top_cover).performClick();
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(player.isPlaying());

        // its full-screen button opens the detail player; leaving it plays the row again
        ((ViewGroup) player.getChildAt(0)).findViewById(R.id.btn_full_screen).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(!player.isPlaying());
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, started).setup().get();
        detail.finish();
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(player.isPlaying());
    }
}
