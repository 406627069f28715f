/*
 * Base class for all report events. A subclass fixes the table name in its constructor, fills
 * values through the put helpers and calls send. send logs the event and passes the table, the
 * values and the forceSend flag to InfocStore.report.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

import android.content.ContentValues;

import com.cm.base.infoc.InfocStore;
import com.cmcm.cmnews.commonlibrary.internal.log.DebugLogHolder;

public abstract class InfocEvent {

    protected String tableName;
    protected ContentValues values; // 上报内容
    /**
     * Starts false and is set to true only by markForced, which subclasses call in their
     * constructors.
     */
    protected boolean forceSend = false; // 是否实时上报

    public InfocEvent(String tableName) {
        values = new ContentValues();
        this.tableName = tableName;
    }

    protected void putString(String key, String value) {
        // ContentValues keeps one value per key, so a second put with the same key replaces the
        // first.
        values.put(key, value);
    }

    protected void putInt(String key, int value) {
        values.put(key, value);
    }

    protected void putDouble(String key, double value) {
        values.put(key, value);
    }

    protected void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    /**
     * The values are not cleared afterwards, so calling send again reports the same fields again.
     */
    public void send() {
        DebugLogHolder.debug("Infoc", "tableName : " + tableName + " | force : " + forceSend + " | values : " + values);

        InfocStore.report(tableName, values, forceSend);
    }

    protected void markForced() {
        forceSend = true;
    }

}
