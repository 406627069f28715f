/*
 * Removes the cache_holder header from a request before sending it, then rewrites the reply's
 * caching headers from that value; requests without the header pass through unchanged.
 */
package com.telbenex.common.http.interceptor;

import android.text.TextUtils;

import com.telbenex.common.http.constant.HttpConstants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Takes the request's cache_holder header (seconds) off the wire and lets the HTTP cache keep the
 * reply that long.
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String holder = request.header(HttpConstants.HEADER_CACHE_HOLDER);
        // A null or empty header means there is nothing to cache, so the request goes out as it
        // is.
        if (TextUtils.isEmpty(holder)) {
            return chain.proceed(request);
        }
        // The header is removed before sending, so the server never sees it.
        Response response = chain.proceed(request.newBuilder().removeHeader(HttpConstants.HEADER_CACHE_HOLDER).build());
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + holder.trim())
                .build();
    }
}
