package com.cmcm.toupai.protocol.base;

import com.android.volley.n;
import com.android.volley.t;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GsonPostParamsRequest<T> extends GsonRequest<T> {

    private HashMap<String,String>params = null;
    private HashMap<String,String>header = null;

    public GsonPostParamsRequest(int method,String url, n.b_2<T> listener, n.a_2 errorListener, Class<T> types, HashMap<String,String>params,HashMap<String,String> header) {
        super(method, url, listener, errorListener, types);
        this.params = params;
        this.header = header;

        t.b("url=%s", url);
        Iterator<Map.Entry<String, String>> headerIt = header.entrySet().iterator();
        t.b(">-- header start --<");
        while (headerIt.hasNext()) {
            Map.Entry<String, String> entry = headerIt.next();
            t.b("%s=%s", entry.getKey(), entry.getValue());
        }
        t.b(">-- header end --<");
        Iterator<Map.Entry<String, String>> paramsIt = params.entrySet().iterator();
        t.b(">-- params start --<");
        while (paramsIt.hasNext()) {
            Map.Entry<String, String> entry = paramsIt.next();
            t.b("%s=%s",entry.getKey(),entry.getValue());
        }
        t.b(">-- params end --<");
    }

    @Override
    protected Map<String, String> getParams() throws com.android.volley.a_2 {
        return params;
    }

    @Override
    public Map<String,String> getHeaders()throws com.android.volley.a_2{
        return header;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
}
