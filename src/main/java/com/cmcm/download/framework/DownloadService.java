/*
 * Starts stored tasks on a two-thread pool and runs each as one HTTP download that writes both the
 * file and the table row. handleServiceCommand reads the startable tasks, records each id in
 * running so it is never queued twice, and submits download. download claims the row as running,
 * streams the body, writes progress at most every 200 ms, and ends with a success or fail write.
 * Every write result goes to DownloadDao.dispatch, so listeners see each step.
 */
package com.cmcm.download.framework;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.cmcm.download.db.DownloadDatabase;
import com.cmcm.download.task.DownloadState;
import com.cmcm.download.task.DownloadTask;
import com.cmcm.download.util.DownloadLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the stored downloads, two at a time, each on a pool thread: an HTTP GET (continuing a
 * partial file with a Range request when the task is resumable) written to the task's file, with
 * the progress kept in the table. A task stops at its next chunk once it is paused or deleted.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    public static final int CMD_START = 0;
    private static final String EXTRA_FROM = "launch_from";
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static final String RUNNING = String.valueOf(DownloadDatabase.STATUS_RUNNING);

    /**
     * With two threads, a third started task waits in the pool's queue until one download ends.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(2);
    /**
     * Holds the ids that are queued or downloading. It is guarded by its own lock because pool
     * threads remove ids while start commands add them.
     */
    private static final Set<Long> running = new HashSet<>();

    /**
     * from 1 or 3 starts the service, 2 or 4 stops it.
     */
    public static void launch(Context context, int from) {
        // Any from value other than 2 or 4, such as 0, starts the service.
        Intent intent = new Intent(context, DownloadService.class).putExtra(EXTRA_FROM, from);
        if (from == 2 || from == 4) {
            context.stopService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * CMD_START starts every stored task that may run now and is not running yet.
     */
    public static void handleServiceCommand(Context context, int cmd) {
        if (cmd != CMD_START) {
            return;
        }
        // The application context is used because it is shared with the pool threads; a null
        // context falls back to DownloadManager2's.
        final Context ctx = context != null ? context.getApplicationContext()
                : com.cmcm.download.DownloadManager2.getInstance().getContext();
        for (DownloadTask task : DownloadDao.queryStartableTasks(ctx)) {
            final long id = task.taskNumber;
            synchronized (running) {
                // add returns false for an id already queued or running, so that task is skipped.
                if (!running.add(id)) {
                    continue;
                }
            }
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(ctx, Uri.withAppendedPath(DownloadDatabase.CONTENT_URI, String.valueOf(id)));
                    } finally {
                        synchronized (running) {
                            running.remove(id);
                        }
                    }
                    // A start command that arrived while this id was still in running skipped it.
                    // Reading the row afterwards and starting again picks such a task up.
                    DownloadState after = DownloadDao.queryByUri(ctx, Uri.withAppendedPath(DownloadDatabase.CONTENT_URI, String.valueOf(id)), true);
                    if (after != null && after.getState() == 1) {
                        // resumed while this run was still stopping
                        handleServiceCommand(ctx, CMD_START);
                    }
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleServiceCommand(this, CMD_START);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static void download(Context context, Uri uri) {
        ContentValues values = new ContentValues();
        values.put(DownloadDatabase.COLUMN_STATUS, DownloadDatabase.STATUS_RUNNING);
        values.put(DownloadDatabase.COLUMN_LAST_TRY, System.currentTimeMillis());
        // Marks the row running and stamps the try time, passing the pending status along. A null
        // result ends the run before any network use.
        DownloadState task = DownloadDao.write(context, uri, values, String.valueOf(DownloadDatabase.STATUS_PENDING));
        if (task == null) {
            return;
        }
        DownloadDao.dispatch(task);
        File file = new File(task.getFilePath());
        file.getParentFile().mkdirs();
        // The bytes already on disk are the resume point; a missing file starts from 0.
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // Only a 206 answer continues the partial file. Any other code resets done, so the
            // file is opened without append and rewritten from the start.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                // A code of 400 or more is stored as the status itself; other codes become
                // STATUS_HTTP_ERROR. For example, 404 stores status 404 and 304 stores
                // STATUS_HTTP_ERROR, with the code in the error column either way.
                fail(context, uri, code >= 400 ? code : DownloadDatabase.STATUS_HTTP_ERROR, code);
                return;
            }
            long length = conn.getContentLengthLong();
            // The total includes the resumed bytes: with 1000 bytes on disk and a 206 body of
            // 4000, total is 5000. An unknown length stays -1.
            long total = length < 0 ? -1 : done + length;
            DownloadState live = task;
            // Seeds the speed baseline with the bytes already present, so resumed bytes do not
            // count toward speed.
            live.updateSpeed(done);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buf = new byte[8192];
                long lastTick = 0;
                int n;
                while ((n = in.read(buf)) >= 0) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    // lastTick starts at 0, so the first chunk always writes progress; after that
                    // there is at most one write per 200 ms.
                    if (now - lastTick >= PROGRESS_INTERVAL_MS) {
                        lastTick = now;
                        live = progress(context, uri, done, total, live);
                        // A null row, or one no longer in state 2, stops the loop. The streams
                        // close and the partial file stays on disk for a later Range resume.
                        if (live == null || live.getState() != 2) {
                            return;
                        }
                    }
                }
            }
            values = new ContentValues();
            values.put(DownloadDatabase.COLUMN_CURRENT, done);
            // The total is set to the bytes written, which also replaces a -1 total left by an
            // unknown length.
            values.put(DownloadDatabase.COLUMN_TOTAL, done);
            values.put(DownloadDatabase.COLUMN_STATUS, DownloadDatabase.STATUS_SUCCESS);
            DownloadDao.dispatch(DownloadDao.write(context, uri, values, RUNNING));
        } catch (IOException e) {
            DownloadLogger.logError(TAG, "download failed " + task.getUrl() + ": " + e);
            // Any IO failure, including the 15-second connect or read timeouts, is stored as a
            // network error with code 0.
            fail(context, uri, DownloadDatabase.STATUS_NETWORK_ERROR, 0);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Stores the progress and tells the listeners, with the speed; null when the row is gone.
     */
    private static DownloadState progress(Context context, Uri uri, long done, long total, DownloadState previous) {
        ContentValues values = new ContentValues();
        values.put(DownloadDatabase.COLUMN_CURRENT, done);
        values.put(DownloadDatabase.COLUMN_TOTAL, total);
        DownloadState state = DownloadDao.write(context, uri, values, RUNNING);
        if (state == null) {
            return null;
        }
        // The speed fields are carried from the previous state onto the row just read back, so the
        // speed keeps counting across ticks. The returned state becomes previous on the next tick.
        previous.updateSpeed(done);
        state.setSpeedText(previous.getSpeedText());
        state.setLastSpeedTime(previous.getLastSpeedTime());
        state.setLastSpeedBytes(previous.getLastSpeedBytes());
        DownloadDao.dispatch(state);
        return state;
    }

    private static void fail(Context context, Uri uri, int status, int errorCode) {
        ContentValues values = new ContentValues();
        values.put(DownloadDatabase.COLUMN_STATUS, status);
        values.put(DownloadDatabase.COLUMN_ERROR, errorCode);
        DownloadDao.dispatch(DownloadDao.write(context, uri, values, RUNNING));
    }
}
