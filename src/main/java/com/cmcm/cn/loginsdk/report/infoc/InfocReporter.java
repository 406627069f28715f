/*
 * Turns the login SDK's report strings into InfocStore rows, and flushes the stored rows at
 * startup.
 */
package com.cmcm.cn.loginsdk.report.infoc;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cm.base.infoc.InfocStore;

/**
 * The login SDK's reports ("key=value&key=value" rows) kept by the app's data reporting (InfocStore).
 */
public class InfocReporter {

    /** Uploads the rows kept from before. */
    public static void init(Context context) {
        InfocStore.flush();
    }

    public static void report(String table, String data) {
        // Prefixing "?" makes the string a URI query, so "a=1&b=x" becomes keys a and b with the
        // decoded values "1" and "x". A repeated key keeps its first value.
        Uri row = Uri.parse("?" + data);
        ContentValues values = new ContentValues();
        for (String key : row.getQueryParameterNames()) {
            values.put(key, row.getQueryParameter(key));
        }
        InfocStore.report(table, values, false);
    }
}
