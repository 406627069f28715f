/*
 * Volley request that turns a response body into an object of a caller-given class.
 * parseNetworkResponse runs first: it gunzips through getRealString or decodes with the header
 * charset, passes the text through ProtocolUtil when X-Video-Crypt is 1, and maps it with
 * GsonObject.fromJson. deliverResponse then forwards the result to the listener given to the
 * constructor. Any failure while parsing yields a null result instead of an exception.
 */
package com.cmcm.toupai.protocol.base;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cm.gags.ProtocolUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GsonRequest<T> extends Request<T>
{

    /**
     * Charset for request.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final Response.Listener<T> mListener;

    /**
     * Target class handed to GsonObject.fromJson; it is needed because T is erased at runtime.
     */
    private Class<T> types;

    public GsonRequest(int method, String url,
                       Response.Listener<T> listener,
                       Response.ErrorListener errorListener
            , Class<T> clazz)
    {
        super(method, url, errorListener);
        mListener = listener;
        types = clazz;
    }

    /**
     * Reads the first two bytes big-endian: 0x1f and 0x8b give 0x1f00 | 0x8b = 0x1f8b. Only the
     * second byte is masked, so a first byte of 0x80 or more gives a negative value.
     */
    private int getShort(byte[] data)
    {
        return ((data[0] << 8) | data[1] & 0xff);
    }


    /**
     * Gunzips only when the first two bytes hold the gzip magic, so a body labelled gzip but sent
     * plain still reads. Needs at least two bytes, decodes with the platform default charset and
     * joins lines without their terminators. On a read error it returns the text gathered so far,
     * possibly empty.
     */
    private String getRealString(byte[] data)
    {
        byte[] head = new byte[2];
        head[0] = data[0];
        head[1] = data[1];
        boolean isZip = false;
        // gzip magic number
        if (getShort(head) == 0x1f8b)
        {
            isZip = true;
        }
        StringBuilder sb = new StringBuilder();
        try
        {
            InputStream in = new ByteArrayInputStream(data);
            if (isZip)
            {
                in = new GZIPInputStream(in);
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(in), 1000);

            String line = null;

            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sb.toString();


    }

    @Override
    protected void deliverResponse(T response)
    {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response)
    {
        Response<T> mResponse = null;
        try
        {

            String json = null;
            String contentEncoding = response.headers.get("Content-Encoding");
            // The header must equal gzip exactly, case included; anything else is decoded by
            // charset.
            if (contentEncoding != null && contentEncoding.equals("gzip"))
            {
                json = getRealString(response.data);
            }
            else
            {
                json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }

            String cryt = response.headers.get("X-Video-Crypt");
            if (cryt != null && cryt.equals("1"))
            {
                json = new ProtocolUtil().getRawResponseData(json);
            }

            VolleyLog.d("json:%s", json);

            T bean = GsonObject.fromJson(json, types);

            mResponse = Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Stays null when any step above threw.
        return mResponse;
    }

    @Override
    public String getBodyContentType()
    {
        return PROTOCOL_CONTENT_TYPE;
    }
}
