package com.cmcm.toupai.protocol.base;

import android.os.SystemClock;

import com.android.volley.i;
import com.android.volley.n;
import com.android.volley.s;
import com.android.volley.toolbox.h;
import com.cm.gags.ProtocolUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GsonPostParamsRequestEx<T> extends GsonPostParamsRequest<T> {

    private Class<T> types;
    private boolean mRequestCacheHited = false;
    private long mRequestBeginTime = 0;

    private boolean mEnableForceCache = false;
    private boolean mIsEncrypt = true;

    public GsonPostParamsRequestEx(int method, String url, n.b_2<T> listener, n.a_2 errorListener, Class<T> types, HashMap<String, String> params, HashMap<String, String> header) {
        super(method, url, listener, errorListener, types, params, header);
        this.types = types;
    }

    /**
     * 强制开启缓存
     */
    public void enableForceCache(boolean enable) {
        mEnableForceCache = enable;
    }

    /**
     * 是否需要加密，默认开启加密
     */
    public void setEncrypt(boolean isEncrypt) {
        mIsEncrypt = isEncrypt;
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        if ("cache-hit".equals(tag)) {
            mRequestCacheHited = true;
        } else if ("network-queue-take".equals(tag)) {
            mRequestCacheHited = false;
            mRequestBeginTime = 0;
        }
        if (mRequestBeginTime == 0) {
            mRequestBeginTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    protected void deliverResponse(T response) {
        try {
            super.deliverResponse(response);
        } catch (Exception e) {
            super.deliverError(new s("DeliverResponse", e));
        }
    }

    @Override
    public void deliverError(s error) {
        try {
            super.deliverError(error);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 解析服务器缓存配置
     */
    public static com.android.volley.b_2.a_2 parseCacheHeadersForce(i response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.c;

        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = h.a(headerValue);
        }

        headerValue = headers.get("Expires");
        long lServerExpire = 0;
        if (headerValue != null) {
            lServerExpire = h.a(headerValue);
        }
        serverEtag = headers.get("ETag");

        final long cacheHitButRefreshed = (60 * 1000); // 1 minute
        final long softExpire = now + cacheHitButRefreshed;
        long ttl = 0;

        if (serverDate > 0 && lServerExpire >= serverDate) {
            ttl = lServerExpire - serverDate + now;
        }

        if (ttl == 0) {
            ttl = softExpire;
        }

        com.android.volley.b_2.a_2 entry = new com.android.volley.b_2.a_2();
        entry.a = response.b;
        entry.b = serverEtag;
        entry.f = ttl;
        entry.e = entry.f;
        entry.c = serverDate;
        entry.g = headers;

        return entry;
    }

    @Override
    public byte[] getPostBody() throws com.android.volley.a_2 {
        if (!mIsEncrypt) {
            return super.getPostBody();
        }
        Map<String, String> params = getPostParams();
        StringBuilder sb = new StringBuilder();
        if (params != null && params.size() > 0) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                    sb.append('=');
                    sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    sb.append('&');
                }
            } catch (Exception e) {

            }
        }

        if (sb.length() == 0) {
            return null;
        }

        String encryptStr = "";
        try {
            byte[] buf = sb.toString().getBytes("utf-8");
            ProtocolUtil protocolUtil = new ProtocolUtil();
            encryptStr = protocolUtil.getPostData_Buf(buf);
        } catch (Exception e) {

        }

        byte[] encryptBuf = null;
        try {
            encryptBuf = encryptStr.getBytes("utf-8");
        } catch (Exception e) {

        }

        return encryptBuf;
    }

    @Override
    public byte[] getBody() throws com.android.volley.a_2 {
        return getPostBody();
    }

}
