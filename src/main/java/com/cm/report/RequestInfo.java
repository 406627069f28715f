/*
 * Subclasses fill values through putInt and putString, and may override setDefaults and prepare,
 * which do nothing here. send and report both run prepare first; send lets InfocStore batch the
 * row, while report forces an upload at once.
 */
package com.cm.report;

import android.content.ContentValues;

import com.cm.base.infoc.InfocStore;

/**
 * One row of a data-report table (the report2 reports): its fields, defaults set by init(), handed
 * to the app's data reporting (InfocStore) by send(), or at once by report().
 */
public class RequestInfo {

    private final String table;
    private final ContentValues values = new ContentValues();

    public RequestInfo(String table) {
        this.table = table;
    }

    public void init() {
        setDefaults();
    }

    public void setDefaults() {
    }

    /**
     * Runs before the row is handed on.
     */
    public void prepare() {
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void send() {
        prepare();
        // values is not cleared afterwards, so a second send reports the same fields again;
        // InfocStore copies them, so later puts do not change a row already kept.
        InfocStore.report(table, values, false);
    }

    public void report() {
        prepare();
        InfocStore.report(table, values, true);
    }
}
