/*
 * Wraps one Retrofit call and runs it again on transport failures. execute() retries in a
 * synchronous loop, while enqueue() enqueues a fresh clone from the failure callback. Both paths
 * share retryCount, the start notice and mark(), which tags BaseResponse2 bodies with their cache
 * origin and status code. Asynchronous results reach the caller's callback on the main thread
 * through onMain. Listeners must be set before execute or enqueue, because notifyStart runs once
 * at the start, and HTTP error statuses arrive as responses that are never retried here.
 */
package com.telbenex.common.http.call;

import android.os.Handler;
import android.os.Looper;

import com.telbenex.common.http.callback.BodyDownloadListener;
import com.telbenex.common.http.callback.DownloadListener2;
import com.telbenex.common.http.model.BaseResponse2;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a retrofit call, sending it again up to retryCount times while it fails in transport. On a
 * BaseResponse2 reply it notes whether the reply came from the HTTP cache and, when the body has no
 * code, takes the HTTP status as its code. Download calls tell their listener when they start. Queued
 * calls answer on the main thread, as Retrofit does on Android, whichever thread the HTTP client used.
 */
public class CallWrapper<T> {
    /**
     * Bound to the main looper, so everything posted here runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Call<T> call;
    private final boolean monitorEvent;
    private final boolean download;
    private final boolean rawBody;
    private final int retryCount;
    private DownloadListener2 downloadListener;
    private BodyDownloadListener bodyDownloadListener;

    public CallWrapper(Call<T> call, boolean monitorEvent, boolean download, boolean rawBody, int retryCount) {
        this.call = call;
        this.monitorEvent = monitorEvent;
        this.download = download;
        this.rawBody = rawBody;
        // A negative count is clamped to 0, which means one attempt and no retry.
        this.retryCount = Math.max(0, retryCount);
    }

    public void setDownloadListener(DownloadListener2 listener) {
        this.downloadListener = listener;
    }

    public void setBodyDownloadListener(BodyDownloadListener listener) {
        this.bodyDownloadListener = listener;
    }

    public Response<T> execute() throws IOException {
        notifyStart();
        IOException failure = null;
        Call<T> attempt = call;
        // With retryCount 2 the loop makes attempts i=0, 1 and 2, three in all; if every attempt
        // fails, the last IOException is thrown.
        for (int i = 0; i <= retryCount; i++) {
            try {
                return mark(attempt.execute());
            } catch (IOException e) {
                failure = e;
                // A Retrofit Call can run only once, so each retry uses a fresh clone of the
                // original call.
                attempt = call.clone();
            }
        }
        throw failure;
    }

    public void enqueue(final Callback<T> callback) {
        notifyStart();
        enqueue(call, callback, retryCount);
    }

    private void enqueue(final Call<T> attempt, final Callback<T> callback, final int retriesLeft) {
        attempt.enqueue(new Callback<T>() {
            @Override
            public void onResponse(final Call<T> c, Response<T> response) {
                final Response<T> marked = mark(response);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(c, marked);
                    }
                });
            }

            @Override
            public void onFailure(final Call<T> c, final Throwable t) {
                // Only IOExceptions are retried, and only while retries remain and the caller has
                // not cancelled. Other errors and cancelled calls go straight to the caller. The
                // caller then sees the clone that failed, not the original call.
                if (t instanceof IOException && retriesLeft > 0 && !c.isCanceled()) {
                    enqueue(c.clone(), callback, retriesLeft - 1);
                } else {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(c, t);
                        }
                    });
                }
            }
        });
    }

    /**
     * When already on the main thread this runs at once, keeping results in order; otherwise it
     * posts to MAIN.
     */
    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private Response<T> mark(Response<T> response) {
        T body = response.body();
        if (body instanceof BaseResponse2) {
            BaseResponse2<?> reply = (BaseResponse2<?>) body;
            // This is true only when the reply came wholly from the cache. A cached reply that the
            // network revalidated carries both parts, so it counts as false.
            reply.fromCache = response.raw().cacheResponse() != null && response.raw().networkResponse() == null;
            // This fills the code only when the body lacked one; see BaseResponse2.setStatusCode.
            reply.setStatusCode(response.code());
        }
        return response;
    }

    /**
     * The start notice goes out once per execute or enqueue, never once per retry.
     */
    private void notifyStart() {
        if (download && downloadListener != null) {
            downloadListener.onStart();
        }
        if (rawBody && bodyDownloadListener != null) {
            bodyDownloadListener.onStart();
        }
    }
}
