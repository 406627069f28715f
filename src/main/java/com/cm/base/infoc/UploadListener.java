/*
 * Callbacks for upload completion, with nested hooks for per-record progress and item completion.
 */
package com.cm.base.infoc;

public interface UploadListener {
    interface ProgressListener {
        void onProgress(long time, UploadRecord record);

        void onItemDone(UploadRecord record);
    }

    void onUploadComplete(UploadRecord record, String response, ProgressListener progressListener);
}
