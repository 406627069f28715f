/*
 * Adds "Accept: application/json" to each request that has no Accept header, and leaves any
 * existing Accept header in place.
 */
package com.telbenex.common.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks every request's reply as JSON unless the request names what it accepts.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // This is checked first, so an explicit Accept such as text/plain is never overwritten.
        if (request.header("Accept") == null) {
            request = request.newBuilder().header("Accept", "application/json").build();
        }
        return chain.proceed(request);
    }
}
