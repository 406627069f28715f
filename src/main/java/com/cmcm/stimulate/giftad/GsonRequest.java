/*
 * Volley request that sends an optional string body as UTF-8 JSON and turns the response into an
 * object of the given class with Gson. Parsing decodes the bytes with the charset from the
 * response headers, removes a top-level "data" field whose value is an empty string, then lets
 * Gson map the rest. Charset or JSON errors become a ParseError for the error listener, and a
 * success is passed to the listener.
 */
package com.cmcm.stimulate.giftad;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {
    protected static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * One Gson instance per request, used only in parseNetworkResponse.
     */
    private final Gson mGson = new Gson();
    private final Class<T> mClass;
    private final Response.Listener<T> mListener;
    private String mRequestBody;


    public GsonRequest(int method, String url, Class<T> clazz,
            Response.Listener<T> listener, Response.ErrorListener errorListener, String requestBody) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
        this.mRequestBody = requestBody;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * Returns null when no body was given, so no body bytes are sent.
     */
    @Override
    public byte[] getBody() {
        try {
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(
            NetworkResponse response) {
        String json;
        try {
            // Without a charset in the headers, HttpHeaderParser falls back to ISO-8859-1.
            json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            json = handleResponse(json);
            return Response.success(
                    mGson.fromJson(json, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * The response must be a JSON object; an array or plain text throws JSONException, which is
     * reported as a ParseError. For example {"code":0,"data":""} becomes {"code":0}, while a
     * non-empty or object "data" is kept.
     */
    private String handleResponse(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        String data = "data";
        if (jsonObject.has(data)) {
            // an empty "data" string is dropped so it is not parsed as an object
            if (jsonObject.getString(data).equals("")) {
                jsonObject.remove(data);
            }
        }

        return jsonObject.toString();
    }


    /**
     * Runs on Volley's delivery thread, which is the main thread for a queue made by
     * Volley.newRequestQueue.
     */
    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
