/*
 * Posts a raw byte body to a URL with an application/json content type and hands the status and
 * body text to a RawResponseListener, synchronously on the calling thread. One shared instance is
 * built lazily with double-checked locking. Unlike CloudRequestSender it adds no appid, sid or sig
 * headers, and when the network is down or the URL or context is missing it returns without
 * calling the listener.
 */
package com.cmcm.cn.loginsdk.login.cloud;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.cache.CommonUtils;
import com.cmcm.download.util.NetworkUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CloudPostClient {
    private static volatile CloudPostClient sInstance;
    private static Context sAppContext;
    String contentType = "application/json";

    /**
     * The context given on the first call is the one kept; the argument of later calls is ignored.
     */
    public static CloudPostClient getInstance(Context appContext) {
        if (sInstance == null) {
            synchronized (CloudPostClient.class) {
                if (sInstance == null) {
                    sInstance = new CloudPostClient();
                    CloudPostClient.sAppContext = appContext;
                }
            }
        }
        return sInstance;
    }

    public void post(Context context, String method, byte[] sendData, RawResponseListener callback) {
        if (TextUtils.isEmpty(method) || context == null) {
            return;
        }
        // No network means no callback at all, unlike CloudRequestSender, which reports -100.
        if(!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        byte[] target = null;
        int status = 0;
        HttpURLConnection con = null;
        try {
            URL url = new URL(method);
            // At most two attempts; only a status of -1 causes the second, after a 2000 ms sleep.
            for(int i = 0; i < 2; i++) {
                con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestMethod("POST");
                con.setRequestProperty(CloudApi.HEADER_CONTENT_TYPE, contentType);

                OutputStream writer = con.getOutputStream();
                writer.write(sendData);
                writer.flush();
                writer.close();

                // For an HTTP error status getInputStream throws, so the listener gets the status
                // held from before, 0 on a first attempt, with an empty body.
                target = CommonUtils.readStream(con.getInputStream());
                status = con.getResponseCode();

                if(status != -1) {
                    break;
                }
                SystemClock.sleep(2000);
            }
            if(callback != null) {
                callback.onRawResponse(status, CommonUtils.bytesToString(target));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null) {
                callback.onRawResponse(status, "");
            }
        }finally {
            if(con != null ){
                con.disconnect();
            }
        }
    }

    public interface RawResponseListener{
        void onRawResponse(int status, String data);
    }
}
