/*
 * Defines the download table, its provider URI, its column names and its status codes, and creates
 * the table when download.db is first opened. DownloadProvider and DownloadDao share these
 * constants, and DownloadDao maps the raw status into the coarser states that listeners see.
 */
package com.cmcm.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The download table behind DownloadProvider: one row per task. status holds the engine's codes
 * (190 pending, 192 running, 193 paused, 194-196 waiting, 200 done, 400 and up failed, 1000
 * installed); control 1 marks a task paused by the user.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    public static final String AUTHORITY = "com.cmcm.news_cn.download";
    public static final String TABLE = "downloads";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TASK_ID = "task_id";
    public static final String COLUMN_URL = "uri";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_DATA = "_data";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_MIME = "mimetype";
    public static final String COLUMN_EXTRA = "extra";
    public static final String COLUMN_APK_ID = "apkid";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CONTROL = "control";
    public static final String COLUMN_ONLY_WIFI = "only_wifi";
    public static final String COLUMN_TOTAL = "total_bytes";
    public static final String COLUMN_CURRENT = "current_bytes";
    public static final String COLUMN_ERROR = "error_code";
    public static final String COLUMN_RETRY = "retry_count";
    public static final String COLUMN_RESUMABLE = "resumable";
    public static final String COLUMN_NOTIFY = "notify";
    public static final String COLUMN_ENABLED = "enabled";
    public static final String COLUMN_ETAG = "etag";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_LAST_TRY = "last_try_time";

    /**
     * Codes below 200 are in progress or waiting and 200 is complete. DownloadDao.stateOf treats
     * any other code of 400 or more, apart from 1000, as failed.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_WAITING_RETRY = 194;
    public static final int STATUS_WAITING_NETWORK = 195;
    public static final int STATUS_QUEUED_FOR_WIFI = 196;
    public static final int STATUS_SUCCESS = 200;
    /**
     * All three error codes are at least 400, so stateOf reports them as failed (5).
     */
    public static final int STATUS_HTTP_ERROR = 494;
    public static final int STATUS_NETWORK_ERROR = 495;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_INSTALLED = 1000;

    private static final String DB_NAME = "download.db";
    private static final int DB_VERSION = 1;

    public DownloadDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT on _id never reuses an id, so a row URI built from it cannot point at a
        // later task. When an insert omits them, resumable, notify and enabled default to 1, and
        // the counters and control default to 0.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TASK_ID + " TEXT, " + COLUMN_URL + " TEXT, " + COLUMN_FILE_NAME + " TEXT, "
                + COLUMN_DATA + " TEXT, " + COLUMN_TITLE + " TEXT, " + COLUMN_MIME + " TEXT, "
                + COLUMN_EXTRA + " TEXT, " + COLUMN_APK_ID + " TEXT, " + COLUMN_STATUS + " INTEGER, "
                + COLUMN_CONTROL + " INTEGER DEFAULT 0, " + COLUMN_ONLY_WIFI + " INTEGER DEFAULT 0, "
                + COLUMN_TOTAL + " INTEGER DEFAULT 0, " + COLUMN_CURRENT + " INTEGER DEFAULT 0, "
                + COLUMN_ERROR + " INTEGER DEFAULT 0, " + COLUMN_RETRY + " INTEGER DEFAULT 0, "
                + COLUMN_RESUMABLE + " INTEGER DEFAULT 1, " + COLUMN_NOTIFY + " INTEGER DEFAULT 1, "
                + COLUMN_ENABLED + " INTEGER DEFAULT 1, " + COLUMN_ETAG + " TEXT, "
                + COLUMN_CREATE_TIME + " INTEGER, " + COLUMN_LAST_TRY + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Paused and waiting tasks can be picked up again.
     */
    public static boolean isResumableState(int status) {
        // Pending (190), running (192), success and every failure return false; for example, 195
        // gives true and 495 gives false.
        return status == STATUS_PAUSED || status == STATUS_WAITING_RETRY
                || status == STATUS_WAITING_NETWORK || status == STATUS_QUEUED_FOR_WIFI;
    }
}
