/*
 * Sends blocking GET requests to the news server and hands the bodies to the model parsers. Every
 * public method builds an ApiRequest, turns it into a URL and calls get. get returns null on any
 * failure, and the parsers receive that null. It runs on the calling thread, so callers need to be
 * off the main thread. A single shared instance is created lazily.
 */
package com.cmcm.onews.http;

import com.cmcm.onews.model.GroupListParser;
import com.cmcm.onews.model.NewsResponse;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.RssTimeOutConfig;
import com.cmcm.onews.model.UserResult;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The news server's client: GET {host}{path}{params}, answers as JSON with the header keys at the
 * top level and the news under "data".
 */
public class NewsApi {

    private static final int TIMEOUT_MS = 15000;
    private static NewsApi instance;

    /**
     * The request settings the app's base dependence may hand over.
     */
    public interface RequestCallback extends com.cmcm.onews.http.RequestCallback {
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized NewsApi getInstance() {
        if (instance == null) {
            instance = new NewsApi();
        }
        return instance;
    }

    public NewsResponse requestScenario(ONewsScenario scenario, ApiRequest request) {
        return requestScenarioOpt(scenario, request, false);
    }

    /**
     * A forced request asks the server not to answer from its cache.
     */
    public NewsResponse requestScenarioOpt(ONewsScenario scenario, ApiRequest request, boolean force) {
        if (force) {
            // The parameter is added to the caller's request object itself, so it stays set if the
            // request is reused.
            request.putParam("nocache", "1");
        }
        // A failed request gives parse a null body.
        return NewsResponse.parse(scenario, get(request.toUrl()));
    }

    /**
     * Recommended news for a content id (rawData), with the caller's extension parameter.
     */
    public NewsResponse requestScenarioById(ONewsScenario scenario, String rawData, String extend) {
        // The related request is sent without the no-cache flag.
        ApiRequest request = ApiRequest.createRelatedRequest();
        request.setScenario(scenario.getHexValue());
        request.setCType(scenario.getCType());
        request.setContentId(rawData);
        request.putParam("extend", extend);
        return requestScenario(scenario, request);
    }

    public UserResult fetchUserInfo(String code, String catename) {
        // The request is built on the video request with the code and category name added.
        ApiRequest request = ApiRequest.createVideoRequest();
        request.putParam("code", code);
        request.putParam("catename", catename);
        return UserResult.parse(get(request.toUrl()));
    }

    public GroupListParser fetchFlags() {
        GroupListParser parser = new GroupListParser();
        // The parser receives the raw body, or null if the request failed.
        parser.onResult(get(ApiRequest.createCityRequest().toUrl()));
        return parser;
    }

    public RssTimeOutConfig fetchSettings() {
        return RssTimeOutConfig.parse(get(ApiRequest.createTimeoutConfRequest().toUrl()));
    }

    public String fetchTextContent() {
        // Returns the channels body as raw text, or null if the request failed.
        return get(ApiRequest.createChannelsRequest().toUrl());
    }

    /**
     * The body of a 200 answer; null when the request fails.
     */
    String get(String url) {
        HttpURLConnection connection = null;
        try {
            if (SdkLog.enabled) SdkLog.debug("GET " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15 s, so one request can take about 30 s before failing: 15 s to
            // connect plus 15 s with no data read.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", "onews-sdk/" + ONewsSdk.SDK_VERSION);
            // Any status other than 200 gives null, including redirects and 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop copies 4 KB at a time until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Malformed URLs, I/O errors and timeouts are all logged and turned into null.
            SdkLog.logStackTrace(e.getStackTrace());
            return null;
        } finally {
            // The connection is closed on every path, including the early return and the failures.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
