/*
 * Defines how a helper moves one part of a NewsItem between storage forms. It has two JSON
 * methods, two ContentValues methods and a Cursor reader, and each receives the NewsItem it works
 * for. MatchInfo implements it and LiveStatusChecker selects it.
 */
package com.cmcm.onews.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public interface ModelParser {
    void fillJson(NewsItem self, JSONObject obj);
    void parseJson(NewsItem self, JSONObject obj);
    void fillValues(NewsItem self, ContentValues values);
    void parseValues(NewsItem self, ContentValues values);
    void parseCursor(NewsItem self, Cursor cursor);
}
