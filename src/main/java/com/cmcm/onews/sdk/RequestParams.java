/*
 * Builds a map of request parameters through chainable add methods, each storing its key via
 * RequestBuilder.putEncoded. getParams and build return the same live map, so later adds show up
 * in maps already handed out.
 */
package com.cmcm.onews.sdk;

import com.cmcm.onews.http.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    private Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Adds ccode with an empty value; the add methods below follow the same pattern for their own
     * keys.
     */
    public RequestParams addCcode() {
        RequestBuilder.putEncoded(params, "ccode", "");
        return this;
    }


    public RequestParams addLac() {
        RequestBuilder.putEncoded(params, "lac", "");
        return this;
    }

    public RequestParams addCell() {
        RequestBuilder.putEncoded(params, "cell", "");
        return this;
    }

    public RequestParams addLon() {
        RequestBuilder.putEncoded(params, "lon", "");
        return this;
    }

    public RequestParams addLat() {
        RequestBuilder.putEncoded(params, "lat", "");
        return this;
    }

    public RequestParams addAlt() {
        RequestBuilder.putEncoded(params, "alt", "");
        return this;
    }

    public RequestParams addMac() {
        RequestBuilder.putEncoded(params, "mac", "");
        return this;
    }

    /**
     * Returns void, so it has to end a chain or be called on its own.
     */
    public void addLan(String lan) {
        RequestBuilder.putEncoded(params, "lan", lan);
    }

    public Map<String, String> build() {
        return params;
    }
}
