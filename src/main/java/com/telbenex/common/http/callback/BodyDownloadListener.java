/*
 * Listener for a download returned as a response body: start, error, byte progress, then
 * completion.
 */
package com.telbenex.common.http.callback;

import okhttp3.ResponseBody;

public interface BodyDownloadListener {

    void onStart();

    void onError(int errCode, String errMsg);

    void onProgress(long readBytes, long totalBytes);

    void onComplete(ResponseBody body);
}
