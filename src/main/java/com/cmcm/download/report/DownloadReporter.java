/*
 * Writes one action on a download as an infoc row of eight columns, to a table chosen by the
 * constructor. The default table is download_action; subclasses pass their own.
 */
package com.cmcm.download.report;

import android.content.ContentValues;

import com.cm.base.infoc.InfocStore;

/**
 * Reports a user or engine action on a download (start, pause, resume, done, install...) as an
 * infoc row.
 */
public class DownloadReporter {

    private final String table;

    public DownloadReporter() {
        this("download_action");
    }

    /**
     * Subclasses such as InstallReport use this to send the same columns to another table.
     */
    protected DownloadReporter(String table) {
        this.table = table;
    }

    public void reportAction(String key, String title, byte action, int code, int sizeMb, byte result, byte source, byte page) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("title", title);
        values.put("action", action);
        values.put("code", code);
        values.put("size", sizeMb);
        values.put("result", result);
        values.put("source", source);
        values.put("page", page);
        InfocStore.report(table, values, false);
    }
}
