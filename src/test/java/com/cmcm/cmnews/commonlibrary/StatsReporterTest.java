/*
 * Checks that StatsReporter keeps each report as a file in the infoc cache directory and uploads
 * it, deleting the file only after a successful reply. The first test reports one row and reads it
 * from the cache. It then calls release to flush, waits with awaitUploaded until the cache is
 * empty and asks the local server what it received. The second points InfocConfig at a local
 * HttpServer that breaks off its first reply to the marked row and refuses later ones, and checks
 * that the row is sent again after each release. It then restores the endpoint so the row finally
 * uploads.
 */
package com.cmcm.cmnews.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.cm.base.infoc.InfocConfig;
import com.cm.base.infoc.InfocConstants;
import com.cm.base.infoc.KFile;
import com.cm.base.infoc.util.NetworkUtils;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A StatsReporter call from the started app becomes a kept row with the public data; the upload goes
 * to the stand-in infoc server (report.example through surefire's hosts file) and the row is dropped
 * only once the reply parses as a success.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    /**
     * Each kept report is one file in this directory, under the app's files directory.
     */
    private static File cacheDir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), InfocConstants.CACHE_DIR);
    }

    /**
     * Waits up to about 10 seconds, in 100 ms steps, for the directory to empty, then asserts that
     * it is empty.
     */
    private static void awaitUploaded() throws InterruptedException {
        for (int i = 0; i < 100 && cacheDir().list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, cacheDir().list().length);
    }

    @Test
    public void reportIsKeptWithPublicDataAndFlushUploadsIt() throws Exception {
        LocalServer.ensureStarted();
        // The nanoTime mark lets the test find its own row, and its own upload on the server,
        // among rows other tests leave.
        String mark = "t" + System.nanoTime();

        StatsReporter.getInstance().reportByteText((byte) 1, (byte) 2, mark);

        // Right after the call the row is already on disk. Its file name ends with the table name,
        // and its text holds the mark as tab_id and the device model.
        File[] kept = cacheDir().listFiles();
        assertEquals(1, kept.length);
        assertTrue(kept[0].getName().endsWith(".cmnewscn_news_ad"));
        String row = new String(KFile.readFile(kept[0]), "UTF-8");
        assertTrue(row, row.contains("tab_id=" + mark) && row.contains("model=" + Build.MODEL));

        // release flushes the kept rows. The server's list, filtered by tab_id, must then hold one
        // report for the cmnewscn_news_ad table whose body has item 2 and the model.
        StatsReporter.release();
        awaitUploaded();
        List<Map<String, Map<String, String>>> reports = new Gson().fromJson(
                NetworkUtils.httpGet("http://report.example/c/list?tab_id=" + mark), List.class);
        assertEquals(1, reports.size());
        assertEquals("cmnewscn_news_ad", reports.get(0).get("query").get("table"));
        Map<String, String> body = reports.get(0).get("body");
        assertEquals("2", body.get("item"));
        assertEquals(Build.MODEL, body.get("model"));
    }

    @Test
    public void failedOrRefusedUploadKeepsTheRowForALaterTry() throws Exception {
        LocalServer.ensureStarted();
        // Breaks off its first reply to the marked row midway, then refuses (result=0); hands the marked bodies to
        // the test (rows that other tests left may be uploaded too).
        String mark = "f" + System.nanoTime();
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which getAddress reads back to build the
        // endpoint.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/c/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            String text = body.toString("UTF-8");
            // A length of 0 means a chunked body. Throwing after the partial [common] therefore
            // leaves the client with a reply cut short.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            if (text.contains(mark)) {
                bodies.add(text);
                // Only marked requests are counted, so just the first marked request is broken
                // off; every other request gets result=0.
                if (requests.getAndIncrement() == 0) {
                    out.write("[common]".getBytes("UTF-8"));
                    out.flush();
                    throw new IOException("reply broken off");
                }
            }
            out.write("[common]\r\nresult=0\r\ntime=1".getBytes("UTF-8"));
            out.close();
        });
        refusing.start();
        InfocConfig config = InfocConfig.getInstance();
        // The old endpoint is saved so that finally can restore it, and stop the server, even if
        // an assertion fails. The release after that then uploads to the normal endpoint.
        String endpoint = config.getEndpoint();
        try {
            config.setEndpoint("http://127.0.0.1:" + refusing.getAddress().getPort() + "/c/");
            StatsReporter.getInstance().reportNamedFlag(mark, (byte) 1); // a forced event: sent at once
            assertTrue(bodies.poll(10, TimeUnit.SECONDS).contains(mark)); // broken off
            StatsReporter.release();
            assertTrue(bodies.poll(10, TimeUnit.SECONDS).contains(mark)); // kept after the failure; now refused
            StatsReporter.release();
            assertTrue(bodies.poll(10, TimeUnit.SECONDS).contains(mark)); // kept after the refusal
        } finally {
            config.setEndpoint(endpoint);
            refusing.stop(0);
        }
        StatsReporter.release();
        awaitUploaded();
        // The row that failed once and was refused once must finally reach the server, found by
        // its mark.
        assertTrue(NetworkUtils.httpGet("http://report.example/c/list?type_id=" + mark).contains(mark));
    }
}
