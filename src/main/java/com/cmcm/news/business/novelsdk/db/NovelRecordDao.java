/*
 * Reads and writes per-book reading records through a lazily created singleton that wraps one
 * NovelDBHelper. Each method gets the database for its own call instead of keeping one open.
 * NovelAdPolicy uses queryReadState and then either update or insert for its load and save.
 * clearStaleRecord checks the stored record time, and when it is not today it zeroes the daily ad
 * count in preferences and recreates the table.
 */
package com.cmcm.news.business.novelsdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.cmnews.commonlibrary.internal.sp.AppPreferences;
import com.cmcm.news.business.novelsdk.bean.NovelReadBean;
import com.cmcm.news.business.novelsdk.log.NovelDateUtil;
import com.cmcm.news.business.novelsdk.log.NovelLog;

public class NovelRecordDao {

    private static volatile NovelRecordDao instance;
    private NovelDBHelper dbHelper;

    private NovelRecordDao() {
        dbHelper = new NovelDBHelper(AdSdkImpl.getInstance().getContext());
    }

    public static NovelRecordDao getInstance() {
        if (instance == null) {
            synchronized (NovelRecordDao.class) {
                if (instance == null) {
                    instance = new NovelRecordDao();
                }
            }
        }
        return instance;
    }

    /**
     * 查询记录时间.
     *
     * @return 返回保存的记录时间
     */
    public long queryRecordTime() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long intervalDay = 0;
        try {
            String[] timeColumns = new String[]{NovelDBHelper.COLUMN_RECORD_TIME};

            Cursor cursor = db.query(NovelDBHelper.TABLE_NAME, timeColumns, null, null, null, null, null);

            // Returns 0 when the table is empty or the query fails, and clearStaleRecord reads 0
            // as nothing to clear.
            if (cursor.getCount() > 0) {
                // 只读取第一条记录
                cursor.moveToFirst();
                intervalDay = cursor.getLong(cursor.getColumnIndex(NovelDBHelper.COLUMN_RECORD_TIME));
            }

            cursor.close();
            NovelLog.logInfo("NovelDBManager  queryRecordTime \t" + intervalDay);
        } catch (Exception e) {
            NovelLog.logError("NovelDBManager" + e.getMessage());
        } finally {
            db.close();
        }
        return intervalDay;
    }

    /**
     * 查询阅读状态
     *
     * @param readBean readBean
     * @return long[0] 用于判断是否有此记录  long[1] 为阅读多少章  long[2] 为上次广告展示时间
     */
    public long[] queryReadState(NovelReadBean readBean) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A new long array is all zeros, so an empty result or a caught exception returns {0, 0,
        // 0}, which callers read as no record.
        long[] reads = new long[3];
        try {
            String[] protectStates = new String[]{NovelDBHelper.COLUMN_READ_FEW_CHAPTER, NovelDBHelper.COLUMN_READ_TIME_PROTECT};

            String where = NovelDBHelper.COLUMN_NOVEL_ID + "=?";

            Cursor cursor = db.query(NovelDBHelper.TABLE_NAME, protectStates, where, new String[]{readBean.bookId}, null, null, null);
            // reads[0] holds the count of matching rows, and only the first row's values are
            // returned.
            long record = cursor.getCount();
            reads[0] = record;
            if (record > 0) {
                // 只读取第一条记录
                cursor.moveToFirst();
                int few = cursor.getInt(cursor.getColumnIndex(NovelDBHelper.COLUMN_READ_FEW_CHAPTER));
                long timeProtect = cursor.getLong(cursor.getColumnIndex(NovelDBHelper.COLUMN_READ_TIME_PROTECT));
                reads[1] = few;
                reads[2] = timeProtect;
            }
            cursor.close();
            NovelLog.logInfo("NovelDBManager  query \t" + record);
        } catch (Exception e) {
            NovelLog.logError("NovelDBManager" + e.getMessage());
        } finally {
            db.close();
        }

        return reads;
    }

    /**
     * 更新阅读记录
     *
     * @param readBean
     */
    public int updateReadRecord(NovelReadBean readBean, int few, long timeProtect) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(NovelDBHelper.COLUMN_READ_FEW_CHAPTER, few);
            values.put(NovelDBHelper.COLUMN_READ_TIME_PROTECT, timeProtect);
            // This wall-clock stamp is what queryRecordTime later reads for the daily reset.
            values.put(NovelDBHelper.COLUMN_RECORD_TIME, System.currentTimeMillis());
            // Returns the number of rows changed, which is 0 when the book has no row or an
            // exception was caught.
            count = db.update(NovelDBHelper.TABLE_NAME, values, NovelDBHelper.COLUMN_NOVEL_ID + "=?",
                    new String[]{readBean.bookId});
            NovelLog.logInfo("NovelDBManager  update \t" + count);
        } catch (Exception e) {
            NovelLog.logError("NovelDBManager" + e.getMessage());
        } finally {
            db.close();
        }
        return count;
    }


    /**
     * 保存阅读记录
     */
    public long insertReadRecord(NovelReadBean readBean, int few, long timeProtect) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(NovelDBHelper.COLUMN_NOVEL_ID, readBean.bookId);
            values.put(NovelDBHelper.COLUMN_READ_FEW_CHAPTER, few);
            values.put(NovelDBHelper.COLUMN_READ_TIME_PROTECT, timeProtect);
            values.put(NovelDBHelper.COLUMN_RECORD_TIME, System.currentTimeMillis());
            // SQLiteDatabase.insert returns -1 on error, and id stays 0 if an exception is caught.
            id = db.insert(NovelDBHelper.TABLE_NAME, null, values);
            NovelLog.logInfo("NovelDBManager  insertReadRecord \t" + id);
            db.close();
        } catch (Exception e) {
            NovelLog.logError("NovelDBManager" + e.getMessage());
        }
        return id;
    }

    public void resetTable() {
        // Dropping and recreating wipes every book's row at once. Exceptions here propagate to the
        // caller.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(dbHelper.dropTableSql);
        db.execSQL(dbHelper.createTableSql);
        db.close();
    }

    public void clearStaleRecord() {
        long time = queryRecordTime();
        // Zero means no row was found, so nothing is reset. Any other time that
        // NovelDateUtil.isToday rejects clears both the daily ad count and all rows.
        if (time != 0 && !NovelDateUtil.isToday(time)) {
            AppPreferences.getInstance().put("novel_show_ad_cnt", 0);
            resetTable();
        }
    }
}
