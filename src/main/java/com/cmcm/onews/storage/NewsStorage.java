/*
 * Static helpers keep news items and response headers in SQLite: one item table per scenario,
 * named by NewsItem.getTableName, and a shared tbl_newsresponseheader table keyed by scenario.
 * Each item carries an integer sequence in x_seq. getNewestSeq and getOldestSeq read the two ends
 * of that range, and insertListAscSeq and insertListDescSeq number new batches relative to a given
 * sequence. Batch inserts go through insertItem, which retries once after clearing a row with the
 * same content id. Most methods catch exceptions and report failure through sentinel return values
 * (-1, -2, 0 or null) instead of throwing.
 */
package com.cmcm.onews.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.WorkerThread;

import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.TableNameQuery;

import java.util.ArrayList;
import java.util.List;

public class NewsStorage {
    private static final int ERROR = -2;
    private static final int NOT_FOUND = -1;
    /**
     * These match the literals 1 and -1 that clearAllTables returns.
     */
    public static final int FAILURE = -1;
    public static final int SUCCESS = 1;

    /**
     * Updates the header row matching the scenario key and inserts only when no row matched. It
     * returns 0 after a successful update or an exception, the new row id after an insert, and -1
     * when the insert fails. The update writes only the response header's values, while the insert
     * writes the values of the whole header object.
     */
    @WorkerThread
    public static int upsertHeader(SQLiteDatabase db, NewsHeaderTable header) {
        long ret = 0;
        try {
            int update = db.update("tbl_newsresponseheader", header.getResponseHeader().toContentValues(), "scenario=?", new String[]{header.getScenario().getScenarioKey()});
            if (update > 0) {
                if (SdkLog.DEBUG) {
                    SdkLog.e(" HEADER UPDATE : " + header.getScenario());
                }
            } else {
                ret = db.insert("tbl_newsresponseheader", null, header.toContentValues());
                if (SdkLog.DEBUG) {
                    SdkLog.e(" HEADER INSERT : " + header.getScenario());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    /**
     * Reads one item ordered by x_seq descending. It returns 0 when db is null, the table is
     * empty, or the query failed, because queryItems then yields an empty list.
     */
    public static int getNewestSeq(SQLiteDatabase db, ONewsScenario newsScenario) {
        if (db == null) {
            return 0;
        }
        List<NewsItem> newsItems = queryItems(db, newsScenario, null, null, null, null, null, "x_seq DESC", "1");
        if (newsItems.isEmpty()) {
            return 0;
        }
        return newsItems.get(0).getSeq();
    }

    public static int getOldestSeq(SQLiteDatabase db, ONewsScenario newsScenario) {
        if (db == null) {
            return 0;
        }
        List<NewsItem> newsItems = queryItems(db, newsScenario, null, null, null, null, null, "x_seq ASC", "1");
        if (newsItems.isEmpty()) {
            return 0;
        }
        return newsItems.get(0).getSeq();
    }

    /**
     * Mutates the caller's items by assigning their sequences. Without a transaction it returns
     * the number of inserts that gave a non-negative id.
     */
    public static int insertListDescSeq(SQLiteDatabase db, ONewsScenario newsScenario, int lastSeq, List<NewsItem> newsItems, boolean useTransaction) {
        if (db == null) {
            return -1;
        }
        int ret = 0;
        int remaining = newsItems.size();
        try {
            if (useTransaction) {
                db.beginTransaction();
            }
            for (NewsItem newsItem : newsItems) {
                // Items take lastSeq - n through lastSeq - 1 in list order. For example, with
                // lastSeq 100 and three items: 100-3=97, then 98, then 99.
                newsItem.setSeq(lastSeq - remaining);
                remaining--;
                if (insertItem(db, newsScenario, newsItem) >= 0) {
                    ret++;
                }
            }
            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SdkLog.logStackTrace(e.getStackTrace());
        } finally {
            if (useTransaction) {
                // In transaction mode the counted value is replaced. The result is the full list
                // size if endTransaction returns normally, or 0 if it throws, whatever the
                // individual inserts returned.
                ret = endTransactionSafely(db) ? newsItems.size() : 0;
            }
        }
        return ret;
    }

    /**
     * Items take sequence + 1 through sequence + n in list order. For example, sequence 50 with
     * three items gives 51, 52, 53. The return value follows the same rules as insertListDescSeq.
     */
    public static int insertListAscSeq(SQLiteDatabase db, ONewsScenario newsScenario, int sequence, List<NewsItem> newsItems, boolean useTransaction) {
        if (db == null) {
            return -1;
        }
        int ret = 0;
        int lastSeq = sequence;
        try {
            if (useTransaction) {
                db.beginTransaction();
            }
            for (NewsItem newsItem : newsItems) {
                lastSeq++;
                newsItem.setSeq(lastSeq);
                if (insertItem(db, newsScenario, newsItem) >= 0) {
                    ret++;
                }
            }
            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (useTransaction) {
                ret = endTransactionSafely(db) ? newsItems.size() : 0;
            }
        }
        return ret;
    }

    /**
     * The result starts at -1 and adds every positive row id, so it is not a count. Row ids 5 and
     * 6 give -1+5+6=10, and an empty list or no successful insert leaves -1. The sum is narrowed
     * to int.
     */
    public static int insertAll(SQLiteDatabase db, ONewsScenario newsScenario, List<NewsItem> newsItems) {
        long ret = -1;
        for (NewsItem newsItem : newsItems) {
            long rc = insertItem(db, newsScenario, newsItem);
            if (rc > 0) {
                ret += rc;
            }
        }
        return (int) ret;
    }

    /**
     * Inserts the item; if the insert fails, removes the row with the same content id and tries once more.
     */
    @WorkerThread
    public static long insertItem(SQLiteDatabase db, ONewsScenario newsScenario, NewsItem item) {
        long result = insertRow(db, newsScenario, item);
        // A delete that removed zero rows still triggers the retry. Only -2, meaning the delete
        // threw, skips it.
        if (result == -1 && deleteByContentId(db, newsScenario, item) != -2) {
            return insertRow(db, newsScenario, item);
        }
        return result;
    }

    /**
     * An exception is mapped to -1, the same value SQLiteDatabase.insert returns on error, so
     * insertItem has a single failure value to test.
     */
    @WorkerThread
    protected static long insertRow(SQLiteDatabase db, ONewsScenario newsScenario, NewsItem item) {
        long result;
        try {
            result = db.insert(NewsItem.getTableName(newsScenario), null, item.toContentValues());
        } catch (Exception e) {
            SdkLog.logStackTrace(e.getStackTrace());
            result = -1;
        }
        return result;
    }

    /**
     * Returns the number of rows removed, or -2 when delete throws. insertItem depends on that
     * distinct -2.
     */
    public static int deleteByContentId(SQLiteDatabase db, ONewsScenario newsScenario, NewsItem item) {
        int result;
        try {
            result = db.delete(NewsItem.getTableName(newsScenario), "contentid=?", new String[]{item.getContentId()});
        } catch (Exception e) {
            SdkLog.logStackTrace(e.getStackTrace());
            result = -2;
        }
        return result;
    }

    /**
     * Returns false instead of propagating when endTransaction throws. The batch inserts use this
     * to decide their final count.
     */
    @WorkerThread
    protected static boolean endTransactionSafely(SQLiteDatabase db) {
        boolean ended;
        try {
            db.endTransaction();
            ended = true;
        } catch (Exception e) {
            e.printStackTrace();
            ended = false;
        }
        return ended;
    }

    /**
     * Returns the number of rows changed, or -1 if update threw.
     */
    public static int updateItems(SQLiteDatabase db, ONewsScenario newsScenario, ContentValues item, String whereClause, String[] whereArgs) {
        int result = -1;
        try {
            result = db.update(NewsItem.getTableName(newsScenario), item, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The caller must close the returned cursor. It is null when rawQuery threw. SQL sum over no
     * matching rows yields NULL rather than 0.
     */
    public static Cursor sumBodySizeNonEmpty(SQLiteDatabase db, ONewsScenario newsScenario) {
        String s = "select sum(bodysize) from " + NewsItem.getTableName(newsScenario) + " WHERE body != ''";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(s, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Sums bodysize over at most limit empty-body rows with the lowest x_seq, meaning the oldest
     * by sequence. limit is bound as a query argument, and the caller must close the cursor.
     */
    public static Cursor sumEmptyBodySize(SQLiteDatabase db, ONewsScenario newsScenario, String limit) {
        String s = "select sum(bodysize) from ( select bodysize from " + NewsItem.getTableName(newsScenario) + " WHERE body = '' ORDER BY x_seq ASC  limit ? )";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(s, new String[]{limit});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Delegates with the flag set to true.
     */
    @WorkerThread
    protected static List<NewsItem> queryItems(SQLiteDatabase db, ONewsScenario newsScenario, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limits) {
        return queryItemsInternal(db, newsScenario, columns, selection, selectionArgs, groupBy, having, orderBy, limits, true);
    }

    /**
     * One NewsItem is built per row, and the cursor is closed in finally on every path. If reading
     * throws partway, the items already read are returned.
     */
    @WorkerThread
    protected static List<NewsItem> queryItemsInternal(SQLiteDatabase db, ONewsScenario newsScenario, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limits, boolean flag) {
        Cursor cursor = null;
        List<NewsItem> retval = new ArrayList<>();
        try {
            cursor = db.query(NewsItem.getTableName(newsScenario), columns, selection, selectionArgs, groupBy, having, orderBy, limits);
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                retval.add(new NewsItem().fromCursor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retval;
    }

    /**
     * Removes the header rows for both the scenario and its related scenario. If the first delete
     * throws, the second is skipped.
     */
    public static void deleteHeaders(SQLiteDatabase db, ONewsScenario newsScenario) {
        try {
            db.delete("tbl_newsresponseheader", "scenario=?", new String[]{newsScenario.getScenarioKey()});
            db.delete("tbl_newsresponseheader", "scenario=?", new String[]{newsScenario.getRelatedScenario().getScenarioKey()});
        } catch (Exception e) {
            SdkLog.logStackTrace(e.getStackTrace());
        }
    }

    /**
     * Unlike most helpers here, exceptions from delete propagate to the caller. A null whereClause
     * removes every row.
     */
    public static int deleteItems(SQLiteDatabase db, ONewsScenario newsScenario, String whereClause, String[] whereArgs) {
        if (db == null) {
            return -1;
        }
        return db.delete(NewsItem.getTableName(newsScenario), whereClause, whereArgs);
    }

    /**
     * Rows are kept and only body becomes the empty string. That is the condition the two bodysize
     * sum queries select on.
     */
    public static void clearBodies(SQLiteDatabase db, ONewsScenario newsScenario, String whereClause, String[] whereArgs) {
        try {
            ContentValues values = new ContentValues();
            values.put("body", "");
            db.update(NewsItem.getTableName(newsScenario), values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps this scenario's item table at a maximum row count. trimTable does the work.
     */
    public static int trimItems(SQLiteDatabase db, ONewsScenario newsScenario, int maxCount) {
        return trimTable(db, NewsItem.getTableName(newsScenario), null, null, null, maxCount);
    }

    /**
     * Deletes every row from position count - 1 onward when the table holds more than count rows.
     */
    protected static int trimTable(SQLiteDatabase db, String tableName, String[] columns, String selection, String[] selectionArgs, int count) {
        // A negative count is treated as 1. The query has no ORDER BY, so which rows fall past the
        // cutoff follows SQLite's return order. For example, count 3 with 5 rows starts at
        // position 2 and deletes positions 2, 3 and 4, leaving 2 rows.
        if (db == null) {
            return -1;
        }
        int limit;
        if (count < 0) {
            limit = 1;
        } else {
            limit = count;
        }
        int deleted = 0;
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null);
            ArrayList<Integer> ids = new ArrayList<>();
            if (cursor != null && cursor.getCount() > limit) {
                cursor.moveToPosition(limit - 1);
                while (!cursor.isAfterLast()) {
                    ids.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    cursor.moveToNext();
                }
            }
            if (!ids.isEmpty()) {
                for (Integer id : ids) {
                    // Each row is deleted by _id in its own statement. The counter grows for every
                    // delete call that returns normally.
                    if (db.delete(tableName, "_id=?", new String[]{String.valueOf(id)}) >= 0) {
                        deleted++;
                    }
                }
            }
        } catch (Exception e) {
            SdkLog.i(e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deleted;
    }

    /**
     * Empties every table named by TableNameQuery with DELETE and leaves the schemas in place. It
     * returns 1 when there are no tables or all deletes ran, and -1 on any exception, which stops
     * the loop at that table.
     */
    public static int clearAllTables(SQLiteDatabase db) {
        if (db == null) {
            return -1;
        }
        try {
            List<String> tables = TableNameQuery.getTableNames(db);
            if (tables == null || tables.isEmpty()) {
                return 1;
            }
            for (String ns : tables) {
                db.execSQL("DELETE FROM " + ns);
            }
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Does nothing when db is null; otherwise the rebuild is left to NewsItem.resetTable.
     */
    public static void resetItemTable(SQLiteDatabase db, ONewsScenario newsScenario) {
        if (db != null) {
            NewsItem.resetTable(db, newsScenario);
        }
    }

    /**
     * Does nothing when db is null; otherwise the rebuild is left to NewsHeaderTable.resetTable.
     */
    public static void resetHeaderTable(SQLiteDatabase db) {
        if (db != null) {
            NewsHeaderTable.resetTable(db);
        }
    }
}
