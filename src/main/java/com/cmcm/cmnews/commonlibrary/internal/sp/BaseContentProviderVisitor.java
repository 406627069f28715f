/*
 * Abstract base for classes that read and write one kind of item through a ContentResolver. It
 * holds the Context that subclasses use and offers a row-count query plus cursor helpers.
 * Subclasses supply insert, delete, update and lookup, and countItems here always returns 0.
 */
package com.cmcm.cmnews.commonlibrary.internal.sp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public abstract class BaseContentProviderVisitor<T> {

    private final Context context;


    public BaseContentProviderVisitor(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract Uri insert(T t);

    public int countItems(List<T> list) {
        return 0;
    }

    public abstract List<T> findByKey(String key);

    public abstract int delete(T t);

    public abstract int update(T t);

    public abstract List<T> query2(T t);

    /**
     * 执行查询操作，查询所有满足条件的项的总数
     * 如果在查询过程中发生异常
     * 则返回结果为0
     * *
     */
    public synchronized int queryCount(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
        // Synchronized on this instance, it asks the provider for a single count(*) column and
        // turns an empty selection into null. It uses the context argument rather than the stored
        // one.
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, new String[]{"count(*) AS count"},  TextUtils.isEmpty(selection)?null:selection, selectionArgs, sortOrder);
        } catch (Exception e) {
        }
        // A failed query leaves cursor null and a failed read leaves count at 0, so errors look
        // the same as no matching rows.
        int count = 0;
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return count;
    }


    /**
     * Close errors are printed and swallowed, so callers' finally blocks never throw from here.
     */
    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static int getIntColumn(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    public static String getStringColumn(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }
}
