/*
 * Collects query parameters in insertion order and joins them with the base URL and path into the
 * request URL. The put helpers store named keys. build encodes each non-null value and joins the
 * pairs with '&'. toUrl concatenates the base URL, the path and the query.
 */
package com.cmcm.onews.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request to the news server: {baseUrl}{path} followed by the url-encoded parameters.
 */
public class RequestBuilder {

    protected String baseUrl = "";
    protected String path = "";
    /**
     * The map keeps insertion order, so the query order is stable. Putting an existing key again
     * replaces its value and keeps its first position.
     */
    protected Map<String, Object> params = new LinkedHashMap<>();

    public static void putEncoded(Map<String, String> map, String key, String value) {
        // The value is stored already encoded, with null becoming an empty string, in the caller's
        // map and not in params.
        map.put(key, encode(value));
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always available on Java, so the empty fallback should not be reached.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public void putParam(String key, String value) {
        // A null value is stored but left out of build.
        params.put(key, value);
    }

    public String getParam(String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void putMcc(String mcc) {
        putParam("mcc", mcc);
    }

    public void putMnc(String mnc) {
        putParam("mnc", mnc);
    }

    public void putNetworkMcc(String mcc) {
        putParam("nmcc", mcc);
    }

    public void putNetworkMnc(String mnc) {
        putParam("nmnc", mnc);
    }

    public void putChannel(String channel) {
        putParam("ch", channel);
    }

    public void putLanguage(String language) {
        putParam("lan", language);
    }

    public void putNetwork(String network) {
        putParam("net", network);
    }

    public void putAppLanguage(String language) {
        putParam("app_lang", language);
    }

    /**
     * Copies the other request's parameters except the named one.
     */
    public void mergeExcluding(RequestBuilder other, String excluded) {
        // The other request's values overwrite this request's values for the same keys; only the
        // excluded key keeps its own value.
        for (Map.Entry<String, Object> e : other.params.entrySet()) {
            if (!e.getKey().equals(excluded)) {
                params.put(e.getKey(), e.getValue());
            }
        }
    }

    public String toPath() {
        return path;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Null entries are skipped without leaving an empty pair or an extra '&'.
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are encoded and keys are not. Example: ch="a b", lan="zh" gives
            // ch=a+b&lan=zh.
            sb.append(e.getKey()).append('=').append(encode(e.getValue().toString()));
        }
        return sb.toString();
    }

    public String toUrl() {
        // The three parts are joined as they are, with no separator added between them.
        return baseUrl + path + build();
    }

    @Override
    public String toString() {
        return toUrl();
    }
}
