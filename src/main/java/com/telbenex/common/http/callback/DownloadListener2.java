/*
 * Listener for a file download: start, error, byte progress, then the finished output file.
 */
package com.telbenex.common.http.callback;

import java.io.File;

public interface DownloadListener2 {

    void onStart();

    void onError(int resultCode, String errorInfo);

    void onProgress(long readBytes, long totalBytes);

    void onComplete(File outputFile);
}
