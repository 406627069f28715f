/*
 * Plays a reward video through TTRewardVideoAdManager with a listener that records each callback
 * as a word, then compares the recorded order. The network helper sets the active connection type
 * before playing. On mobile data a NetWarnDialog appears, and play clicks its confirm button,
 * after which the video runs as it does on Wi-Fi. The Wi-Fi test also polls the report server for
 * the show event that the play sent.
 */
package com.cmcm.stimulate.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cm.base.infoc.util.NetworkUtils;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A reward video as the task tab plays it for coins: the video loads through the ad SDK (the
 * Pangle stand-in), shows, plays to its end, and the caller hears the reward verified before the
 * close, where its coin flow takes over; its show report reaches the report stand-in. On mobile data
 * the user confirms first.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    /**
     * Replaces the shadow ConnectivityManager's active network as a connected one of the given
     * type; this type is what decides whether the confirm dialog appears.
     */
    private static void network(Activity activity, int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static List<String> play(Activity activity, boolean confirm) throws InterruptedException {
        // Callbacks append in arrival order, so the final string shows both which events fired and
        // in what sequence.
        final List<String> events = new ArrayList<>();
        TTRewardVideoAdManager.getInstance().playADVideo(activity, TTRewardVideoAdManager.TYPE_REWARDAD, 10,
                new TTVideoAdListener() {
                    @Override
                    public void onAction(Object... args) {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        events.add("reward " + rewardVerify);
                    }

                    @Override
                    public void onVideoComplete() {
                        events.add("complete");
                    }

                    @Override
                    public void onVideoAdClose() {
                        events.add("close");
                    }

                    @Override
                    public void onVideoAdShow() {
                        events.add("show");
                    }

                    @Override
                    public void onVideoAdClick() {
                        events.add("click");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        events.add("error " + code);
                    }
                });
        if (confirm) {
            // getLatestDialog is read right after playADVideo returns, so the warning dialog must
            // already be showing by then.
            NetWarnDialog dialog = (NetWarnDialog) ShadowDialog.getLatestDialog();
            dialog.mBtnSure.performClick();
        }
        // Stops on close, on any error entry, or after 200 rounds of about 10 ms. An error entry
        // keeps its code, so the assertion message shows it.
        for (int i = 0; i < 200 && !events.contains("close") && !events.toString().contains("error"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    @Test
    public void rewardVideoPlaysToItsEndAndTheRewardReachesTheCaller() throws Exception {
        LocalServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        network(activity, ConnectivityManager.TYPE_WIFI);
        assertEquals("[show, complete, reward true, close]", play(activity, false).toString());

        // RcvReport's show (ac 50) of the reward video (v 24), sent with the device's id
        String shows = "[]";
        // The show report can arrive after the close, so the list is polled every 100 ms for up to
        // 5 seconds until it is no longer the empty array.
        for (int i = 0; i < 50 && "[]".equals(shows); i++) {
            Thread.sleep(100);
            shows = NetworkUtils.httpGet("http://report.example/c/list?v=24&ac=50");
        }
        assertFalse(shows, "[]".equals(shows));
    }

    @Test
    public void onMobileDataTheUserConfirmsFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        network(activity, ConnectivityManager.TYPE_MOBILE);
        assertEquals("[show, complete, reward true, close]", play(activity, true).toString());
    }
}
