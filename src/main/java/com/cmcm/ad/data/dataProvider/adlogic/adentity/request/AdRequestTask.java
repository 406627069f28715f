/*
 * Builds a query URL from the task's fields, runs one blocking HTTP GET on a shared cached thread
 * pool, reads the body as UTF-8 and parses it with AdResponse. The three callbacks are hooks for
 * subclasses. The base onLoaded stores the request time in MarketStorage, so an override that
 * skips super skips that too. Settings and adCount must be set before start, since buildUrl reads
 * them on the pool thread.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adentity.request;

import android.net.Uri;
import android.os.Bundle;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.common.util.AdLog;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.response.AdResponse;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.response.AdVersionInfo;
import com.cmcm.ad.data.dataProvider.adlogic.dao.MarketStorage;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the ad server for a position's ads, off the caller's thread: GET {@value #URL} with the
 * position, page, counts, protocol version, host mid and package, and the caller's extras. The
 * answer reaches onLoaded (ret 0), onLoadError (another ret, or an answer that does not parse) or
 * onNetworkError, on the request's thread.
 */
public class AdRequestTask {
    public static final String URL = "http://ad.example/b/";
    private static final String TAG = "AdRequestTask";
    private static final int DEFAULT_TIMEOUT = 10000;
    /**
     * Shared by every task; a cached pool makes a new thread when all are busy and reuses idle
     * ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Public and read only when the URL is built, so a value set before start goes out as the n
     * parameter.
     */
    public int adCount = AdVersionInfo.DEFAULT_AD_COUNT;
    private final int page;
    private final int pageSize;
    private final String posId;
    private final Bundle extras;
    private int timeout;
    private int refreshType;
    private String requestKey;

    public AdRequestTask(int page, int pageSize, String posId, Bundle extras) {
        this.page = page;
        this.pageSize = pageSize;
        this.posId = posId;
        this.extras = extras;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    /**
     * Returns at once; every call submits another independent request.
     */
    public void start(Void... unused) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request();
            }
        });
    }

    private String buildUrl() {
        Uri.Builder b = Uri.parse(URL).buildUpon()
                .appendQueryParameter("posid", posId)
                .appendQueryParameter("pg", String.valueOf(page))
                .appendQueryParameter("ps", String.valueOf(pageSize))
                .appendQueryParameter("n", String.valueOf(adCount))
                .appendQueryParameter("v", AdVersionInfo.VERSION)
                .appendQueryParameter("mid", String.valueOf(ServiceLocator.getAdSdk().getSdkConfig().getMid()))
                .appendQueryParameter("pkg", ServiceLocator.getAdSdk().getHostInfo().getPackageName())
                .appendQueryParameter("refresh", String.valueOf(refreshType));
        // A null key is left out of the query entirely.
        if (requestKey != null) {
            b.appendQueryParameter("key", requestKey);
        }
        if (extras != null) {
            // Each value goes out through String.valueOf, and null values are skipped.
            // appendQueryParameter adds rather than replaces, so an extras key such as posid
            // yields a second posid parameter.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    b.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        return b.build().toString();
    }

    private void request() {
        String body;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
            // A timeout of 0 or below falls back to 10000 ms, used for both connecting and
            // reading.
            int t = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
            conn.setConnectTimeout(t);
            conn.setReadTimeout(t);
            // Any status other than 200 counts as a network error, and its body is never read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                onNetworkError();
                return;
            }
            // The body is read before finally disconnects, so the whole answer is in memory once
            // the connection closes.
            body = read(conn.getInputStream());
        } catch (IOException e) {
            AdLog.e(TAG, posId + " " + e);
            onNetworkError();
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        AdResponse response;
        // Parsing runs after the connection is gone. A body that is not a JSON object reports
        // onLoadError with null, so that hook must cope with a null response.
        try {
            response = AdResponse.parse(body);
        } catch (JSONException e) {
            onLoadError(null);
            return;
        }
        // A ret other than 0, including the -1 of an answer without ret, goes to onLoadError with
        // the parsed response.
        if (response.getRet() != 0) {
            onLoadError(response);
        } else {
            onLoaded(response);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads 4 KB at a time until the stream reports its end; try-with-resources closes the
            // stream even when a read throws.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Keeps when the position last had ads.
     */
    public void onLoaded(AdResponse response) {
        // Keyed by position id, and runs on the pool thread.
        MarketStorage.getInstance().saveRequestTime(posId, System.currentTimeMillis());
    }

    public void onNetworkError() {
    }

    public void onLoadError(AdResponse response) {
    }
}
