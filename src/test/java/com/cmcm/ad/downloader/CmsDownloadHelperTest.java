/*
 * Drives CmsDownloadHelper.handleDownloadAction the way an ad's download button would, then
 * watches the results through a task listener and the stored DownloadState rows. setUp starts the
 * local server and restarts the test app. It registers a listener that records each URL's last
 * reported state in the shared told map, selects Wi-Fi and deletes any stored task for URL, so
 * each test begins with no task for it. Tests call await, which polls told while idling the main
 * looper and then reads the stored row. lastStarted and awaitNotification read the Robolectric
 * shadows for started activities and posted notifications.
 */
package com.cmcm.ad.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.cmcm.ad.api.download.task.AdActionCallback;
import com.cmcm.ad.api.download.task.AdEvent;
import com.cmcm.ad.api.info.AdInfo;
import com.cmcm.download.DownloadTestApp;
import com.cmcm.download.framework.DownloadDao;
import com.cmcm.download.framework.DownloadListener2;
import com.cmcm.download.retry.RetryCache;
import com.cmcm.download.task.DownloadState;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * CmsDownloadHelper as an ad's download button drives it (handleDownloadAction with the ad and
 * its download callback), against the stand-in's download host.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsDownloadHelperTest {

    /**
     * PKG is the package every GameAd carries unless a test sets its pkg field. URL is the address
     * GameAd.getDownloadUrl builds for PKG, which the one-argument await and setUp's cleanup rely
     * on.
     */
    private static final String PKG = "com.example.game";
    private static final String URL = "http://app.example/download/com.example.game.apk";

    /**
     * Both are set again in every setUp. helper is whatever getInstance returns after the app
     * restart.
     */
    private Application app;
    private CmsDownloadHelper helper;
    // The last state each task's listeners were told, by URL.
    private static final Map<String, Integer> told = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // LocalServer answers the app.example download URLs used below, so it has to be running
        // before any handleDownloadAction call.
        LocalServer.ensureStarted();
        DownloadTestApp.restart();
        app = RuntimeEnvironment.getApplication();
        helper = CmsDownloadHelper.getInstance();
        // told is static, so it is cleared before the new listener is added; otherwise a state
        // left by an earlier test would satisfy await at once.
        told.clear();
        com.cmcm.download.DownloadManager2.getInstance().addTaskListener(new DownloadListener2() {
            @Override
            public void onTaskChanged(DownloadState state) {
                // States with no URL are skipped because told is keyed by URL. put overwrites, so
                // only the latest state per URL is kept, and a state that is quickly replaced can
                // be missed by await.
                if (state.getUrl() != null) {
                    told.put(state.getUrl(), state.getState());
                }
            }
        });
        // Wi-Fi is the default so that resuming goes ahead without the dialog that
        // resumeOnMobileDataAsksBeforeDownloading gets by switching to TYPE_MOBILE.
        network(ConnectivityManager.TYPE_WIFI);
        // A row left for URL by an earlier test is deleted, with true passed along with its URI,
        // so the first handleDownloadAction creates a new task instead of finding the old one.
        DownloadState old = DownloadDao.queryByUrl(app, URL);
        if (old != null) {
            DownloadDao.deleteTask(app, old.getUri(), true);
        }
    }

    /**
     * Makes type the active network in the ConnectivityManager shadow. The Wi-Fi slot gets the
     * same connected info when type is Wi-Fi and a disconnected Wi-Fi info otherwise, so a check
     * of the Wi-Fi entry agrees with a check of the active network.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(active);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? active
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Builds the callback a button passes in, holding an AdEvent with the given state. Every test
     * starts with state 0, which the tests use to start a download.
     */
    private static AdActionCallback button(int state) {
        AdActionCallback callback = new AdActionCallback();
        callback.setEvent(new AdEvent(state));
        return callback;
    }

    /**
     * Same as the two-argument form, for the default URL.
     */
    private static DownloadState await(int wanted) throws InterruptedException {
        return await(URL, wanted);
    }

    /**
     * Waits until the task's listeners (the download monitor first) have been told the state.
     */
    private static DownloadState await(String url, int wanted) throws InterruptedException {
        // Polls for up to 20 seconds. Each round idles the main looper so posted listener
        // callbacks run, checks told, then sleeps 50 ms. On timeout the error message includes the
        // stored row, showing where the task stopped.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Integer state = told.get(url);
            // state == wanted unboxes the Integer, which is why the null check has to come first.
            if (state != null && state == wanted) {
                return DownloadDao.queryByUrl(null, url);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("state " + wanted + " not reached: " + DownloadDao.queryByUrl(null, url));
    }

    /** Job 1: start, pause, resume and install, each from the button's state. */
    @After
    public void tearDown() {
        // Finishes the test app that setUp restarted, after every test whether it passed or
        // failed.
        DownloadTestApp.finish();
    }

    @Test
    public void downloadButtonStartsPausesResumesAndInstalls() throws Exception {
        // Trace of this test: state 0 starts the task. The helper's own event for URL is then set
        // to 1, so the next press pauses and the button shows 4. The press after that resumes, the
        // button goes back to 1, and the row reaches 3. A press with the state-3 callback then
        // starts the installer.
        AdActionCallback callback = button(0);
        helper.handleDownloadAction(callback, "108178", new GameAd(), "feed", false, true);
        // The row is read straight after the call, so handleDownloadAction must have stored the
        // task before returning.
        DownloadState started = DownloadDao.queryByUrl(app, URL);
        assertNotNull(started);
        // The callback takes over the event the helper tracks for URL, so state changes the helper
        // makes later can be seen through callback.
        callback.setEvent((AdEvent) helper.getTaskInfo(URL).getEvent());
        callback.getEvent().setState(1);

        helper.handleDownloadAction(callback, "108178", new GameAd(), "feed", false, true);
        // The button's event moves to 4 at once, but the stored state follows asynchronously. The
        // 300 ms sleep gives the pause time to take effect before await checks told.
        assertEquals(4, callback.getEvent().getState());
        Thread.sleep(300);
        assertEquals(4, await(4).getState());

        helper.handleDownloadAction(callback, "108178", new GameAd(), "feed", false, true);
        assertEquals(1, callback.getEvent().getState());
        DownloadState done = await(3);
        // A finished row must point at a non-empty file and carry the ad's package as its file
        // key.
        assertTrue(new File(done.getFilePath()).length() > 0);
        assertEquals(PKG, done.getFileKey());

        AdActionCallback finished = helper.getTaskInfo(URL);
        assertEquals(3, finished.getEvent().getState());
        // Earlier starts are dropped so that an older ACTION_VIEW cannot satisfy lastStarted if
        // this press starts nothing.
        shadowOf(app).clearNextStartedActivities();
        helper.handleDownloadAction(finished, "108178", new GameAd(), "feed", false, true);
        Intent install = lastStarted(Intent.ACTION_VIEW);
        // The installer gets the APK MIME type and a content URI rather than a file path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    /** Job 2: one running task shows 3333, two show 4444, on the "download" channel. */
    @Test
    public void runningDownloadsShowProgressAndBatchNotifications() throws Exception {
        // Two large apps: the stand-in holds their answers until the test lets them go.
        final CountDownLatch served = new CountDownLatch(1);
        // Each app gets its own route whose handler blocks on served for up to 20 seconds before
        // sending 2048 zero bytes. This keeps both downloads running at the same time until
        // served.countDown.
        GameAd first = new GameAd();
        first.pkg = "com.example.big1";
        GameAd second = new GameAd();
        second.pkg = "com.example.big2";
        for (GameAd ad : new GameAd[]{first, second}) {
            // The route matches host app.example and the path GameAd.getDownloadUrl builds for
            // each pkg, so the two ads are served by these handlers.
            LocalServer.getInstance().route("app.example", "/download/" + ad.pkg + ".apk", r -> {
                try {
                    served.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and still replies, so the download can complete
                    // even if the server thread is interrupted.
                    Thread.currentThread().interrupt();
                }
                return new LocalServer.Reply(200, "application/vnd.android.package-archive", new byte[2048]);
            });
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        helper.handleDownloadAction(button(0), "108178", first, "feed", false, true);
        helper.handleDownloadAction(button(0), "108178", second, "feed", false, true);

        // While both downloads are held, the single-task notification 3333 is expected first, then
        // the batch notification 4444; by then 3333 must be gone.
        Notification single = awaitNotification(nm, 3333);
        assertEquals("download", single.getChannelId());
        Notification batch = awaitNotification(nm, 4444);
        assertEquals("download", batch.getChannelId());
        assertNull(shadowOf(nm).getNotification(3333));

        // Releasing the latch lets both routes reply. Each URL is then awaited to state 3, after
        // which the batch notification must have been removed.
        served.countDown();
        for (GameAd ad : new GameAd[]{first, second}) {
            assertEquals(3, await(ad.getDownloadUrl(), 3).getState());
        }
        assertNull(shadowOf(nm).getNotification(4444));
    }

    /**
     * Runs the main looper one task at a time, sleeping 10 ms when it is idle, and checks for the
     * id after every step, for at most 400 rounds. Stepping singly lets the test see 3333 before a
     * later task replaces it with 4444.
     */
    private Notification awaitNotification(NotificationManager nm, int id) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Notification n = shadowOf(nm).getNotification(id);
            if (n != null) {
                return n;
            }
        }
        throw new AssertionError("no notification " + id);
    }

    /** Job 3: the finished APK goes to the installer; the install broadcast opens the app. */
    @Test
    public void finishedDownloadIsInstalledAndTheInstalledAppOpened() throws Exception {
        // After state 3 and the installer intent, installPackage registers PKG with a launcher
        // activity. ACTION_PACKAGE_ADDED is then broadcast for PKG, and the looper is idled so
        // receivers run.
        helper.handleDownloadAction(button(0), "108178", new GameAd(), "feed", false, true);
        DownloadState done = await(3);
        Intent install = lastStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());

        installPackage(PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();

        // The broadcast must launch the installed package, move the row to state 8 and delete the
        // downloaded APK.
        Intent launch = lastStarted(Intent.ACTION_MAIN);
        assertEquals(PKG, launch.getComponent().getPackageName());
        assertEquals(8, DownloadDao.queryByUrl(app, URL).getState());
        assertFalse(new File(done.getFilePath()).exists());

        // The button of an installed app opens it.
        AdActionCallback installed = helper.getTaskInfo(URL);
        // With state 8 on the button, a press launches the app instead of downloading.
        assertEquals(8, installed.getEvent().getState());
        helper.handleDownloadAction(installed, "108178", new GameAd(), "feed", false, true);
        assertEquals(PKG, lastStarted(Intent.ACTION_MAIN).getComponent().getPackageName());
    }

    /** Job 5: a failed download is retried by the retry queue; restart starts it anew. */
    @Test
    public void failedDownloadIsRetriedAndCanBeRestarted() throws Exception {
        // com.example.later is not served at first, so the task ends in state 5 with error code
        // 404, and its URL is held in RetryCache.
        GameAd later = new GameAd();
        later.pkg = "com.example.later";
        String url = later.getDownloadUrl();
        helper.handleDownloadAction(button(0), "108178", later, "feed", false, true);
        DownloadState failed = await(url, 5);
        assertEquals(404, failed.getErrorCode());
        assertTrue(RetryCache.getInstance().contains(url));

        // The file appears on the stand-in; the retry scheduler's next attempt fetches it.
        LocalServer.getInstance().route("app.example", "/download/com.example.later.apk",
                r -> new LocalServer.Reply(200, "application/vnd.android.package-archive", new byte[4096]));
        // Nothing calls the helper between the new route and this check, so a total of 4096 bytes
        // shows that the retry queue fetched the newly served file by itself.
        assertEquals(4096, await(url, 3).getTotalBytes());

        // Restart (state 5 on the button) drops the old task and downloads again.
        AdActionCallback restart = helper.getTaskInfo(url);
        // Setting 5 on the helper's event for the URL turns the next press into a restart, and the
        // new task must again reach 3.
        restart.getEvent().setState(5);
        helper.handleDownloadAction(restart, "108178", later, "feed", false, true);
        assertEquals(3, await(url, 3).getState());
    }

    /** Job 4: resuming on mobile data asks first; OK resumes the download. */
    @Test
    public void resumeOnMobileDataAsksBeforeDownloading() throws Exception {
        // The pause goes through DownloadDao rather than the button, and state 4 is awaited before
        // the active network becomes mobile data.
        AdActionCallback callback = button(0);
        helper.handleDownloadAction(callback, "108178", new GameAd(), "feed", false, true);
        DownloadState state = DownloadDao.queryByUrl(app, URL);
        DownloadDao.pause(app, state.getUri(), true);
        await(4);

        network(ConnectivityManager.TYPE_MOBILE);
        AdActionCallback paused = helper.getTaskInfo(URL);
        // On mobile data, pressing the paused button shows a dialog, and the stored state stays 4
        // until the dialog is answered.
        helper.handleDownloadAction(paused, "108178", new GameAd(), "feed", false, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(4, DownloadDao.queryByUrl(app, URL).getState());

        // Clicking the dialog's button1 sets the button's event to 1, and the download then runs
        // on to 3.
        Button ok = dialog.findViewById(com.cmcm.ad.R.id.button1);
        ok.performClick();
        assertEquals(1, paused.getEvent().getState());
        assertEquals(3, await(3).getState());
    }

    /**
     * Drains every activity start recorded on the application shadow and keeps the last one with
     * the given action, failing if none matches. Because it drains, a later call sees only starts
     * made after this one.
     */
    private Intent lastStarted(String action) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) {
                found = next;
            }
        }
        assertNotNull("no " + action + " activity started", found);
        return found;
    }

    /**
     * Registers pkg with the package manager shadow, plus a MainActivity that answers ACTION_MAIN
     * in CATEGORY_LAUNCHER, so a launch of the package can resolve.
     */
    private void installPackage(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** An app ad from the feed. */
    static class GameAd implements AdInfo {
        String pkg = PKG;

        public String getAdId() { return "ad-" + pkg; }
        public String getSource() { return "cm"; }
        public int getAdType() { return 1; }
        public int getWeight() { return 0; }
        public String getReportData() { return ""; }
        public String getExtraData() { return ""; }
        public void setSaveState(int state) { }
        public boolean shouldSkipRecord() { return false; }
        public void markHandled() { }
        public int getSourceType() { return 0; }
        public int getResType() { return 1; }
        public String getTitle() { return "Example " + pkg; }
        public String getDescription() { return "an app"; }
        public String getIconUrl() { return ""; }
        public String getImageUrl() { return ""; }
        public String getPackageName() { return pkg; }
        public String getDownloadUrl() { return "http://app.example/download/" + pkg + ".apk"; }
        public int getSugType() { return 0; }
        public int getIsAd() { return 1; }
        public boolean isHot() { return false; }
        public String getAppSize() { return "256K"; }
        public String getTipMessage() { return ""; }
        /**
         * Every call returns a new state-0 callback, not the one the helper tracks.
         */
        public AdActionCallback getDownloadTarget() { return button(0); }
    }
}
