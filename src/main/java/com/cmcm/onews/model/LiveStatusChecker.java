/*
 * Decides whether a news record carries live-match data by reading its "info" JSON text from a
 * JSONObject, ContentValues or a Cursor. It returns the parser classes to apply: a list holding
 * MatchInfo when live data is found, otherwise an empty list. The three entry points differ only
 * in where they read info, and hasLiveInfo holds the shared rule.
 */
package com.cmcm.onews.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.cmcm.onews.sdk.SdkLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStatusChecker {
    final static SparseArray<Class<? extends ModelParser>> classMap = new SparseArray();

    static ArrayList<Class<? extends ModelParser>> liveTypesFromJson(final JSONObject json) {
        final String info    = json.optString("info");
        final ArrayList<Class<? extends ModelParser>> list = new ArrayList();

        if (hasLiveInfo(info)) list.add(MatchInfo.class);

        return list;
    }

    public static ArrayList<Class<? extends ModelParser>> liveTypesFromValues(final ContentValues values) {
        final String info    = values.getAsString("info");
        final ArrayList<Class<? extends ModelParser>> list = new ArrayList();

        if (hasLiveInfo(info)) list.add(MatchInfo.class);

        return list;
    }

    public static ArrayList<Class<? extends ModelParser>> liveTypesFromCursor(final Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no info
        // column.
        final String info    = c.getString(c.getColumnIndexOrThrow("info"));
        final ArrayList<Class<? extends ModelParser>> list = new ArrayList();

        if (hasLiveInfo(info)) list.add(MatchInfo.class);

        return list;
    }


    /**
     * Returns true when info parses as a JSON object and any of islive, status or objcount is
     * non-empty as text. {"status":"ft"} gives true and {"title":"x"} gives false. Because
     * optString turns a boolean into text, {"islive":false} still gives true. Unparseable text is
     * logged and gives false.
     */
    static boolean hasLiveInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            JSONObject live = null;
            try {
                live = new JSONObject(info);
            }catch(JSONException e){
                SdkLog.debug(Log.getStackTraceString(e));
            }

            if (live != null && (!TextUtils.isEmpty(live.optString("islive")) ||
                    !TextUtils.isEmpty(live.optString("status")) || !TextUtils.isEmpty(live.optString("objcount")))) return true;

        }

        return false;
    }
}
