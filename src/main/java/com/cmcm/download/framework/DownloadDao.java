/*
 * Stores download tasks as rows of the provider's table, turns rows into DownloadState objects,
 * and pushes each change through a new DownloadDispatcher. insert replaces any earlier row for the
 * same URL with a pending one, announces it and asks DownloadService to start. pause, resume and
 * delete rewrite status and control and announce the result. The status-guarded write lets a pause
 * or delete made meanwhile survive progress writes. Finders return the newest row first by _id and
 * skip installed tasks unless asked to include them.
 */
package com.cmcm.download.framework;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.db.DownloadDatabase;
import com.cmcm.download.task.DownloadState;
import com.cmcm.download.task.DownloadTask;
import com.cmcm.download.util.DownloadHelper;
import com.cmcm.download.util.DownloadLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the download table through DownloadProvider and tells the dispatcher of each
 * change. A null context means the engine's own. The boolean of the find methods says whether a
 * task whose app is already installed (status 1000) still counts.
 */
public class DownloadDao {

    private static final String TAG = "DownloadDao";

    /**
     * Every public entry point passes its context through here, so callers may pass null and get
     * the engine's context instead.
     */
    private static Context ctx(Context context) {
        return context != null ? context : DownloadManager2.getInstance().getContext();
    }

    public static File getDownloadDir(Context context) {
        // The directory is files/download under the app's private storage; it is not created here.
        return new File(ctx(context).getFilesDir(), "download");
    }

    public static Uri insert(Context context, DownloadRequest request) {
        context = ctx(context);
        String url = request.getUrl();
        // The old row for this URL is deleted directly through the resolver, without a dispatch,
        // so listeners see only the new pending row. queryByUrl includes installed tasks, so even
        // an installed task's row is replaced.
        DownloadState old = queryByUrl(context, url);
        if (old != null) {
            context.getContentResolver().delete(old.getUri(), null, null);
        }
        String extra = request.getExtra();
        // The title comes from the extra JSON and falls back to the file name when it is missing
        // or empty.
        String title = DownloadHelper.getStringFromJson(extra, DownloadHelper.TITLE_KEY);
        ContentValues values = new ContentValues();
        values.put(DownloadDatabase.COLUMN_TASK_ID, request.getTaskId());
        values.put(DownloadDatabase.COLUMN_URL, url);
        values.put(DownloadDatabase.COLUMN_FILE_NAME, request.getFileName());
        File file = new File(getDownloadDir(context), request.getFileName());
        if (!request.isResumable()) {
            // only a resumable download continues a file left by an earlier one
            file.delete();
        }
        // The _data column always points into the download directory, whether or not the file
        // exists yet.
        values.put(DownloadDatabase.COLUMN_DATA, file.getPath());
        values.put(DownloadDatabase.COLUMN_TITLE, TextUtils.isEmpty(title) ? request.getFileName() : title);
        values.put(DownloadDatabase.COLUMN_MIME, DownloadHelper.getMimeType(url));
        values.put(DownloadDatabase.COLUMN_EXTRA, extra);
        // The package name from extra goes into apkid, the column that findTask and
        // findTaskByPackage search.
        values.put(DownloadDatabase.COLUMN_APK_ID, DownloadHelper.getStringFromJson(extra, DownloadHelper.PKG_NAME_KEY));
        values.put(DownloadDatabase.COLUMN_STATUS, DownloadDatabase.STATUS_PENDING);
        // Booleans are stored as 1 or 0.
        values.put(DownloadDatabase.COLUMN_RESUMABLE, request.isResumable());
        values.put(DownloadDatabase.COLUMN_NOTIFY, request.isShowNotify());
        values.put(DownloadDatabase.COLUMN_ENABLED, request.isEnabled());
        values.put(DownloadDatabase.COLUMN_CREATE_TIME, System.currentTimeMillis());
        Uri uri = context.getContentResolver().insert(DownloadDatabase.CONTENT_URI, values);
        // When the insert fails, nothing is dispatched and the service is not asked to start.
        if (uri == null) {
            DownloadLogger.logError(TAG, "insert failed " + url);
            return null;
        }
        // The row is read back with includeInstalled true, so the dispatched state carries the
        // stored _id URI and the derived state 1.
        dispatch(queryByUri(context, uri, true));
        DownloadService.handleServiceCommand(context, DownloadService.CMD_START);
        return uri;
    }

    /**
     * Writes the values to the row and tells the listeners; false when the row is gone.
     */
    public static boolean update(Context context, Uri uri, ContentValues values) {
        DownloadState state = write(context, uri, values);
        // dispatch ignores null, so a missing row sends nothing.
        dispatch(state);
        return state != null;
    }

    /**
     * Writes the values and reads the row back, or null when the row is gone.
     */
    static DownloadState write(Context context, Uri uri, ContentValues values) {
        return write(context, uri, values, null, null);
    }

    /**
     * The same, only while the row's status is the given one (the service writes a running task's
     * progress and end this way, so a pause or delete that came first stays).
     */
    static DownloadState write(Context context, Uri uri, ContentValues values, String status) {
        // Example: the service writes progress with status "192". If the user paused first, the
        // row holds 193, no row matches, null comes back and the pause stays.
        return write(context, uri, values, DownloadDatabase.COLUMN_STATUS + "=?", new String[]{status});
    }

    private static DownloadState write(Context context, Uri uri, ContentValues values, String where, String[] args) {
        context = ctx(context);
        // A null uri or zero changed rows gives null. Otherwise the row is read again, so callers
        // get the stored values and not just the ones written.
        if (uri == null || context.getContentResolver().update(uri, values, where, args) <= 0) {
            return null;
        }
        return queryByUri(context, uri, true);
    }

    public static void updateAll(Context context, ContentValues values) {
        // Changes every row at once, with no read-back and no dispatch.
        ctx(context).getContentResolver().update(DownloadDatabase.CONTENT_URI, values, null, null);
    }

    public static void pause(Context context, Uri uri, boolean isManual) {
        ContentValues values = new ContentValues();
        values.put(DownloadDatabase.COLUMN_STATUS, DownloadDatabase.STATUS_PAUSED);
        // control holds 1 for a user pause and 0 otherwise; queryStartableTasks copies it into the
        // task's controlFlag for canResume.
        values.put(DownloadDatabase.COLUMN_CONTROL, isManual ? 1 : 0);
        update(context, uri, values);
    }

    public static void pauseWithFlags(Context context, Uri uri, boolean isManual, boolean onlyWifi) {
        ContentValues values = new ContentValues();
        // Wifi-only pauses store 196, which stateOf reports as 7, while plain pauses store 193,
        // which it reports as 4.
        values.put(DownloadDatabase.COLUMN_STATUS, onlyWifi ? DownloadDatabase.STATUS_QUEUED_FOR_WIFI : DownloadDatabase.STATUS_PAUSED);
        values.put(DownloadDatabase.COLUMN_CONTROL, isManual ? 1 : 0);
        values.put(DownloadDatabase.COLUMN_ONLY_WIFI, onlyWifi);
        update(context, uri, values);
    }

    public static void resume(Context context, Uri uri, boolean onlyWifi) {
        ContentValues values = new ContentValues();
        values.put(DownloadDatabase.COLUMN_STATUS, DownloadDatabase.STATUS_PENDING);
        // Resuming clears any user-pause mark and puts the task back to pending (190).
        values.put(DownloadDatabase.COLUMN_CONTROL, 0);
        values.put(DownloadDatabase.COLUMN_ONLY_WIFI, onlyWifi);
        // The service is started only when the row still exists.
        if (update(context, uri, values)) {
            DownloadService.handleServiceCommand(ctx(context), DownloadService.CMD_START);
        }
    }

    public static boolean delete(Context context, Uri uri) {
        // Keeps the downloaded file; deleteTask lets the caller choose.
        return deleteTaskWithFlags(context, uri, true, false);
    }

    public static boolean deleteTask(Context context, Uri uri, boolean deleteFile) {
        return deleteTaskWithFlags(context, uri, true, deleteFile);
    }

    /**
     * Removes the row (the running download stops at its next chunk); notify tells the listeners
     * with a state 0, deleteFile removes the downloaded file too.
     */
    public static boolean deleteTaskWithFlags(Context context, Uri uri, boolean notify, boolean deleteFile) {
        context = ctx(context);
        // The row is read before it is deleted, so the dispatched state still carries its URI and
        // file path. An unknown row returns false and nothing is done.
        DownloadState state = queryByUri(context, uri, true);
        if (state == null) {
            return false;
        }
        boolean deleted = context.getContentResolver().delete(uri, null, null) > 0;
        // The file is removed whenever deleteFile is set and a path is stored, whatever the row
        // delete reported.
        if (deleteFile && !TextUtils.isEmpty(state.getFilePath())) {
            new File(state.getFilePath()).delete();
        }
        if (deleted && notify) {
            // Loaded bytes are reset to 0 as well, so listeners show no progress for the removed
            // task.
            state.setState(DownloadState.STATE_NONE);
            state.setLoadedBytes(0);
            dispatch(state);
        }
        return deleted;
    }

    public static DownloadState queryByUri(Context context, Uri uri, boolean includeInstalled) {
        if (uri == null) {
            return null;
        }
        // A row URI yields at most one match; first turns an empty or null list into null.
        return first(queryList(context, uri, null, null, includeInstalled));
    }

    public static DownloadState queryByUrl(Context context, String url) {
        // Installed tasks count here, so insert finds and replaces them.
        return first(queryList(context, DownloadDatabase.CONTENT_URI, DownloadDatabase.COLUMN_URL + "=?", url, true));
    }

    /**
     * Same lookup as queryByUrl, as is getTask.
     */
    public static DownloadState query(Context context, String url) {
        return queryByUrl(context, url);
    }

    public static DownloadState getTask(Context context, String url) {
        return queryByUrl(context, url);
    }

    /**
     * key is a download URL or a package name.
     */
    public static DownloadState findTask(Context context, String key, boolean includeInstalled) {
        // ?1 binds the single key to both columns, so one argument matches either the URL or the
        // package name. When several rows match, the newest _id wins.
        return first(queryList(context, DownloadDatabase.CONTENT_URI,
                DownloadDatabase.COLUMN_URL + "=?1 OR " + DownloadDatabase.COLUMN_APK_ID + "=?1", key, includeInstalled));
    }

    public static DownloadState findTaskByPackage(Context context, String pkg, boolean includeInstalled) {
        return first(queryList(context, DownloadDatabase.CONTENT_URI, DownloadDatabase.COLUMN_APK_ID + "=?", pkg, includeInstalled));
    }

    public static DownloadState queryTask(Context context, String pkg, boolean includeInstalled) {
        // Same lookup as findTaskByPackage.
        return findTaskByPackage(context, pkg, includeInstalled);
    }

    public static List<DownloadState> findTasksByMime(Context context, String mime) {
        // Installed tasks are always included.
        return queryList(context, DownloadDatabase.CONTENT_URI, DownloadDatabase.COLUMN_MIME + "=?", mime, true);
    }

    public static List<DownloadState> queryDownloadingTasks(Context context) {
        // The selection becomes status IN (?,192) with ? bound to "190", so pending and running
        // rows come back.
        return queryList(context, DownloadDatabase.CONTENT_URI, DownloadDatabase.COLUMN_STATUS + " IN (?,"
                + DownloadDatabase.STATUS_RUNNING + ")", String.valueOf(DownloadDatabase.STATUS_PENDING), true);
    }

    /**
     * The stored tasks the service may start now: pending ones, and interrupted or paused ones
     * that the user did not pause.
     */
    static List<DownloadTask> queryStartableTasks(Context context) {
        List<DownloadTask> result = new ArrayList<>();
        // Reads every row with no status filter; which rows qualify is left to
        // DownloadTask.canResume.
        Cursor c = ctx(context).getContentResolver().query(DownloadDatabase.CONTENT_URI, null, null, null, null);
        if (c == null) {
            return result;
        }
        try {
            // One timestamp is taken for the whole scan, so every row is judged against the same
            // moment.
            long now = System.currentTimeMillis();
            while (c.moveToNext()) {
                DownloadTask task = new DownloadTask();
                // Only these six columns are copied, and the raw status, not stateOf's mapped
                // value, goes into task.state.
                task.taskNumber = c.getInt(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_ID));
                task.url = c.getString(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_URL));
                task.state = c.getInt(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_STATUS));
                task.controlFlag = c.getInt(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_CONTROL));
                task.retryCount = c.getInt(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_RETRY));
                task.lastTryTime = c.getLong(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_LAST_TRY));
                if (task.canResume(now)) {
                    result.add(task);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    private static DownloadState first(List<DownloadState> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static List<DownloadState> queryList(Context context, Uri uri, String selection, String arg, boolean includeInstalled) {
        List<DownloadState> result = new ArrayList<>();
        // A filtered lookup with a null or empty argument returns an empty list without querying,
        // so queryByUrl with an empty URL ends in null from first.
        if (selection != null && TextUtils.isEmpty(arg)) {
            return result;
        }
        context = ctx(context);
        // Unlike the empty-argument case, a missing context gives null, which first also maps to
        // null.
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor c;
        try {
            // Newest rows come first (_id DESC), so first picks the latest task. A query that
            // throws is logged and reported as null.
            c = resolver.query(uri, null, selection, selection == null ? null : new String[]{arg}, DownloadDatabase.COLUMN_ID + " DESC");
        } catch (Exception e) {
            DownloadLogger.logException(e);
            return null;
        }
        if (c == null) {
            return null;
        }
        try {
            while (c.moveToNext()) {
                DownloadState state = toState(c);
                // 8 is stateOf's installed state; it is dropped unless includeInstalled is set.
                if (includeInstalled || state.getState() != 8) {
                    result.add(state);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Maps a stored status to the state the callers act on: 1 waiting, 2 running, 3 done,
     * 4 paused, 5 failed, 7 waiting for the network, 8 installed.
     */
    public static int stateOf(int status) {
        switch (status) {
            case DownloadDatabase.STATUS_PENDING:
                return 1;
            case DownloadDatabase.STATUS_RUNNING:
                return 2;
            case DownloadDatabase.STATUS_SUCCESS:
                return 3;
            case DownloadDatabase.STATUS_PAUSED:
                return 4;
            case DownloadDatabase.STATUS_WAITING_RETRY:
            case DownloadDatabase.STATUS_WAITING_NETWORK:
            case DownloadDatabase.STATUS_QUEUED_FOR_WIFI:
                return 7;
            case DownloadDatabase.STATUS_INSTALLED:
                return 8;
            default:
                // Any other code of 400 or above is failed (for example, 492 or 495 gives 5);
                // anything lower, such as 191, gives 0.
                return status >= 400 ? 5 : 0;
        }
    }

    private static DownloadState toState(Cursor c) {
        DownloadState state = new DownloadState(stateOf(c.getInt(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_STATUS))));
        // The task's URI is CONTENT_URI plus its _id, the form DownloadProvider matches for one
        // row.
        Uri uri = Uri.withAppendedPath(DownloadDatabase.CONTENT_URI, c.getString(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_ID)));
        state.withUriAndPath(uri, c.getString(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_DATA)));
        state.setTotalBytes(c.getLong(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_TOTAL)));
        state.setLoadedBytes(c.getLong(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_CURRENT)));
        state.withErrorCode(c.getInt(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_ERROR)));
        state.setTitle(c.getString(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_TITLE)));
        state.setFileKey(c.getString(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_APK_ID)));
        state.setUrl(c.getString(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_URL)));
        state.setExtra(c.getString(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_EXTRA)));
        state.setShowNotify(c.getInt(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_NOTIFY)) != 0);
        state.enabled = c.getInt(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_ENABLED)) != 0;
        state.retryCount = c.getInt(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_RETRY));
        // DownloadMonitor takes the MIME type from here.
        state.message = c.getString(c.getColumnIndexOrThrow(DownloadDatabase.COLUMN_MIME));
        return state;
    }

    static void dispatch(DownloadState state) {
        if (state != null) {
            // A fresh dispatcher is made for each change, and null states are dropped.
            new DownloadDispatcher().dispatch(state);
        }
    }
}
