/*
 * Opens the SQLite database that holds one reading-record table. For each book, a row stores the
 * chapters read since the last ad, the last ad show time and the wall-clock time the row was
 * written. The create and drop statements are built once in the constructor. They are public so
 * NovelRecordDao can rebuild the table by dropping and creating it.
 */
package com.cmcm.news.business.novelsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.news.business.novelsdk.log.NovelLog;

public class NovelDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "novel_read_record";

    public final String dropTableSql;
    public final String createTableSql;

    /**
     * column keys for table novel_read_record
     **/
    public static final String COLUMN_NOVEL_ID = "novel_id";
    public static final String COLUMN_READ_FEW_CHAPTER = "read_few_chapter";
    /**
     * Stores the policy's last ad show time, in uptime milliseconds.
     */
    public static final String COLUMN_READ_TIME_PROTECT = "read_time_protect";
    /**
     * Wall-clock milliseconds set on every insert or update; clearStaleRecord compares it with
     * today.
     */
    public static final String COLUMN_RECORD_TIME = "record_time";
    public static final String COLUMN_SHOW_AD_CNT = "show_ad_cnt";
    public static final String COLUMN_EXTEND_JSON = "extend_json";
    private static final String DB_NAME = "novel.db";
    private static final int DB_VERSION = 1;

    public NovelDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        createTableSql = "CREATE TABLE if not exists " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NOVEL_ID + " TEXT, "
                + COLUMN_READ_FEW_CHAPTER + " INTEGER DEFAULT (0), "
                + COLUMN_READ_TIME_PROTECT + " INTEGER DEFAULT (0),"
                + COLUMN_RECORD_TIME + " INTEGER DEFAULT (0),"
                + COLUMN_SHOW_AD_CNT + " INTEGER DEFAULT (0),"
                + COLUMN_EXTEND_JSON + " TEXT "
                + ");";


        dropTableSql = "DROP TABLE " + TABLE_NAME;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            NovelLog.logInfo("NovelDBHelper onCreate=" + db);
            // An execSQL failure here is only printed.
            if (db != null) {
                db.execSQL(createTableSql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
