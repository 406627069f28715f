/*
 * Helpers the video tests share for driving asynchronous code under Robolectric. They poll the
 * main looper until a condition holds, set the active network and broadcast the change, register
 * stream lengths with the shadow media player, and read kept report rows back from the server.
 */
package com.cm.gags;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cm.base.infoc.util.NetworkUtils;
import com.cm.gags.util.NetWorkReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Waits, network type and media of the host that the video tests share. */
public final class VideoTestSupport {

    private VideoTestSupport() {
    }

    /** Runs the main looper until the condition holds (requests and parsing run on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second budget. Each round idles the main looper so posted callbacks run, then sleeps
        // 20 ms so worker threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails with an assertion
        // instead of returning quietly.
        assertTrue(condition.call());
    }

    /** The device's connection, announced to NetWorkReceiver as the system would. */
    public static void connect(int type) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // The receiver is registered before the broadcast so NetWorkReceiver sees this
        // CONNECTIVITY_ACTION. The idle delivers it before connect returns.
        NetWorkReceiver.register(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the host's media player finds at a stream URL: a video of the given length. */
    public static void media(String url, int durationMs) {
        // The second MediaInfo argument is the preparation delay in milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    /** The report rows the stand-in video server has kept, filtered by row values. */
    static List<Map<String, Object>> reports(String query) throws Exception {
        String json = NetworkUtils.httpGet("http://api.videoapp.example/video/report/list?" + query);
        // The TypeToken keeps the generic list-of-maps type at runtime for Gson.
        return new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
    }
}
