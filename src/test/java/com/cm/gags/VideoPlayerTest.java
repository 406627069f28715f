/*
 * Drives the inline video player from tap through play, pause, resume, completion and replay. It
 * also covers the mobile-data confirmation dialog, the error state for a source that cannot be
 * parsed, and both full-screen activities with their exit broadcasts. Each test fixes the network
 * type with connect and registers the stream length with media, so Robolectric's media player can
 * play the URL. It loads the video from the detail endpoint and builds the player from the real
 * list row layout. Playback advances only as the main looper runs, so tests step it with idleFor
 * or poll with await, and play reports are read back from the server's report list.
 */
package com.cm.gags;

import static com.cm.gags.VideoTestSupport.await;
import static com.cm.gags.VideoTestSupport.connect;
import static com.cm.gags.VideoTestSupport.media;
import static com.cm.gags.VideoTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cm.gags.dialog.BottomStyleDialog;
import com.cm.gags.video.player.GGPlayer;
import com.cm.gags.view.GGPlayerManager;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;
import com.cmcm.toupai.protocol.request_cn.VideoDetailRequest;
import com.cmcm.toupai.report.PlayerReportHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The inline player (GGYouTubePlayerView over GGPlayerManager, GGPlayer, GGPlayerCore and the engine
 * stand-in), its source parsing through the stand-in's q endpoint, full screen in VideoDetailActivity,
 * and the play reports that reach the stand-in video server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // confirmed is static and survives between tests, so it is cleared before each one. The
        // mobile-data test then sees it turn true only after the OK click.
        BottomStyleDialog.confirmed = false;
    }

    /** The video as the detail endpoint gives it. */
    private static ChannelVideoInfo video(String vid) throws Exception {
        AtomicReference<ChannelVideoInfoResponse> answer = new AtomicReference<>();
        VideoDetailRequest.createVideoDetailRequest("10", vid).request(new BaseRequest.Listener<ChannelVideoInfoResponse>() {
            @Override
            public void onSuccess(ChannelVideoInfoResponse result) {
                answer.set(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                // Any failure means the detail lookup for this vid did not succeed. answer stays
                // null, so at worst await times out and fails the test.
                throw new AssertionError(exception);
            }
        });
        await(() -> answer.get() != null);
        // The detail answer carries the single requested video at index 0.
        return answer.get().data.get(0);
    }

    /**
     * Each call builds a fresh Activity and inflates gags_video_list_item as its content. The
     * player in it gets its report helper and video info, plus a listener that ignores every
     * event, since the tests read state from the view itself.
     */
    private static GGYouTubePlayerView inlinePlayer(ChannelVideoInfo info) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.gags_video_list_item, null);
        activity.setContentView(row);
        GGYouTubePlayerView view = row.findViewById(R.id.video_player);
        view.setReportHelper(PlayerReportHelper.create("10", info));
        view.setVideoInfo(info);
        view.setPlayerViewEventListener(new GGYouTubePlayerView.PlayerViewEventListener() {
            @Override
            public void onUiEvent(com.cm.gags.video.player.PlayerControlListener.UiType type) {
            }

            @Override
            public void onPlayerStop() {
            }

            @Override
            public void onPlayClick() {
            }

            @Override
            public void onPlayerStart() {
            }
        });
        return view;
    }

    private static GGPlayer player(GGYouTubePlayerView view) {
        // The GGPlayer is taken to be the view's first child. Its seek bar, play button and state
        // are what the playback test inspects.
        return (GGPlayer) view.getChildAt(0);
    }

    @Test
    public void tapPlaysInlineThroughParsedSourceAndControlsPauseResumeAndReplay() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        ChannelVideoInfo info = video("v1003");
        // The video lasts 3000 ms. After 1500 ms of looper time the seek bar has moved, and a
        // later 3 s idle is enough to reach the end.
        media("http://video.app.example/media/v1003.mp4", 3000);
        GGYouTubePlayerView view = inlinePlayer(info);

        view.findViewById(R.id.top_cover).performClick();
        await(view::isPlaying);

        GGPlayer player = player(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(((SeekBar) player.findViewById(R.id.player_seek_bar)).getProgress() >= 1);
        View playButton = player.findViewById(R.id.btn_play);
        // The same button toggles playback. The first click pauses at once, and the second
        // resumes, which needs the looper to run, hence await.
        playButton.performClick();
        assertTrue(view.isPaused());
        playButton.performClick();
        await(view::isPlaying);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Once the video has ended the state is STATE_COMPLETE, and the next click on the same
        // button starts it again.
        assertEquals(GGPlayer.PlayerState.STATE_COMPLETE, player.getState());
        playButton.performClick();
        await(view::isPlaying);

        // Each report filter must match exactly one row for v1003 once the server has received it.
        await(() -> reports("ac=3&vid=v1003").size() == 1);
        await(() -> reports("ac=4&status=40&vid=v1003").size() == 1);
        await(() -> reports("ac=4&status=50&spct=100&vid=v1003").size() == 1);
    }

    @Test
    public void onMobileDataTheDialogAsksBeforePlaying() throws Exception {
        // On mobile data the tap opens BottomStyleDialog instead of starting playback.
        connect(ConnectivityManager.TYPE_MOBILE);
        ChannelVideoInfo info = video("v1001");
        media("http://video.app.example/media/v1001.mp4", 5000);
        GGYouTubePlayerView view = inlinePlayer(info);

        view.findViewById(R.id.top_cover).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BottomStyleDialog && dialog.isShowing());
        // Idling here shows that nothing starts playing behind the open dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isPlaying());

        // Only the OK button sets confirmed and lets playback begin.
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        assertTrue(BottomStyleDialog.confirmed);
        await(view::isPlaying);
    }

    @Test
    public void sourceTheParserDoesNotKnowEndsInTheErrorState() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        // Built from JSON rather than from the detail endpoint, with a URL on a host that has no
        // media registered. Parsing this source fails.
        ChannelVideoInfo info = new com.google.gson.Gson().fromJson(
                "{\"vid\":\"x1\",\"title\":\"elsewhere\",\"url\":\"http://elsewhere.example/watch/1\"}", ChannelVideoInfo.class);
        GGYouTubePlayerView view = inlinePlayer(info);

        view.findViewById(R.id.top_cover).performClick();
        TextView error = view.findViewById(R.id.iv_error);
        // The error text appears only after parsing has failed and the result has been posted
        // back, so the test polls for it.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(view.getResources().getString(R.string.video_play_error), error.getText().toString());
        assertFalse(view.isPlaying());
    }

    @Test
    public void fullScreenPlaysInDetailActivityAndLeavingIsBroadcast() throws Exception {
        // Mobile data, yet the detail activity reaches playing without any dialog click.
        connect(ConnectivityManager.TYPE_MOBILE);
        ChannelVideoInfo info = video("v1002");
        media("http://video.app.example/media/v1002.mp4", 5000);
        Context app = RuntimeEnvironment.getApplication();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records the intent on the list activity, and the test builds
        // VideoDetailActivity from that intent itself.
        VideoDetailActivity.start(list, info);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertNotNull(started);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, started).setup().get();
        GGYouTubePlayerView view = activity.findViewById(R.id.player_view);
        await(view::isPlaying);
        // The detail activity plays in full screen from the start.
        assertTrue(view.isFullScreen());

        boolean[] exited = {false};
        // The receiver is registered on the application context after playback has started, so
        // only the exit broadcast sets the flag.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exited[0] = true;
            }
        }, new IntentFilter(VideoDetailActivity.exitFullscreenAction));
        // Toggling full screen in this activity means leaving it. The activity finishes and
        // broadcasts exitFullscreenAction, and the idle delivers that broadcast.
        activity.onUiEvent(com.cm.gags.video.player.PlayerControlListener.UiType.UI_TYPE_FULLSCREEN);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(exited[0]);
        // After the activity finishes, GGPlayerManager still holds a cached player.
        assertTrue(GGPlayerManager.getInstance().hasCachedPlayer());
    }

    @Test
    public void feedVideoPlaysFullScreenFromItsBodyVideoAndLeavingIsBroadcast() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        media("http://video.app.example/media/v1004.mp4", 5000);
        com.cmcm.onews.model.NewsItem news = new com.cmcm.onews.model.NewsItem();
        news.setContentId("n-video-1");
        news.setTitle("Harbour at dawn");
        news.setDuration(240);
        // bodyVideos is a JSON array whose first url matches the URL registered with media above,
        // so the player can play it.
        news.setBodyVideos("[{\"url\":\"http://video.app.example/media/v1004.mp4\"}]");
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        VideoFullScreenActivity.start(feed, news);
        Intent started = shadowOf(feed).getNextStartedActivity();
        VideoFullScreenActivity activity = Robolectric.buildActivity(VideoFullScreenActivity.class, started).setup().get();
        com.cm.gags.view.GGYouTubeVideoPlayerView view = activity.findViewById(R.id.player_view);
        await(view::isPlaying);
        assertTrue(view.isFullScreen());

        boolean[] exited = {false};
        // This receiver is registered on the feed activity, not on the application.
        feed.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exited[0] = true;
            }
        }, new IntentFilter(VideoFullScreenActivity.exitFullscreenAction));
        // Same exit path as the detail activity, but with VideoFullScreenActivity's own action.
        activity.onUiEvent(com.cm.gags.video.player.PlayerControlListener.UiType.UI_TYPE_FULLSCREEN);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(exited[0]);
    }
}
