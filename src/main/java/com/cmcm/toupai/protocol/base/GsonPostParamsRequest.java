/*
 * Gson-backed Volley request that carries form parameters and headers built by the caller. Volley
 * reads them back through getParams and getHeaders when it sends the request, and the body is
 * declared as URL-encoded form data. The constructor logs the URL and every header and parameter
 * through VolleyLog.
 */
package com.cmcm.toupai.protocol.base;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GsonPostParamsRequest<T> extends GsonRequest<T> {

    private HashMap<String,String>params = null;
    private HashMap<String,String>header = null;

    public GsonPostParamsRequest(int method,String url, Response.Listener<T> listener, Response.ErrorListener errorListener, Class<T> types, HashMap<String,String>params,HashMap<String,String> header) {
        super(method, url, listener, errorListener, types);
        this.params = params;
        this.header = header;

        VolleyLog.d("url=%s", url);
        // Both maps are iterated here, so neither may be null. This logging happens once, at
        // construction.
        Iterator<Map.Entry<String, String>> headerIt = header.entrySet().iterator();
        VolleyLog.d(">-- header start --<");
        while (headerIt.hasNext()) {
            Map.Entry<String, String> entry = headerIt.next();
            VolleyLog.d("%s=%s", entry.getKey(), entry.getValue());
        }
        VolleyLog.d(">-- header end --<");
        Iterator<Map.Entry<String, String>> paramsIt = params.entrySet().iterator();
        VolleyLog.d(">-- params start --<");
        while (paramsIt.hasNext()) {
            Map.Entry<String, String> entry = paramsIt.next();
            VolleyLog.d("%s=%s",entry.getKey(),entry.getValue());
        }
        VolleyLog.d(">-- params end --<");
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String,String> getHeaders()throws AuthFailureError{
        return header;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
}
