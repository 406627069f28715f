/*
 * Single shared SQLiteOpenHelper for onews.db at schema version 30 that creates a table per
 * supported scenario plus the header table. openCount makes the scenario tables get created on the
 * first successful open even when onCreate did not run: a new database runs onCreate (count 1),
 * then getWritableDatabase raises the count to 2 and skips; an existing one reaches 1 in
 * getWritableDatabase and creates them there. A failed open gives null instead of an exception.
 */
package com.cmcm.onews.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLog;

import java.util.List;

public class ONews_DbHelper extends SQLiteOpenHelper {
    private static ONews_DbHelper instance;
    public static final String DB_NAME = "onews.db";

    /**
     * Keeps the first context it receives; later contexts are ignored.
     */
    public synchronized static ONews_DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ONews_DbHelper(context);
        }
        return instance;
    }

    public ONews_DbHelper(Context context) {
        super(context, DB_NAME, null, 30);
    }

    volatile int openCount = 0;

    @Override
    public void onCreate(SQLiteDatabase db) {
        openCount++;
        createSupportedTables(db);
        NewsHeaderTable.createTable(db);
    }

    public void createSupportedTables(SQLiteDatabase db) {
        // Without an SDK dependence nothing is created, and later opens do not call this again
        // once openCount is past 1.
        if (ONewsSdk.INSTANCE.getDependence() == null) {
            return;
        }
        List<ONewsScenario> supportedScenarios = ONewsSdk.INSTANCE.getSupportedScenario();

        if (supportedScenarios != null) {
            for (ONewsScenario scenario : supportedScenarios) {
                NewsItem.createTable(db, scenario);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are upgraded first, then onCreate runs the creation steps again, which also
        // raises openCount.
        NewsItem.upgradeTable(db, oldVersion, newVersion);
        NewsHeaderTable.upgradeTable(db, oldVersion, newVersion);
        onCreate(db);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            openCount++;
            // the first open creates the tables of the supported scenarios
            if (openCount == 1) {
                createSupportedTables(db);
            }
            if (SdkLog.DEBUG) {
                SdkLog.e("* OPEN ONEWS DB : " + openCount);
            }
            return db;
        } catch (Exception e) {
            SdkLog.logStackTrace(e.getStackTrace());
        }
        return null;
    }

}
