/*
 * The static calls init, start, stop, flush and report all work through one lazily made instance.
 * init sets cacheDir and kFile, which stay null until it succeeds. report merges and encodes a row
 * on the caller's thread, writes it through keep, and may call uploadPending. uploadPending queues
 * at most one waiting pass on the single uploader thread, where uploadAll reads each kept file in
 * name order, post sends it, and uploadListener decides whether its file is deleted. Between
 * report and a successful reply a row exists only as its file.
 */
package com.cm.base.infoc;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps report rows and uploads them to the endpoint of InfocConfig.
 * <p>
 * A row is the public data given to init with the event's values over it, form-encoded and kept
 * in a file of its own under filesDir/infoc/cache (name "time-seq.table"), so it survives until
 * the server has taken it. Rows go out on one background thread, each as a POST of its form body
 * with table and session id in the query: at once when reported with force (or after
 * start(context, true)), else on flush, start, stop or once BATCH_SIZE rows wait. The reply is read
 * by ServerResult; only a success deletes the row. A refused row stays for the next try, and a
 * failed connection ends the pass, keeping the rest.
 */
public class InfocStore {
    private static final String TAG = InfocConstants.TAG;
    /**
     * Marks a row file still being written: pendingFiles leaves such names out, and keep deletes
     * one left by a failed write.
     */
    private static final String TMP_SUFFIX = ".tmp";

    private static InfocStore instance = null;

    /**
     * Guards sequence only, so two reports in the same millisecond still get different file names.
     */
    private final Object lock = new Object();
    /**
     * True from the moment a pass is queued until that pass starts running; together with the
     * single uploader thread this allows one waiting pass besides the one running.
     */
    private final AtomicBoolean uploadQueued = new AtomicBoolean(false);
    /**
     * One thread, so passes run one at a time in the order queued and two passes never upload the
     * same file at once.
     */
    private final ExecutorService uploader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "InfocStore:upload");
        }
    });
    /**
     * Null until init has created the directory; uploadPending and pendingFiles check it, so calls
     * made before init do nothing.
     */
    private volatile File cacheDir;
    private volatile KFile kFile;
    /**
     * Starts at 0 in each process and only grows, under lock; with the millisecond time it
     * separates rows kept in the same millisecond.
     */
    private int sequence;

    /**
     * Called by uploadAll after each post. response is null when the server answered other than
     * 200, and then the row is kept, as for any reply that ServerResult does not read as success.
     */
    private final UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploadComplete(UploadRecord record, String response, ProgressListener progressListener) {
            ServerResult result = ServerResult.parse(response);
            if (result != null && result.isSuccess()) {
                record.setFlagged(true);
                // The record's value is the bare file name set by uploadAll, so this resolves to
                // the kept file; if the delete fails, the file is listed and sent again on a later
                // pass.
                new File(cacheDir, record.getValue()).delete();
            } else {
                Log.w(TAG, "upload refused, kept: " + record.getValue() + " | " + response);
            }
        }
    };

    private InfocStore() {
    }

    /**
     * Synchronized so that concurrent first calls make only one instance.
     */
    public static synchronized InfocStore getInstance() {
        if (instance == null) {
            instance = new InfocStore();
        }
        return instance;
    }

    /**
     * publicData goes into every row. The table names are the host's: the public fields' table
     * and its active-user tables, which the host reports to like any other table.
     */
    public static void init(Application application, String publicTable, ContentValues publicData,
                            String activeTable, String sactiveTable) {
        // The order matters: endpoint and session id are ready before any post, kFile is set
        // before cacheDir, and reporting is enabled last, so report and uploadPending only see a
        // usable store once everything is in place.
        InfocConfig config = InfocConfig.getInstance();
        config.setApplication(application);
        config.setCommonValues(publicData);
        // An endpoint the host has already set is kept; only an empty one gets the default.
        if (TextUtils.isEmpty(config.getEndpoint())) {
            config.setEndpoint(InfocConstants.DEFAULT_ENDPOINT);
        }
        config.refreshSessionId();
        InfocStore store = getInstance();
        File dir = new File(application.getFilesDir(), InfocConstants.CACHE_DIR);
        // If the directory cannot be made, the method returns before enabling reporting here and
        // before setting kFile and cacheDir.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "init: cannot create " + dir);
            return;
        }
        store.kFile = new KFile(application);
        store.cacheDir = dir;
        config.setReportEnabled(true);
    }

    public static void setDebug(boolean debug) {
        InfocConfig.getInstance().setDebug(debug);
    }

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * Begins a session and uploads the kept rows. realtime makes every later report upload at once.
     */
    public static void start(Context context, boolean realtime) {
        InfocConfig config = InfocConfig.getInstance();
        // The session id is refreshed before the pass is queued, and post reads it at upload time,
        // so rows kept in an earlier session go out with the new id.
        config.setRealtime(realtime);
        config.refreshSessionId();
        getInstance().uploadPending();
    }

    public static void stop(Context context) {
        // Only uploads; the session id and the realtime setting stay as they are.
        getInstance().uploadPending();
    }

    public static void flush() {
        getInstance().uploadPending();
    }

    /**
     * Before init, or with no table, the row is dropped.
     */
    public static void report(String table, ContentValues values, boolean force) {
        InfocStore store = getInstance();
        InfocConfig config = InfocConfig.getInstance();
        // A null values also drops the row; nothing is written to disk.
        if (!config.isReportEnabled() || TextUtils.isEmpty(table) || values == null) {
            Log.w(TAG, "report dropped: " + table);
            return;
        }
        // Common values go in first and the event's values over them, so a key in both takes the
        // event's value: public ver=1 with event ver=2 gives ver=2. The row is copied and encoded
        // here, so later changes to the caller's values do not reach the kept row.
        ContentValues row = new ContentValues();
        if (config.getCommonValues() != null) {
            row.putAll(config.getCommonValues());
        }
        row.putAll(values);
        // If the file could not be written, the row is lost and no upload is started.
        if (!store.keep(table, encode(row))) {
            return;
        }
        // The count is taken after this row is written, so the twentieth waiting row starts a
        // pass; counting lists the directory on the caller's thread.
        if (force || config.isRealtime() || store.pendingFiles().length >= InfocConstants.BATCH_SIZE) {
            store.uploadPending();
        }
    }

    /**
     * Written under a temporary name and then renamed, so an upload pass never reads half a row.
     */
    private boolean keep(String table, byte[] body) {
        File dir = cacheDir;
        String name;
        synchronized (lock) {
            // Example: time 1000, sequence 4 and table act give 1000-4.act, and a second row in
            // the same millisecond gets 1000-5.act.
            name = System.currentTimeMillis() + "-" + (sequence++) + "." + table;
        }
        File tmp = new File(dir, name + TMP_SUFFIX);
        try {
            // Both steps must succeed; if writeFile returns false or the rename fails, control
            // falls through to delete the temporary file.
            if (kFile.writeFile(dir.getPath(), tmp.getName(), body) && tmp.renameTo(new File(dir, name))) {
                if (InfocConfig.isDebug()) {
                    Log.d(TAG, "kept " + name);
                }
                return true;
            }
        } catch (IOException e) {
            Log.e(TAG, "keep " + name, e);
        }
        tmp.delete();
        Log.e(TAG, "row not kept: " + name);
        return false;
    }

    private File[] pendingFiles() {
        // listFiles gives null when the directory is missing or cannot be read, and the result is
        // then an empty array.
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files == null) {
            return new File[0];
        }
        int n = 0;
        // Moves the non-temporary files to the front of the same array, then cuts it to their
        // count n.
        for (File f : files) {
            if (!f.getName().endsWith(TMP_SUFFIX)) {
                files[n++] = f;
            }
        }
        files = Arrays.copyOf(files, n);
        // File sorts by path, so rows go out in name order compared as text: 1000-4.act comes
        // before 1001-0.act, and 1000-10.act before 1000-9.act.
        Arrays.sort(files);
        return files;
    }

    /**
     * Requests made while a pass is queued and not yet begun join that pass.
     */
    private void uploadPending() {
        // Only the caller that flips the flag from false to true queues a pass; the rest return,
        // since the queued pass lists every file anyway.
        if (cacheDir == null || !uploadQueued.compareAndSet(false, true)) {
            return;
        }
        uploader.execute(new Runnable() {
            @Override
            public void run() {
                // Cleared as the pass begins, not after it, so a row kept during this pass can
                // queue one more pass, which runs afterwards and picks that row up.
                uploadQueued.set(false);
                uploadAll();
            }
        });
    }

    private void uploadAll() {
        // The file list is taken once, so rows kept during the pass wait for the next one.
        for (File f : pendingFiles()) {
            CacheFile cacheFile = new CacheFile();
            cacheFile.setFile(f);
            String fileName = cacheFile.getFileName();
            // The table is the text after the last dot of the file name: 1000-4.act gives act.
            cacheFile.setName(fileName.substring(fileName.lastIndexOf('.') + 1));
            byte[] data = cacheFile.readBytes();
            // A file whose bytes cannot be read is skipped and stays on disk.
            if (data == null) {
                continue;
            }
            UploadRecord record = new UploadRecord();
            record.setKey(cacheFile.getName());
            record.setValue(fileName);
            record.setData(data);
            record.setTime(f.lastModified());
            String response;
            try {
                response = post(record);
            } catch (IOException e) {
                Log.w(TAG, "upload failed, rows kept: " + e);
                // An IOException, such as a timeout or no network, ends the whole pass: this file
                // and all later ones stay for the next flush, start, stop or report.
                return;
            }
            uploadListener.onUploadComplete(record, response, null);
        }
    }

    /**
     * Returns the reply body, or null when the server answers other than 200.
     */
    private String post(UploadRecord record) throws IOException {
        InfocConfig config = InfocConfig.getInstance();
        String endpoint = config.getEndpoint();
        // Appends to a query the endpoint already has: an endpoint ending in /c/ gives
        // /c/?table=act&sid=..., and one ending in ?x=1 gives ?x=1&table=act&sid=...
        String url = endpoint + (endpoint.indexOf('?') < 0 ? "?" : "&")
                + "table=" + urlEncode(record.getKey()) + "&sid=" + urlEncode(config.getSessionId());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(InfocConstants.CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(InfocConstants.READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(record.getData());
            os.close();
            // Any other status, even another 2xx code, yields null and so keeps the row.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads the whole reply into memory in chunks of KFile.BUFFER_SIZE bytes.
            byte[] buff = new byte[KFile.BUFFER_SIZE];
            int count;
            while (-1 != (count = is.read(buff))) {
                baos.write(buff, 0, count);
            }
            is.close();
            String response = baos.toString("UTF-8");
            if (InfocConfig.isDebug()) {
                Log.d(TAG, "uploaded " + record.getValue() + ": " + response);
            }
            return response;
        } finally {
            // Runs on every path, including the non-200 return and thrown exceptions.
            conn.disconnect();
        }
    }

    /**
     * Joins URL-encoded key=value pairs with & in the map's own iteration order, and a null value
     * becomes empty: {a: "x y", b: null} gives a=x+y&b=.
     */
    private static byte[] encode(ContentValues row) {
        StringBuilder sb = new StringBuilder();
        for (String key : row.keySet()) {
            Object value = row.get(key);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(key)).append('=').append(urlEncode(value == null ? "" : String.valueOf(value)));
        }
        try {
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String s) {
        try {
            // Null becomes empty, so a missing session id is sent as sid=.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
