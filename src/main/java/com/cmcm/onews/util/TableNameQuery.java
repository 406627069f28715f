/*
 * Lists every row of type table in sqlite_master, internal ones such as sqlite_sequence included
 * when present; the cursor is closed even if reading fails, and an empty database gives an empty
 * list.
 */
package com.cmcm.onews.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the tables of a database.
 */
public class TableNameQuery {

    public static List<String> getTableNames(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type=?", new String[]{"table"});
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return names;
    }
}
