/*
 * Performs the HTTP work for CloudApi: sendRequest POSTs a form body with appid, sid and sig
 * headers, and logout issues a GET, both on the calling thread. sendRequest reports a reply under
 * the request type it was given, or a failure under CODE_REQUEST_FAILED with status -100 for no
 * network or the last known status after an exception, so CloudDataProcess can switch on the type
 * alone. Bind bodies are completed here with the sso_token of the stored account.
 */
package com.cmcm.cn.loginsdk.login.cloud;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.cache.CommonUtils;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.download.util.NetworkUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发送网络请求类，通过回调把请求结果传给上一层{@link CloudDataProcess}类
 */
public class CloudRequestSender implements CloudApi {
    /**
     * Stays null if the constructor got null, in which case every result is dropped.
     */
    private ResponseListener callback;

    /** 发送网络请求,如果网络不可用，直接给上一层返回-100*/
    @Override
    public void sendRequest(final Context context, final int type, final String method, final String body,
                            final String appId, final String plat) {
        if (TextUtils.isEmpty(method) || context == null) {
            return;
        }
        long time = System.currentTimeMillis();

        // The -100 status comes with CODE_REQUEST_FAILED as the type, which CloudDataProcess
        // routes to onError.
        if(!NetworkUtils.isNetworkAvailable(context)) {
            if(callback != null) {
                callback.onResponse(CODE_REQUEST_FAILED, -100, "", plat);
            }
            return;
        }

        int status = 0;
        byte[] target = null;
        // Built outside the try block, so a bind needs a stored account before anything is sent;
        // Content-Length below is this byte count, not the string length.
        byte[] sendData = buildRequestUrl(context, body, type).getBytes();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(method);
            int failureCount = 0;
            /** 如果请求失败，最多发送两次*/
            while(failureCount < 2) {
                // A new connection per attempt, since an HttpURLConnection serves one request;
                // only status -1 leads to a second attempt after RETRY_DELAY_MS.
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty(CloudApi.HEADER_CONTENT_TYPE, CloudApi.CONTENT_TYPE_FORM);
                connection.setRequestProperty("Content-Length", String.valueOf(sendData.length));
                connection.setRequestProperty(CloudApi.HEADER_APP_ID, appId);
                connection.setRequestProperty(CloudApi.HEADER_SID, CommonUtils.getSid());
                connection.setRequestProperty(CloudApi.HEADER_SIG, CommonUtils.getSig());
                OutputStream writer = connection.getOutputStream();
                writer.write(sendData);
                writer.flush();
                writer.close();
                // Read before getResponseCode; for an HTTP error status getInputStream throws, so
                // the catch reports failure with status still 0 on the first attempt.
                target = CommonUtils.readStream(connection.getInputStream());
                status = connection.getResponseCode();


                if(status != -1) {
                    break;
                }
                SystemClock.sleep(RETRY_DELAY_MS);
                failureCount++;
            }
            // After two attempts that both return -1, the reply is still reported under the
            // request type, with status -1.
            if(callback != null) {
                callback.onResponse(type, status, CommonUtils.bytesToString(target), plat);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null) {
                callback.onResponse(CODE_REQUEST_FAILED, status, "", plat);
            }
        } finally {
            if(connection != null ) {
                connection.disconnect();
            }
        }

    }

    /** 生成请求参数,当类型为绑定时，需要加上sso_token*/
    private String buildRequestUrl(Context context, String body, int type) {
        switch (type) {
            case CloudDataProcess.TYPE_THIRD_BIND:
                // For example token=abc&plat=1&extra=getuser becomes
                // token=abc&plat=1&extra=getuser&sso_token=<stored token>.
                return body + "&"
                        + String.format(SSO_TOKEN_PARAM_FORMAT,AccountStorage.getInstance(context).getUserInfo().getToken());
            default:
                return body;
        }
    }

    public CloudRequestSender(ResponseListener listener){
        if(listener != null) {
            callback = listener;
        }
    }



    /** 请求注销*/
    @Override
    public void logout(String appId, String url, UserInfoBean bean) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        URL logoutUrl;
        HttpURLConnection url_con = null;

        try {
            logoutUrl = new URL(url);
            url_con = (HttpURLConnection) logoutUrl.openConnection();
            url_con.setRequestMethod("GET");
            url_con.setRequestProperty(CloudApi.HEADER_APP_ID, appId);
            url_con.setRequestProperty(CloudApi.HEADER_SID, bean.getHeadSid());
            url_con.setRequestProperty(CloudApi.HEADER_SIG, bean.getHeadSig());
            // getResponseCode sends the GET; the body is never read, and only the status reaches
            // the listener under CODE_LOGOUT_RESULT.
            int status = url_con.getResponseCode();
            if(callback != null) {
                callback.onResponse(CODE_LOGOUT_RESULT, status, "", "");
            }
        } catch (Exception e) {
            // Failures are only printed, so the listener hears nothing when logout cannot connect.
            e.printStackTrace();
        } finally {
            if(url_con != null ) {
                url_con.disconnect();
            }
        }
    }

    /** 服务器返回请调用成功之后的回调接口*/
    public interface ResponseListener {
        public void onResponse(int type, int status, String data, String plat);
    }

}
