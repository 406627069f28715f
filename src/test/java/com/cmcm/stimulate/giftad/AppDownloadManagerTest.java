/*
 * Runs one gift app through the shared AppDownloadManager. The download from the local server
 * reports to a listener, the finished APK goes to the installer as a content URI, and
 * cancelDownload removes the download record. DownloadTestApp is restarted before each test and
 * finished after it.
 */
package com.cmcm.stimulate.giftad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cmcm.download.DownloadTestApp;
import com.cmcm.download.framework.DownloadDao;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift page's downloader, as GiftAdHelper's download runnable calls it: the app of a gift ad
 * is fetched from the stand-in, the page hears running and success, and the APK goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        DownloadTestApp.restart();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        DownloadTestApp.finish();
    }

    @Test
    public void giftAppIsDownloadedThenHandedToTheInstaller() throws Exception {
        // The page's ads JSON, parsed as GiftAdHelper does.
        GiftAd ad = new Gson().fromJson("{\"packageName\":\"com.example.reader\","
                + "\"downloadUrl\":\"http://app.example/download/com.example.reader.apk\"}", GiftAd.class);
        final List<String> heard = new ArrayList<>();
        // The listener only records callback names in the order heard, so the test can check which
        // came first and which came last.
        AppDownloadManager.getInstance().startDownload(ad, new AppDownloadManager.Listener() {
            public void success(GiftAd a) { heard.add("success"); }
            public void running(GiftAd a) { heard.add("running"); }
            public void failed(GiftAd a) { heard.add("failed"); }
        });
        // Waits by wall clock for up to 20 seconds, idling the main looper so callbacks posted
        // there reach the listener.
        long end = System.currentTimeMillis() + 20000;
        while (!heard.contains("success") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // running must be heard first and success last; a failed call heard anywhere is caught at
        // the end.
        assertEquals("running", heard.get(0));
        assertEquals("success", heard.get(heard.size() - 1));

        // Earlier starts are cleared so the next started activity is the installer's.
        shadowOf(app).clearNextStartedActivities();
        AppDownloadManager.getInstance().installApk(ad);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());

        AppDownloadManager.getInstance().cancelDownload(ad);
        // After the cancel, the database has no record left for the URL.
        assertNull(DownloadDao.queryByUrl(app, ad.getDownloadUrl()));
        assertTrue(heard.indexOf("failed") < 0);
    }
}
