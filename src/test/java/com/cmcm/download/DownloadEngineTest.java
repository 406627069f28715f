/*
 * Drives the download engine end to end against the local server. setUp resets the engine's
 * singletons for this test's application and registers a listener that records every reported
 * state into seen, and await polls that list while running the main looper. The first test follows
 * an added request to state 3 and then deletes it, the second holds the server's answer open so it
 * can pause mid-transfer, and the third computes retry times on a bare task. tearDown must run
 * after each test so that work the engine scheduled cannot report into the next one.
 */
package com.cmcm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.cmcm.download.framework.DownloadDao;
import com.cmcm.download.framework.DownloadListener2;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.download.task.DownloadState;
import com.cmcm.download.task.DownloadTask;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

/**
 * The engine under DownloadManager2: a download of a file served by the stand-in, kept in the
 * download table and removed with its file; the retry delay of a task.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    static final String GAME_URL = "http://app.example/download/com.example.game.apk";

    private Application app;
    private final List<DownloadState> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // This must come before the listener is added, because restart drops the engine singleton
        // that addTaskListener registers on.
        DownloadTestApp.restart();
        app = RuntimeEnvironment.getApplication();
        DownloadManager2.getInstance().addTaskListener(new DownloadListener2() {
            @Override
            public void onTaskChanged(DownloadState state) {
                seen.add(state);
            }
        });
    }

    /**
     * Waits until the listeners have been told the task's state.
     */
    private DownloadState await(String url, int wanted) throws InterruptedException {
        // Polls for up to 30 s of wall time. Each round runs the main looper so that posted
        // callbacks reach the listener, then takes the latest state reported for this url. Only
        // when that latest state equals wanted does it return, and it returns the row stored in
        // the download table rather than the reported object, so an earlier match that a later
        // state replaced does not count.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadState last = null;
            for (DownloadState state : seen) {
                if (url.equals(state.getUrl())) {
                    last = state;
                }
            }
            if (last != null && last.getState() == wanted) {
                return DownloadDao.queryByUrl(null, url);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("state " + wanted + " not reached: " + DownloadDao.queryByUrl(null, url));
    }

    @After
    public void tearDown() {
        DownloadTestApp.finish();
    }

    @Test
    public void addedDownloadIsFetchedAndKept() throws Exception {
        DownloadRequest request = new DownloadRequest(GAME_URL);
        request.setFileName("com.example.game.apk");
        request.setResumable(true);
        request.setExtra("{\"pkg_name\":\"com.example.game\",\"title\":\"Example Game\"}");
        Uri uri = DownloadManager2.getInstance().addDownload(request, null);
        assertNotNull(uri);

        DownloadState done = await(GAME_URL, 3);
        File file = new File(done.getFilePath());
        // The stored total must equal the bytes on disk, and opening the file as a zip that has
        // its manifest entry shows that the content arrived whole.
        assertEquals(file.length(), done.getTotalBytes());
        try (ZipFile zip = new ZipFile(file)) {
            assertNotNull(zip.getEntry("AndroidManifest.txt"));
        }
        // The file key comes from pkg_name in the extra JSON, and the message carries the APK MIME
        // type.
        assertEquals("com.example.game", done.getFileKey());
        assertEquals(DownloadManager2.MIME_TYPE_APK, done.message);
        assertEquals(3, seen.get(seen.size() - 1).getState());
        assertTrue(seen.get(0).getState() == 1);

        // Deleting by url removes both the table row and the downloaded file.
        DownloadManager2.getInstance().deleteDownloadByUrl(GAME_URL);
        assertEquals(null, DownloadDao.queryByUrl(null, GAME_URL));
        assertTrue(!file.exists());
    }

    @Test
    public void pauseDuringATransferIsKeptWhenTheTransferEnds() throws Exception {
        String url = "http://app.example/download/com.example.held.apk";
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch asked = new CountDownLatch(1);
        // The route blocks the server thread until release is counted down, or for at most 20 s so
        // that a failed test leaves no thread hanging. asked tells the test that the request has
        // arrived, so the pause below lands while the transfer is still open.
        LocalServer.getInstance().route("app.example", "/download/com.example.held.apk", r -> {
            asked.countDown();
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new LocalServer.Reply(200, "application/vnd.android.package-archive", new byte[1024]);
        });
        DownloadRequest request = new DownloadRequest(url);
        request.setFileName("com.example.held.apk");
        Uri uri = DownloadManager2.getInstance().addDownload(request, null);
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        assertEquals(2, DownloadDao.queryByUri(null, uri, true).getState());

        DownloadManager2.getInstance().pauseDownload(uri, true);
        release.countDown();
        // This gives the worker time to read the 1024 bytes. The test then expects 4 to be the
        // last state reported, so the end of the transfer must not overwrite the pause.
        Thread.sleep(500);
        assertEquals(4, await(url, 4).getState());
    }

    @Test
    public void retryDelayStartsAtTheBaseForTheFirstTry() {
        DownloadTask task = new DownloadTask();
        task.lastTryTime = 1000;
        task.jitter = 0;
        task.retryCount = 0;
        // With no jitter, the next try is lastTryTime plus 30000 × (retryCount + 1) at these two
        // points: 1000 + 30000 = 31000 for count 0, and 1000 + 120000 = 121000 for count 3.
        assertEquals(1000 + 30000, task.getNextRetryTime());
        task.retryCount = 3;
        assertEquals(1000 + 30000 * 4, task.getNextRetryTime());
    }
}
