/*
 * Callbacks for a named download task's start, byte progress and finish.
 */
package com.cm.gags.common;

public interface DownloadListener2 {

    void onStart(String taskName);

    void onProgress(String taskName, int soFarBytes, int totalBytes);

    void onFinish(String taskName);
}
