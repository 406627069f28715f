/*
 * Base for typed API calls. A subclass supplies the endpoint, its own form parameters and the
 * response class. request() checks connectivity, fills the shared device parameters and headers,
 * and queues a form-posting Gson request on one Volley queue for the whole process. Results reach
 * the caller's Listener, and transport errors, non-zero server codes and exceptions thrown by
 * onSuccess all end in onFailure. Caching is off for every request, and encryption follows
 * mIsEncrypt, which stays false in this class.
 */
package com.cmcm.toupai.protocol.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cm.gags.common.AppContext;
import com.cmcm.stimulate.turntable.Utils.DeviceInfoUtil;
import com.cmcm.toupai.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> {
    /**
     * Static, so one queue is created on first use and then shared by every instance of every
     * subclass.
     */
    private static RequestQueue sRequestQueue;
    /**
     * Private and never assigned in this class, so it stays false: doRequest passes false to
     * setEncrypt, and fillHeader adds no crypt header.
     */
    private boolean mIsEncrypt = false;

    /**
     * Builds the queue from the application context; the null check means every later call returns
     * the same queue.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(AppContext.getContext());
            sRequestQueue.start();
        }
        return sRequestQueue;
    }

    public void request(final Listener<T> listener) {
        request(1, listener); // 1 = POST
    }

    public void request(final int method, final Listener<T> listener) {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active or available network, nothing is queued and the listener gets a
        // ResponseException with code -1 at once.
        if (info != null && info.isAvailable()) {
            doRequest(method, listener);
        } else {
            BaseResponse.ResponseException e = new BaseResponse.ResponseException("没有网络连接", -1);
            if (listener != null) {
                listener.onFailure(e);
            }
        }
    }

    private void doRequest(int method, final Listener<T> listener) {
        // Fresh maps are made for each call. Shared values are filled before the subclass values,
        // so a subclass key replaces a shared one: a "v" put by fillParam replaces the "v"="1" set
        // by fillPublicParam.
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> header = new HashMap<String, String>();
        fillPublicParam(params);
        fillParam(params);
        fillCommonHeader(header);
        fillHeader(header);
        String url = getUrl();
        GsonPostParamsRequestEx<T> gsonRequestEx = new GsonPostParamsRequestEx<T>(method, url, new Response.Listener<T>() {
            @Override
            public void onResponse(T t) {
                // Only responses that extend BaseResponse are checked. A ret other than 0,
                // including text that getRet maps to -1, goes to onFailure, and onSuccess is not
                // called.
                if (t instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse)t;
                    try {
                        response.checkResponseAndThrow();
                    } catch (BaseResponse.ResponseException e) {
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                        return;
                    }
                }
                // Exceptions thrown inside the caller's onSuccess are caught here and reported
                // through onFailure, so onFailure can follow a partly run onSuccess.
                try {
                    if (listener != null) {
                        listener.onSuccess(t);
                    }

                } catch (Exception e) {
                    listener.onFailure(e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Failures that Volley reports at the transport level reach the listener as a
                // VolleyError.
                if (listener != null) {
                    listener.onFailure(arg0);
                }
            }
        }, getResponseType(), params, header);

        // Every call goes to the network rather than to Volley's response cache.
        gsonRequestEx.setShouldCache(false);
        gsonRequestEx.setEncrypt(mIsEncrypt);
        // Adding the request returns at once; the listener fires later, when Volley delivers.
        getRequestQueue().add(gsonRequestEx);
    }

    private void fillPublicParam(Map<String, String> params) {
        params.put("pid", "1");// pid=1
        params.put("ch", "");//ch为安装渠道，不传
        params.put("lan", DeviceInfo.getLanguage3());// lan=cn
        params.put("app_lan", "zh_CN");// app_lan=zh_CN
        params.put("net", DeviceInfo.getNetworkType());// net=wifi|4g|3g|2g
        params.put("aid", DeviceInfo.getAndroidId());// 设备标示android_id
        params.put("uid", "");//uid=用户uid
        params.put("token", "");// token=用户token
        params.put("brand", DeviceInfo.getBrand());// brand=samsung
        params.put("model", DeviceInfoUtil.getModel());// model=i7890
        params.put("osv", DeviceInfoUtil.getOSVersion());// osv=android_9.3
        params.put("api_level", DeviceInfo.getSdkVersion());// api_level=1.2.3
        params.put("appv", DeviceInfo.getChannel(AppContext.getContext()));// appv=4.3.1
        params.put("mcc", DeviceInfoUtil.getMCC());// mcc=460
        params.put("mnc", String.valueOf(DeviceInfo.getMnc()));// mnc=00
        // Seconds, truncated by integer division: 5999 ms becomes "5".
        params.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));// ctime=144534354543
        params.put("nmcc", "");// nmcc
        params.put("nmnc", "");// nmnc
        params.put("v", "1");// v=1
    }

    private void fillCommonHeader(Map<String, String> header) {
        header.put("accept", "*/*");
        header.put("Accept-Encoding", "gzip,deflate");
        try {
            // Any exception while parsing is swallowed, so the request is still sent without a
            // Host entry.
            String host = Uri.parse(getUrl()).getHost();
            header.put("Host", host);
        } catch (Exception ignore) {
        }
    }

    protected void fillHeader(Map<String, String> header) {
        if (mIsEncrypt) {
            header.put("X-Video-Crypt", "1");
        }
    }

    /**
     * Called on each request() call, so the parameters reflect the object's fields at send time.
     */
    protected abstract void fillParam(Map<String, String> param);

    protected abstract String getUrl();

    /**
     * Class that the Gson request decodes the body into; a BaseResponse subtype switches on the
     * ret check in onResponse.
     */
    protected abstract Class<T> getResponseType();

    /**
     * onFailure can follow onSuccess for the same request when onSuccess throws.
     */
    public interface Listener<T> {
        void onSuccess(T result);

        void onFailure(Throwable exception);
    }
}
