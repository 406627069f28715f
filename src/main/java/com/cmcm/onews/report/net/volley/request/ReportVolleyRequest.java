/*
 * Collects the url, method, params and listener through chained setters. build then turns them
 * into a Volley StringRequest whose form fields come from the params.
 */
package com.cmcm.onews.report.net.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the Volley request of a report: the params as form fields (JSON arrays as their text) to
 * the url, with the method code of Request.Method (0 GET, 1 POST).
 */
public class ReportVolleyRequest {

    private String url;
    /**
     * POST unless setMethod changes it.
     */
    private int method = Request.Method.POST;
    private Map<String, Object> params;
    private Response.Listener<String> listener;

    public ReportVolleyRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public ReportVolleyRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public ReportVolleyRequest setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public ReportVolleyRequest setListener(Response.Listener<String> listener) {
        this.listener = listener;
        return this;
    }

    public Request<String> build() {
        // setParams must be called before build. The map is read once here, so later changes to it
        // are not sent, and entries with null values are skipped.
        final Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) {
                // toString writes a JSONArray as its JSON text, for example ["a","b"].
                form.put(e.getKey(), e.getValue().toString());
            }
        }
        // No error listener is given, so only successful answers reach the listener.
        return new StringRequest(method, url, listener, null) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
    }
}
