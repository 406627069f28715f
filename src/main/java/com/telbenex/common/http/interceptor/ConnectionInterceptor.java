/*
 * Adds "Connection: keep-alive" to every request that has no Connection header of its own.
 */
package com.telbenex.common.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the connection open for the next request unless the request says otherwise.
 */
public class ConnectionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // A request that already sets this header, for example to close, keeps its own value.
        if (chain.request().header("Connection") != null) {
            return chain.proceed(chain.request());
        }
        return chain.proceed(chain.request().newBuilder().header("Connection", "keep-alive").build());
    }
}
