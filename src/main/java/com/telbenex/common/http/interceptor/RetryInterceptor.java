/*
 * Loops over chain.proceed. Each pass either returns a response, closes a 5xx reply to free its
 * connection, or records the IOException. OkHttp allows more than one proceed call only in
 * application interceptors.
 */
package com.telbenex.common.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends a request again, at most maxRetry more times, while it fails in transport or gets a 5xx.
 */
public class RetryInterceptor implements Interceptor {
    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException failure = null;
        for (int attempt = 0; attempt <= maxRetry; attempt++) {
            try {
                Response response = chain.proceed(chain.request());
                // With maxRetry 2 the attempts are 0, 1 and 2; a 5xx on attempt 2 is handed to the
                // caller rather than retried.
                if (response.code() < 500 || attempt == maxRetry) {
                    return response;
                }
                response.close();
            } catch (IOException e) {
                failure = e;
            }
        }
        // Reached only when the last attempt threw, so that exception surfaces even if earlier
        // attempts got 5xx replies.
        throw failure;
    }
}
