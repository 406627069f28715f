/*
 * Sends one download_task row per stored task, with its URL, state, percent and error code.
 */
package com.cmcm.download.report;

import android.content.ContentValues;

import com.cm.base.infoc.InfocStore;
import com.cmcm.download.task.DownloadState;

/**
 * Records the stored tasks found after start-up; a null state records that the query failed.
 */
public class TaskRecorder {

    public static void record(DownloadState state) {
        ContentValues values = new ContentValues();
        if (state != null) {
            values.put("url", state.getUrl());
            values.put("state", state.getState());
            values.put("percent", state.getPercent());
            values.put("code", state.getErrorCode());
        } else {
            // A null state writes only state -1, which marks a failed query.
            values.put("state", -1);
        }
        InfocStore.report("download_task", values, false);
    }
}
