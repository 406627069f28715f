/*
 * Extends the form request with an optional transformed body and delivery that tolerates listener
 * errors. When mIsEncrypt is true, which is the default here, getPostBody URL-encodes the
 * parameters into a string. It passes that string's UTF-8 bytes to ProtocolUtil.getPostData_Buf
 * and sends the bytes of the returned string; otherwise the parent body is used. addMarker records
 * whether a cache hit occurred and when the request started, and parseCacheHeadersForce builds a
 * cache entry from Date, Expires and ETag alone.
 */
package com.cmcm.toupai.protocol.base;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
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

    public GsonPostParamsRequestEx(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener, Class<T> types, HashMap<String, String> params, HashMap<String, String> header) {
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

    /**
     * Volley calls this with stage tags. A network-queue-take tag clears the cache flag and the
     * start time, and the check below then stamps the current time. mRequestBeginTime therefore
     * holds the time of the first marker, or the time the network stage took the request.
     */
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
            super.deliverError(new VolleyError("DeliverResponse", e));
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        try {
            super.deliverError(error);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 解析服务器缓存配置
     */
    public static Cache.Entry parseCacheHeadersForce(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;

        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Expires");
        long lServerExpire = 0;
        if (headerValue != null) {
            lServerExpire = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        serverEtag = headers.get("ETag");

        final long cacheHitButRefreshed = (60 * 1000); // 1 minute
        final long softExpire = now + cacheHitButRefreshed;
        long ttl = 0;

        // Lifetime is Expires minus Date, moved onto the local clock: Date 1000 s and Expires 1300
        // s give now + 300000 ms. Without both headers, or with Expires earlier than Date, ttl
        // falls back to softExpire.
        if (serverDate > 0 && lServerExpire >= serverDate) {
            ttl = lServerExpire - serverDate + now;
        }

        if (ttl == 0) {
            ttl = softExpire;
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = ttl;
        // Soft and hard TTL are equal, so there is no window in which an expired entry is served
        // while it refreshes.
        entry.ttl = entry.softTtl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

    @Override
    public byte[] getPostBody() throws AuthFailureError {
        if (!mIsEncrypt) {
            return super.getPostBody();
        }
        Map<String, String> params = getPostParams();
        StringBuilder sb = new StringBuilder();
        // Each pair becomes key=value& in UTF-8 URL encoding, in HashMap order: a=1 and b="x y"
        // give a=1&b=x+y&. An encoding error, such as a null value, stops the loop and keeps what
        // was already built.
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

        // No parameters means no body at all.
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
    public byte[] getBody() throws AuthFailureError {
        return getPostBody();
    }

}
