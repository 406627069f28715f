/*
 * Exposes the news database through content URIs under one authority: initUris builds the public
 * Uri fields and fills a shared UriMatcher, and each query, insert, bulkInsert, update and delete
 * call opens the writable database, matches the URI to a route, and hands the work to NewsStorage
 * or SQLiteDatabase. Scenario routes first parse the scenario from the URI with QueryParamParser
 * and call NewsStorage.resetItemTable before touching that scenario's table, and header routes
 * call resetHeaderTable the same way. A URI a method does not route gives null or -1, as does a
 * database that cannot be opened.
 */
package com.cmcm.onews.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主要用于对DB的统一操作
 */

public class ONewsProvider extends ContentProvider {
    /**
     * Can be set before initUris; when it is still empty, initUris uses the package name of the
     * given context.
     */
    public static String authority;
    /**
     * Guarded by lock so the URIs and matcher entries are set up only once.
     */
    private static boolean initialized = false;
    private static byte[] lock = new byte[0];
    public static Uri baseUri;
    public static Uri newsUri;
    public static Uri headerUri;
    public static Uri scenarioUri;
    public static Uri beforeUri;
    public static Uri afterUri;
    public static Uri userUri;
    public static Uri albumUri;
    public static Uri cacheUri;
    public static Uri bodyUri;

    private static final int URI_NEWS = 2;
    private static final int URI_HEADER = 6;
    private static final int URI_SCENARIO = 8;
    private static final int URI_BEFORE = 10;
    private static final int URI_AFTER = 12;
    private static final int URI_USER = 14;
    private static final int URI_ALBUM = 16;
    private static final int URI_CACHE = 18;
    private static final int URI_BODY = 20;

    private static final int URI_DELETE_HEADER = 21;

    /**
     * Shared by all instances; entries are added only inside initUris.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    public static void initUris(Context context) {

        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    SdkLog.v("initUris");
                    if (TextUtils.isEmpty(authority)) {
                        // Throws NullPointerException only when both the authority and the context
                        // are missing.
                        if (context == null) {
                            throw new NullPointerException("NewsUISdk Context is null,you must init NewsUISdk");
                        }
                        authority = context.getPackageName();
                    }
                    SdkLog.v("AUTHORITY : " + authority);
                    baseUri = Uri.parse("content://" + authority);
                    newsUri = Uri.withAppendedPath(baseUri, "news");
                    headerUri = Uri.withAppendedPath(baseUri, "news/header");
                    scenarioUri = Uri.withAppendedPath(baseUri, "news/scenario");
                    beforeUri = Uri.withAppendedPath(baseUri, "news/before");
                    afterUri = Uri.withAppendedPath(baseUri, "news/after");
                    userUri = Uri.withAppendedPath(baseUri, "news/user");
                    albumUri = Uri.withAppendedPath(baseUri, "news/album");
                    cacheUri = Uri.withAppendedPath(baseUri, "news/cache");
                    bodyUri = Uri.withAppendedPath(baseUri, "news/body");

                    uriMatcher.addURI(authority, "news", URI_NEWS);
                    uriMatcher.addURI(authority, "news/header", URI_HEADER);
                    uriMatcher.addURI(authority, "news/scenario", URI_SCENARIO);
                    uriMatcher.addURI(authority, "news/before", URI_BEFORE);
                    uriMatcher.addURI(authority, "news/after", URI_AFTER);
                    uriMatcher.addURI(authority, "news/user", URI_USER);
                    uriMatcher.addURI(authority, "news/album", URI_ALBUM);
                    uriMatcher.addURI(authority, "news/cache", URI_CACHE);
                    uriMatcher.addURI(authority, "news/body", URI_BODY);
                    // A more specific path under news/scenario, registered as its own route and
                    // used only by delete.
                    uriMatcher.addURI(authority, "news/scenario/deleteheader", URI_DELETE_HEADER);
                    initialized = true;
                }
            }
        }
    }

    @Override
    public boolean onCreate() {
        SdkLog.v("provider onCreate");
        // Fills authority from the provider's own context when none was set, so the matcher is
        // ready before the first call arrives.
        initUris(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (SdkLog.DEBUG) {
            SdkLog.v(uri.toString());
        }
        SQLiteDatabase db = null;
        // The helper's getWritableDatabase returns null on failure rather than throwing; the try
        // also covers other errors, and a null db yields a null cursor.
        try {
            db = ONews_DbHelper.getInstance(getContext()).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db == null)
            return null;

        ONewsScenario scenario;
        Map<String, String> options;
        Cursor cursor = null;
        // Only header, scenario, body and cache routes are queryable; news, before, after, user,
        // album and delete-header URIs return null.
        switch (uriMatcher.match(uri)) {
            case URI_HEADER:
                NewsStorage.resetHeaderTable(db);
                cursor = queryHeaders(db, selection, selectionArgs);
                break;
            case URI_SCENARIO:
                // This route parses the scenario with parseScenario, unlike the write routes that
                // use parseScenarioFromTable, and passes the URI options on for group, having,
                // order and limit.
                scenario = QueryParamParser.parseScenario(uri);
                NewsStorage.resetItemTable(db, scenario);
                options = QueryParamParser.parseOptions(uri);
                cursor = queryScenario(db, scenario, selection, selectionArgs,
                        options);
                break;
            case URI_BODY:
                scenario = QueryParamParser.parseScenario(uri);
                NewsStorage.resetItemTable(db, scenario);
                options = QueryParamParser.parseOptions(uri);
                // The count option from the URI limits the empty-body rows whose sizes are summed.
                String limit = QueryParamParser.getCount(options);
                cursor = NewsStorage.sumEmptyBodySize(db, scenario, limit);
                break;
            case URI_CACHE:
                // Sums body sizes of rows whose body is not empty, the opposite set from the body
                // route.
                scenario = QueryParamParser.parseScenarioFromTable(uri);
                NewsStorage.resetItemTable(db, scenario);
                cursor = NewsStorage.sumBodySizeNonEmpty(db, scenario);
                break;
            default:
        }
        return cursor;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = ONews_DbHelper.getInstance(getContext()).getWritableDatabase();
        if (db == null)
            return -1;
        // A null or empty values array gives -1 before any URI is matched.
        List<NewsItem> items = toNewsItems(values);
        if (items == null || items.isEmpty())
            return -1;
        ONewsScenario scenario;
        int matched = uriMatcher.match(uri);
        int size = -1;
        switch (matched) {
            case URI_ALBUM:
                scenario = QueryParamParser.parseScenarioFromTable(uri);
                NewsStorage.resetItemTable(db, scenario);
                size = NewsStorage.insertAll(db, scenario, items);
                break;
            // Before routes insert the batch in descending order relative to the oldest stored
            // seq, after routes in ascending order relative to the newest; each returns
            // NewsStorage's count, and other URIs return -1.
            case URI_BEFORE:
                scenario = QueryParamParser.parseScenarioFromTable(uri);
                NewsStorage.resetItemTable(db, scenario);
                size = NewsStorage.insertListDescSeq(db, scenario,
                        NewsStorage.getOldestSeq(db, scenario), items, false);
                break;
            case URI_AFTER:
                scenario = QueryParamParser.parseScenarioFromTable(uri);
                NewsStorage.resetItemTable(db, scenario);
                size = NewsStorage.insertListAscSeq(db, scenario,
                        NewsStorage.getNewestSeq(db, scenario), items, false);
                break;
            default:
        }
        return size;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (SdkLog.DEBUG) {
            SdkLog.v("insert " + uri.toString());
        }
        SQLiteDatabase db = ONews_DbHelper.getInstance(getContext()).getWritableDatabase();
        if (db == null)
            return null;
        Uri result = null;
        long rowId;
        switch (uriMatcher.match(uri)) {
            case URI_HEADER:
                NewsStorage.resetHeaderTable(db);
                // db.insert returns -1 on failure, so the returned URI then ends in /-1 rather
                // than being null.
                rowId = db.insert("tbl_newsresponseheader", null, values);
                result = ContentUris.withAppendedId(headerUri, rowId);
                break;
            case URI_SCENARIO:
                ONewsScenario scenario = QueryParamParser
                        .parseScenarioFromTable(uri);
                NewsStorage.resetItemTable(db, scenario);
                // The row goes to the table NewsItem names for this scenario, and the returned URI
                // is built on scenarioUri with the new row id.
                rowId = db.insert(NewsItem.getTableName(scenario), null,
                        values);
                result = ContentUris.withAppendedId(scenarioUri, rowId);
                break;
            default:
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (SdkLog.DEBUG) {
            SdkLog.v("delete " + uri.toString());
        }
        SQLiteDatabase db = ONews_DbHelper.getInstance(getContext()).getWritableDatabase();
        if (db == null)
            return -1;
        int count = -1;
        ONewsScenario scenario;
        switch (uriMatcher.match(uri)) {
            // The plain news URI clears every table through NewsStorage.clearAllTables.
            case URI_NEWS:
                count = deleteHeaders(db);
                break;
            case URI_SCENARIO:
                scenario = QueryParamParser.parseScenarioFromTable(uri);
                NewsStorage.resetItemTable(db, scenario);
                count = deleteScenario(db, scenario);
                break;
            // User and delete-header routes report 1 whatever was removed; the album route returns
            // NewsStorage's count for the given selection.
            case URI_USER:
                scenario = QueryParamParser.parseScenarioFromTable(uri);
                NewsStorage.resetItemTable(db, scenario);
                clearScenario(db, scenario);
                count = 1;
                break;
            case URI_DELETE_HEADER:
                scenario = QueryParamParser.parseScenarioFromTable(uri);
                NewsStorage.resetItemTable(db, scenario);
                NewsStorage.deleteHeaders(db, scenario);
                count = 1;
                break;
            case URI_ALBUM:
                scenario = QueryParamParser.parseScenarioFromTable(uri);
                NewsStorage.resetItemTable(db, scenario);
                count = NewsStorage.deleteItems(db, scenario, selection, selectionArgs);
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        if (SdkLog.DEBUG) {
            SdkLog.v("update " + uri.toString());
        }
        SQLiteDatabase db = ONews_DbHelper.getInstance(getContext()).getWritableDatabase();
        if (db == null)
            return -1;
        int count = -1;
        ONewsScenario scenario;
        switch (uriMatcher.match(uri)) {
            // Header updates ignore selection and selectionArgs and pass the values, converted to
            // a NewsHeaderTable, to upsertHeader.
            case URI_HEADER:
                NewsStorage.resetHeaderTable(db);
                count = NewsStorage.upsertHeader(db, NewsHeaderTable.fromContentValues(values));
                break;
            case URI_SCENARIO:
                scenario = QueryParamParser.parseScenarioFromTable(uri);
                NewsStorage.resetItemTable(db, scenario);
                count = NewsStorage.updateItems(db, scenario, values, selection,
                        selectionArgs);
                break;
            default:
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns every column of the matching header rows, or null if the query throws.
     */
    private Cursor queryHeaders(SQLiteDatabase db, String selection,
            String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = db.query("tbl_newsresponseheader", null, selection,
                    selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    private Cursor queryScenario(SQLiteDatabase db, ONewsScenario scenario,
            String selection, String[] selectionArgs,
            Map<String, String> option) {
        // Group, having, order and limit all come from the URI options; any exception from the
        // query gives null.
        try {
            Cursor cursor = db.query(NewsItem.getTableName(scenario), null,
                    selection, selectionArgs,
                    QueryParamParser.getGroup(option),
                    QueryParamParser.getHaving(option),
                    QueryParamParser.getOrder(option),
                    QueryParamParser.getLimit(option));
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears all tables, not only the header table.
     */
    private int deleteHeaders(SQLiteDatabase db) {
        return NewsStorage.clearAllTables(db);
    }

    /**
     * Removes every row of the scenario table with no WHERE clause and returns 1, not a row count;
     * it returns -1 if execSQL throws.
     */
    public int deleteScenario(SQLiteDatabase db, ONewsScenario scenario) {
        try {
            db.execSQL("DELETE FROM " + NewsItem.getTableName(scenario));
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Bodies are cleared for all rows first (null selection), then the scenario table is trimmed
     * with 20 and the scenario's toType4 variant with -1.
     */
    public void clearScenario(SQLiteDatabase db, ONewsScenario scenario) {
        NewsStorage.clearBodies(db, scenario, null, null);
        NewsStorage.trimItems(db, scenario, 20);
        NewsStorage.trimItems(db, scenario.toType4(), -1);
    }

    /**
     * Maps each ContentValues one to one through NewsItem.fromContentValues; null or empty input
     * gives null, which bulkInsert turns into -1.
     */
    private List<NewsItem> toNewsItems(ContentValues[] values) {
        if (values == null || values.length == 0)
            return null;
        List<NewsItem> infos = new ArrayList<NewsItem>();
        for (int i = 0; i < values.length; i++) {
            NewsItem t = NewsItem.fromContentValues(values[i]);
            infos.add(t);
        }
        return infos;
    }

}
