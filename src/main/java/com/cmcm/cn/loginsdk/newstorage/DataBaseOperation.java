/*
 * Wraps a readable and a writable SQLiteDatabase taken from the AccountDbHelper singleton. Every
 * method catches any Throwable, prints it and returns a default (null cursor or 0), so failures
 * show up only through return values. Each write runs in its own transaction, marked successful
 * only after the operation returns. endTransaction in finally then commits, or rolls back if the
 * operation threw.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库针对相应方法的操作
 */
public class DataBaseOperation {
    /**
     * Both stay null if opening fails in the constructor. Later calls then throw inside their try
     * blocks, the error is caught, and the default result is returned.
     */
    private SQLiteDatabase readableDatabase;
    private SQLiteDatabase writableDatabase;

    public DataBaseOperation(Context context) {
        try {
            readableDatabase = AccountDbHelper.getInstance(context).getReadableDatabase();
            writableDatabase = AccountDbHelper.getInstance(context).getWritableDatabase();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        Cursor result = null;
        try {
            // The caller owns the returned cursor and must close it.
            result = readableDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public Cursor queryDistinct(boolean distinct, String table, String[] columns, String selection,
                                String[] selectionArgs, String groupBy, String having, String orderBy,
                                String limit) {
        Cursor result = null;
        try {
            readableDatabase.beginTransaction();
            result = readableDatabase.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            readableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The null check keeps endTransaction from running when beginTransaction already
            // failed on a null database.
            if (readableDatabase != null) {
                readableDatabase.endTransaction();
            }
        }

        return result;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            writableDatabase.beginTransaction();
            // If delete throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // delete back.
            result = writableDatabase.delete(table, whereClause, whereArgs);
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
            }
        }

        return result;
    }

    public long insert(String table, String nullColumnHack,
                       ContentValues values) {
        // A caught exception yields 0 here, while SQLiteDatabase.insert itself returns -1 on a
        // failed insert; callers can see either value.
        long result = 0;
        try {
            writableDatabase.beginTransaction();
            result = writableDatabase.insert(table, nullColumnHack, values);
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
            }
        }

        return result;
    }

    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        int result = 0;
        try {
            writableDatabase.beginTransaction();
            // Returns the number of rows changed, or 0 when nothing matched or an exception was
            // caught.
            result = writableDatabase.update(table, values, whereClause, whereArgs);
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
            }
        }

        return result;
    }
}
