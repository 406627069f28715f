/*
 * Exposes the download table through a ContentProvider, turning each URI into a WHERE clause that
 * covers either the whole table or one _id before calling SQLite. The static UriMatcher is built
 * once by initUriMatcher, which runs from onCreate or from any earlier caller.
 */
package com.cmcm.download.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the download table: content://AUTHORITY/downloads and content://AUTHORITY/downloads/ID.
 */
public class DownloadProvider extends ContentProvider {

    private static final int MATCH_ALL = 1;
    private static final int MATCH_ONE = 2;
    private static UriMatcher uriMatcher;

    private DownloadDatabase database;

    /**
     * Returns early after the first call; the matcher is filled completely before it is stored in
     * the static field.
     */
    public static synchronized void initUriMatcher() {
        if (uriMatcher != null) {
            return;
        }
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(DownloadDatabase.AUTHORITY, DownloadDatabase.TABLE, MATCH_ALL);
        matcher.addURI(DownloadDatabase.AUTHORITY, DownloadDatabase.TABLE + "/#", MATCH_ONE);
        uriMatcher = matcher;
    }

    @Override
    public boolean onCreate() {
        initUriMatcher();
        database = new DownloadDatabase(getContext());
        return true;
    }

    private String where(Uri uri, String selection) {
        switch (uriMatcher.match(uri)) {
            case MATCH_ALL:
                return selection;
            case MATCH_ONE:
                // For .../downloads/5 with the selection "status=?" the clause is "_id=5 AND
                // (status=?)". The parentheses keep an OR in the caller's selection inside the id
                // limit.
                String byId = DownloadDatabase.COLUMN_ID + "=" + ContentUris.parseId(uri);
                return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
            default:
                // Unknown URIs throw here, so query, insert, update and delete all reject them.
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = database.getReadableDatabase();
        return db.query(DownloadDatabase.TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        // The where call above only checks the URI: an id in the URI is ignored, and the new row
        // gets its own _id.
        long id = database.getWritableDatabase().insert(DownloadDatabase.TABLE, null, values);
        // SQLite's insert returns -1 on failure, which is reported as a null URI; on success the
        // result is CONTENT_URI with the new id.
        return id < 0 ? null : ContentUris.withAppendedId(DownloadDatabase.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.getWritableDatabase().delete(DownloadDatabase.TABLE, where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.getWritableDatabase().update(DownloadDatabase.TABLE, values, where(uri, selection), selectionArgs);
    }
}
