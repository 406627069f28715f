/*
 * Process-wide singleton that owns one Volley RequestQueue and posts report requests built as
 * ReportVolleyRequest from a url, method code and parameter map. Each method does nothing when the
 * url is empty or the parameters are null or empty. On a successful response, sendAndCache and
 * sendAndDelete move a NewsDbManager counter update onto AsyncExecutor, while sendReport ignores
 * the response.
 */
package com.cmcm.onews.report3;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.net.volley.request.ReportVolleyRequest;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.NewsDbManager;
import com.cm.olympic.util.AsyncExecutor;

import java.util.List;
import java.util.Map;

public class ReportSender {
    private static ReportSender sInstance = null;
    private RequestQueue requestQueue;

    /**
     * The first context passed in creates the instance. Later calls return it whatever context
     * they pass.
     */
    public static synchronized ReportSender getInstance(Context context) {
        ReportSender reportSender;
        synchronized (ReportSender.class) {
            if (sInstance == null) {
                synchronized (ReportSender.class) {
                    if (sInstance == null) {
                        sInstance = new ReportSender(context);
                    }
                }
            }
            reportSender = sInstance;
        }
        return reportSender;
    }

    private ReportSender(Context context) {
        // The application context keeps the queue from holding on to the caller's context.
        this.requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void sendAndCache(String url, int method, final Map<String, Object> params, final ONewsScenario scenario, final List<String> idList) {
        // An empty url, null params or empty params mean no request and no database update.
        if (!TextUtils.isEmpty(url) && params != null && params.size() > 0) {
            ReportVolleyRequest request = ((ReportVolleyRequest) ((ReportVolleyRequest) new ReportVolleyRequest().setUrl(url).setMethod(method)).setParams(params)).setListener(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley delivers responses on the main thread, so the database write is moved
                    // to the long-running executor.
                    AsyncExecutor.executeLongTime(new Runnable() {
                        @Override
                        public void run() {
                            // Increments show times for every id in idList within scenario. It
                            // runs only after a successful response.
                            NewsDbManager.getInstance().incrementShowTimes(scenario, idList);
                        }
                    });
                }
            });
            this.requestQueue.add(request.build());
        }
    }

    public void sendAndDelete(String url, int method, final Map<String, Object> params, final ONewsScenario scenario, final List<String> idList) {
        if (!TextUtils.isEmpty(url) && params != null && params.size() > 0) {
            ReportVolleyRequest request = ((ReportVolleyRequest) ((ReportVolleyRequest) new ReportVolleyRequest().setUrl(url).setMethod(method)).setParams(params)).setListener(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AsyncExecutor.executeLongTime(new Runnable() {
                        @Override
                        public void run() {
                            // Same flow as sendAndCache, but it increments click times instead of
                            // show times.
                            NewsDbManager.getInstance().incrementClickTimes(scenario, idList);
                        }
                    });
                }
            });
            this.requestQueue.add(request.build());
        }
    }

    public void sendReport(String url, int method, Map<String, Object> params) {
        if (!TextUtils.isEmpty(url) && params != null && params.size() > 0) {
            // The url is logged only in debug builds.
            if (SdkLog.DEBUG) {
                SdkLog.log(url);
            }
            // The listener does nothing, so the report is sent without any follow-up on the
            // response.
            ReportVolleyRequest request = ((ReportVolleyRequest) ((ReportVolleyRequest) new ReportVolleyRequest().setUrl(url).setMethod(method)).setParams(params)).setListener(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            });
            this.requestQueue.add(request.build());
        }
    }
}
