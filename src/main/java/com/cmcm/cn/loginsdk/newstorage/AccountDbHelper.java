/*
 * Creates and opens the SQLite file that holds the login SDK's account rows, shared as one lazily
 * built instance per process.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The account database: table "userinfo", read and written through DataBaseOperation.
 */
public class AccountDbHelper extends SQLiteOpenHelper {
    static final String TABLE = "userinfo";
    private static final String DB_NAME = "loginsdk_account.db";
    private static final int DB_VERSION = 1;

    private static AccountDbHelper sInstance;

    private AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; using the application
     * context keeps the singleton from holding an Activity.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new AccountDbHelper(context.getApplicationContext());
        }
    }

    public static AccountDbHelper getInstance(Context context) {
        init(context);
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique column: AccountStorage.saveAccount deletes an
        // account's earlier row before inserting, which keeps one row per account. The login
        // column is TEXT holding "1" or "0".
        db.execSQL("CREATE TABLE " + TABLE + " (accountId TEXT, token TEXT, accestoken TEXT, nickName TEXT,"
                + " headIconUrl TEXT, gender TEXT, location TEXT, headSid TEXT, headSig TEXT, loginType INTEGER,"
                + " loginTime INTEGER, userflag TEXT, login TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
