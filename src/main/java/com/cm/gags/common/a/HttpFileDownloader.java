/*
 * Downloads a URL into a local file on its own HandlerThread and reports a numeric result to a
 * listener. start() creates the thread and posts a FutureTask wrapping downloadTask. That callable
 * writes into a ".dltmp" sibling file, reconnects with HTTP Range requests after a short read, and
 * renames the temp file onto the target on success. It then posts completionTask through
 * ThreadUtils, which reads the result, notifies the listener, quits the thread and drops the
 * listener. cancel() only flags the task, and the transfer polls that flag between reads and
 * writes; an instance can be started once, since thread is never reset.
 */
package com.cm.gags.common.a;

import android.os.Handler;
import android.os.HandlerThread;

import com.cm.gags.common.ThreadUtils;
import com.cm.gags.common.logging.LogConfig;
import com.cm.gags.common.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class HttpFileDownloader {
    private String url;
    private String filePath;
    /**
     * Cleared by cancel() and after completion, so at most one callback is made and none after a
     * cancel.
     */
    DownloadListener2 listener;
    HandlerThread thread;
    Handler handler;
    FutureTask<Integer> task;
    /**
     * Set only when the download succeeds, from bytesDownloaded; used here only in the completion
     * log.
     */
    private int downloadedLength;
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;

    public interface DownloadListener2 {
        /**
         * result is 0 with the target path on success; otherwise a negative code with an empty
         * path.
         */
        void onComplete(int result, final String filePath);
    }

    public HttpFileDownloader( final String url, final String filePath, final DownloadListener2 listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * Returns false for an empty url or path, or when a thread already exists, which also blocks a
     * second start on the same instance.
     */
    public boolean start() {
        if (url.length() == 0 || filePath.length() == 0 || thread != null) {
            return false;
        }

        thread = new HandlerThread("file_download");
        thread.start();
        handler = new Handler(thread.getLooper());
        // A FutureTask lets completionTask fetch the callable's result and lets cancel() set a
        // flag the transfer loop can poll.
        task = new FutureTask<>(downloadTask);
        handler.post(task);
        return true;
    }

    public void cancel() {
        if (task != null) {
            // Passing false does not interrupt the worker; the transfer stops at its next
            // isCancelled() check.
            task.cancel(false);
        }

        listener = null;
    }

    private Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            int result = -1;
            if (!task.isCancelled()) {
                if (listener != null) {
                    try {
                        // get() waits until call() has returned, because completionTask is posted
                        // from inside call() before the FutureTask stores its value; an exception
                        // leaves result at -1.
                        result = task.get();
                    } catch (InterruptedException exception) {

                    } catch (ExecutionException exception) {

                    }

                    if (result == 0) {
                        listener.onComplete(0, filePath);
                    } else {
                        listener.onComplete(result, "");
                    }
                }
            }

            // Quit after the callback so the download thread's looper ends once the job is done.
            thread.quit();
            listener = null;

            Logger.getInstance().verbose(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader download complete! res:%d file-len:%d file:%s" , result, downloadedLength, filePath);
        }
    };

    private Callable downloadTask = new Callable() {
        private URL sourceUrl;
        private File tempFile = null;
        private File targetFile = null;
        // At most five connection attempts: the counter drops after each unfinished attempt, and
        // the loop stops at zero.
        private int retriesLeft = 5;
        // Kept across attempts so each retry resumes at this offset and appends to the same open
        // output stream.
        private int bytesDownloaded = 0;
        // -2: not yet known, -1: server sent no content length
        private int totalLength = -2;

        // The temp file is opened once per transfer, truncating any earlier leftover; a cancel
        // seen right after opening closes it and returns null like an open failure.
        private OutputStream openOutputStream() {
            OutputStream outputStream = null;

            try {
                outputStream = new FileOutputStream(tempFile.toString());
            } catch (FileNotFoundException exception) {
                Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader open file error! path:%s msg:%s", tempFile.toString(), exception.getMessage());
                return null;
            }

            if (task.isCancelled()) {
                try {
                    outputStream.close();
                } catch (IOException exception) {

                }
                return null;
            }

            return outputStream;
        }

        // Each attempt opens a new connection and returns null on any failure, which transfer()
        // treats as a failed attempt.
        private InputStream openInputStream() {
            HttpURLConnection connection = null;

            try {
                connection = (HttpURLConnection)sourceUrl.openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("GET");

                // On a retry, sends the count already written as an open-ended offset. For
                // example, after 4096 bytes the value is "bytes=4096-".
                if (bytesDownloaded != 0) {
                    connection.addRequestProperty("Range", String.format("bytes=%d-", bytesDownloaded));
                }

                int code = connection.getResponseCode();
                // A first request accepts only 200 and 201, a retry only 206; any other code
                // counts as a failed attempt.
                if (bytesDownloaded != 0 ? code != HttpURLConnection.HTTP_PARTIAL
                        : (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED)) {
                    Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader http response code error! code:%d", code);
                    connection.disconnect();
                    return null;
                }

                // Only the first accepted response sets the total, so a later 206 reply's shorter
                // remaining length does not replace it; getContentLength() yields -1 when the
                // length is unknown.
                if (totalLength == -2) {
                    totalLength = connection.getContentLength();
                    Logger.getInstance().verbose(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader resonse recv! code:%d content-len:%d", code, totalLength);
                }

                return connection.getInputStream();
            } catch (IOException exception) {
                Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader connect error! msg:%s", exception.getMessage());
                if (connection != null) {
                    connection.disconnect();
                }
                return null;
            }
        }

        // Returns -1 for a bad URL, -2 when the output file cannot be opened, otherwise 0 on
        // success or -1 on failure or cancel.
        private int transfer() {
            byte[] buffer;
            InputStream inputStream;
            OutputStream outputStream;
            boolean success = false;

            try {
                sourceUrl = new URL(url);
            } catch (MalformedURLException exception) {
                Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader Url error! msg:%s", exception.getMessage());
                return -1;
            }

            outputStream = openOutputStream();
            if (outputStream == null) {
                Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader open file error!");
                return -2;
            }

            buffer = new byte[1024];
            do {
                inputStream = openInputStream();
                if (inputStream != null && !task.isCancelled()) {
                    // Runs while bytes remain or the length is unknown; for example with
                    // totalLength 10000, reading the last 784 bytes after 9216 reaches 10000, sets
                    // success and ends the loop.
                    while (totalLength > bytesDownloaded || totalLength == -1) {
                        int bytesRead = 0;
                        try {
                            bytesRead = inputStream.read(buffer);
                        } catch (IOException exception) {
                            Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader read inputstream error! msg:%s", exception.getMessage());
                            break;
                        }

                        if (task.isCancelled()) {
                            break;
                        }

                        if (bytesRead == -1) {
                            // End of stream counts as success only with an unknown length; with a
                            // known length a short body leaves success false and leads to a retry.
                            success = totalLength == -1;
                            break;
                        }

                        if (bytesRead > 0) {
                            try {
                                outputStream.write(buffer, 0, bytesRead);
                            } catch (IOException exception) {
                                Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader write file error! msg:%s", exception.getMessage());
                                break;
                            }
                        }

                        if (task.isCancelled()) {
                            break;
                        }

                        bytesDownloaded += bytesRead;
                        if (totalLength != -1 && bytesDownloaded >= totalLength) {
                            success = true;
                        }
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exception) {
                        Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader close input error! msg:%s", exception.getMessage());
                    }
                }

                // Stops retrying once the known length is reached or the length is unknown; while
                // no response has been accepted, totalLength stays -2 and a new attempt is made.
                if ((totalLength == -1 || bytesDownloaded >= totalLength) && totalLength != -2) {
                    break;
                }

                retriesLeft--;
                Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader try again! time:%d", retriesLeft);
            } while (retriesLeft != 0 && !task.isCancelled());

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exception) {
                    Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader close file error!");
                    // A failed close turns the whole result into a failure, since written bytes
                    // may not have reached the file.
                    success = false;
                }
            }

            return success ? 0 : -1;
        }

        @Override
        public Object call() throws Exception {
            int result;
            targetFile = new File(filePath);
            // The partial data lives under the target path plus ".dltmp" until it is renamed.
            tempFile = new File(filePath + ".dltmp");
            try {
                result = transfer();
            } catch (Exception exception) {
                Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader download file error! msg:%s", exception.getMessage());
                result = -5;
            }

            // A failed rename of a complete download gives -4; -5 marks an exception escaping
            // transfer().
            if (result == 0 && !tempFile.renameTo(targetFile)) {
                result = -4;
            }

            // Removes any leftover temp file; after a successful rename nothing remains under that
            // name.
            tempFile.delete();
            if (result == 0) {
                downloadedLength = bytesDownloaded;
            }

            ThreadUtils.post(completionTask);
            return result;
        }
    };
}
