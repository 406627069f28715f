/*
 * Resolves a video page URL to a playable address by calling a remote lookup service. parse checks
 * the URL prefix and extracts vid. fetchSource then sends a Volley GET built with
 * VideoRequestParams and blocks the calling thread on the shared static lock. It wakes when a
 * response or error handler notifies it, or after 10 seconds. The outcome is copied into a fresh
 * VideoParseResult and delivered to the callback on the UI thread: resultCode 0 with videoUri on
 * success, -1 otherwise.
 */
package com.cm.gags.video.videoparser.remote;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.gags.common.AppContext;
import com.cm.gags.common.JsonUtil;
import com.cm.gags.common.UrlCodec;
import com.cm.gags.common.ThreadUtils;
import com.cm.gags.common.VideoParseResult;
import com.cm.gags.video.videoparser.KVideoSourceParser.ResultCallback;

import org.json.JSONObject;

public class VideoUrlParser {
    private static VideoUrlParser instance = null;
    private static final String QUERY_URL_FORMAT = "http://api.video.example/q?%s";
    private static Object lock = new Object();
    private static RequestQueue requestQueue = null;

    /**
     * Synchronized on the class so only one Volley queue is ever built, on the application
     * context.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppContext.getContext());
        }
        return requestQueue;
    }
    private static final String VIDEO_URL_PREFIX = "http://video.app.example/video?vid=";

    public static VideoUrlParser getInstance() {
        if (instance == null) {
            instance = new VideoUrlParser();
        }
        return instance;
    }

    public static String buildVideoUrl(String vid) {
        StringBuilder sb = new StringBuilder(VIDEO_URL_PREFIX);
        sb.append(UrlCodec.encode(vid));
        return sb.toString();
    }

    /**
     * Turns a "toupai:" link (toupai://video?vid=...) into its video's page URL, which the player
     * then parses like any other.
     */
    public static String parseUrl(String url) {
        return buildVideoUrl(getInstance().extractVid(url));
    }

    /**
     * Takes the text after the first "vid=" up to the next "&" or the end and passes it through
     * UrlCodec.decode: "...video?vid=abc&x=1" gives the substring "abc". Returns "" for an empty
     * URL and null when there is no "vid=".
     */
    private String extractVid(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String vidValue = null;
        int beginIndex = url.indexOf("vid=");
        if (beginIndex != -1) {
            int endIndex = url.indexOf("&", beginIndex);
            if (endIndex == -1) {
                endIndex = url.length();
            }
            vidValue = url.substring(beginIndex + 4, endIndex);
        }
        if (!TextUtils.isEmpty(vidValue)) {
            return UrlCodec.decode(vidValue);
        }
        return vidValue;
    }

    private void fetchSource(String vid, ResultCallback callback) {
        final ResultCallback resultCallback;
        final VideoParseResult parseResult;
        // The signed query string fills QUERY_URL_FORMAT's single %s.
        final String url = String.format(QUERY_URL_FORMAT, new Object[]{VideoRequestParams.build(vid)});
        VideoParseResult result = new VideoParseResult();
        // Marks the request as still pending
        result.resultCode = Integer.MAX_VALUE;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Method 0 is Volley's GET; Volley posts these listeners to the main thread by
                // default, so fetchSource has to run off the UI thread or the wait below could
                // only end by timing out.
                StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        String url = "";
                        try {
                            JSONObject jsonObj = JsonUtil.parseObject(response);
                            int ret = jsonObj.getInt("ret");
                            if (ret == 0) {
                                // Any ret other than 0, or a missing field, leaves url empty.
                                url = jsonObj.getJSONObject("data").getString("play_url");
                            }
                        } catch (Exception e) {
                            // A malformed response leaves the play URL empty
                        }
                        synchronized (VideoUrlParser.lock) {
                            // An empty play URL still notifies, so the waiter wakes at once and
                            // reports -1 rather than waiting out the timeout.
                            if (!TextUtils.isEmpty(url)) {
                                result.videoUri = Uri.parse(url);
                                result.resultCode = 0;
                            }
                            VideoUrlParser.lock.notify();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        synchronized (VideoUrlParser.lock) {
                            // On a network error resultCode stays at the sentinel, which the
                            // waiter turns into -1.
                            VideoUrlParser.lock.notify();
                        }
                    }
                });
                getRequestQueue().add(request);
            }
        });
        VideoParseResult resultEx = new VideoParseResult();
        // Wait up to 10 seconds for the request to finish
        synchronized (lock) {
            try {
                // The sentinel is read under the same lock the handlers take, so a response that
                // arrived before this point is seen here and its notify is not needed.
                if (result.resultCode == Integer.MAX_VALUE) {
                    lock.wait(10000);
                }
                // Still at the sentinel after waking means a timeout, a network error or an empty
                // play URL.
                if (result.resultCode == Integer.MAX_VALUE) {
                    resultEx.resultCode = -1;
                } else {
                    // Copied into resultEx so the callback never sees the sentinel value.
                    resultEx.resultCode = result.resultCode;
                    resultEx.videoUri = result.videoUri;
                }
            } catch (InterruptedException e) {
            }
        }
        resultCallback = callback;
        parseResult = resultEx;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultCallback.onResult(parseResult);
            }
        });
    }

    public boolean parse(String url, final ResultCallback callback) {
        // url must be non-null; false means the URL is not handled here, and the caller then
        // reports a null result itself.
        if (!url.contains(VIDEO_URL_PREFIX)) {
            return false;
        }
        String vid = extractVid(url);
        // A matching URL with no vid value still gets a callback, with resultCode -1, and parse
        // still returns true.
        if (!TextUtils.isEmpty(vid)) {
            fetchSource(vid, callback);
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoParseResult parseResult = new VideoParseResult();
                    parseResult.resultCode = -1;
                    callback.onResult(parseResult);
                }
            });
        }
        return true;
    }
}
