/*
 * Builds Volley requests to one API host and queues them. Each public method appends a fixed path
 * to the base URL and calls requestPost, which sends params as a JSON body through GsonRequest.
 * The listener receives either an OrderDuibaLoginBean or a Gson JsonObject, and errors go to the
 * error listener. All requests share one queue, made from the application context in the
 * constructor, and all carry the same tag.
 */
package com.cmcm.stimulate.giftad;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class NetworkInterfaces {


    /**
     * Created once per instance; every request from this instance goes into it.
     */
    private RequestQueue mRequestQueue;

    private static final String URL = "https://api.example";

    private static final String TAG = "ANUM_REQUEST";


    /**
     * The application context is used so the queue does not keep an Activity alive.
     */
    public NetworkInterfaces(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * data is the full URL, and a null params sends no body. The retry policy arguments are, in
     * order, a 0 ms initial timeout, one retry and a backoff multiplier of 1.0.
     */
    private <T> void requestPost(String data, Class<T> clazz,
                                 Response.Listener<T> listener, Response.ErrorListener errorListener,
                                 JSONObject params) {

        GsonRequest gsonRequest = null;

        // method 1 is POST
        gsonRequest = new GsonRequest<T>(1, data, clazz,
                listener, errorListener, params == null ? null : params.toString());

        DefaultRetryPolicy policy = new DefaultRetryPolicy(0, 1, 1.0f);
        gsonRequest.setRetryPolicy(policy);
        // The shared tag lets RequestQueue.cancelAll(TAG) drop every request from this class at
        // once.
        gsonRequest.setTag(TAG);
        mRequestQueue.add(gsonRequest);
    }

    /**
     * Builds the URL as data + "?" + query and also hands query to GsonRequest as its body. Unlike
     * requestPost, it keeps Volley's default retry policy.
     */
    private <T> void requestGet(String data, Class<T> clazz,
                                Response.Listener<T> listener, Response.ErrorListener errorListener, String query) {

        GsonRequest gsonRequest = null;

        String url = data + "?" + query;

        // method 0 is GET
        gsonRequest = new GsonRequest<T>(0, url, clazz,
                listener, errorListener, query == null ? null : query);

        gsonRequest.setTag(TAG);
        mRequestQueue.add(gsonRequest);
    }


    /**
     * The reply is parsed into OrderDuibaLoginBean, so its JSON keys must match that class's field
     * names.
     */
    public void requestOrderDuibaLogin(Response.Listener<OrderDuibaLoginBean> listener, Response.ErrorListener errorListener, JSONObject params) {
        String url = URL;
        url += "/1/api/duiba/autologin";

        this.requestPost(url, OrderDuibaLoginBean.class, listener, errorListener, params);


    }

    /**
     * The reply is delivered as a raw Gson JsonObject for the caller to read.
     */
    public void postWithDraw(Response.Listener<JsonObject> listener, Response.ErrorListener errorListener, JSONObject params) {
        String url = URL;
        url += "/1/api/withdraw/do_wx";

        this.requestPost(url, JsonObject.class, listener, errorListener, params);

    }

    /**
     * Same flow as postWithDraw, on the list path.
     */
    public void postWithDrawRecordList(Response.Listener<JsonObject> listener, Response.ErrorListener errorListener, JSONObject params) {
        String url = URL;
        url += "/1/api/withdraw/list";

        this.requestPost(url, JsonObject.class, listener, errorListener, params);

    }

    /**
     * Same flow as postWithDraw, on the entry path.
     */
    public void postWithDrawConfig(Response.Listener<JsonObject> listener, Response.ErrorListener errorListener, JSONObject params) {
        String url = URL;
        url += "/1/api/withdraw/entry";

        this.requestPost(url, JsonObject.class, listener, errorListener, params);

    }

    /**
     * This path uses version segment 2 and a trailing slash, and is sent exactly as written.
     */
    public void qysReport(Response.Listener<JsonObject> listener, Response.ErrorListener errorListener, JSONObject params) {
        String url = URL;
        url += "/2/api/down_app/report/qys/";

        this.requestPost(url, JsonObject.class, listener, errorListener, params);

    }

    /**
     * Same flow as qysReport, but on a version 1 path.
     */
    public void baiduReport(Response.Listener<JsonObject> listener, Response.ErrorListener errorListener, JSONObject params) {
        String url = URL;
        url += "/1/api/down_app/report/bt/";

        this.requestPost(url, JsonObject.class, listener, errorListener, params);

    }

}
