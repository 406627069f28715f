/*
 * Runs video source parsing on one dedicated HandlerThread created lazily. parseVideoSource wraps
 * a call to VideoUrlParser.parse in a FutureTask and posts it to that thread's looper, so requests
 * run one at a time in posting order. Results never come back through the FutureTask, whose value
 * is always null. They reach the caller through ResultCallback on the UI thread.
 */
package com.cm.gags.video.videoparser;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cm.gags.common.ThreadUtils;
import com.cm.gags.common.VideoParseResult;
import com.cm.gags.video.videoparser.remote.VideoUrlParser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class KVideoSourceParser {
    private static final String TAG = "KVideoSourceParser";
    private Context context;
    private Object parserLock = new Object();
    private Object threadLock = new Object();
    private VideoParseResult lastResult = null;
    private Map<String, WeakReference<VideoParseResult>> parserCache;
    private HandlerThread parserThread = null;
    private Handler parserHandler = null;
    private final Lock lock = new ReentrantLock();

    public interface ResultCallback {
        void onResult(VideoParseResult videoParseResult);
    }

    public KVideoSourceParser(Context context) {
        this.context = context;
        this.parserCache = new HashMap();
        startParserThread();
    }

    /**
     * Guarded by threadLock so concurrent callers create at most one thread; every later call
     * returns at once.
     */
    private void startParserThread() {
        synchronized (this.threadLock) {
            if (this.parserThread != null) {
                return;
            }
            this.parserThread = new HandlerThread("VideoParser");
            this.parserThread.start();
            this.parserHandler = new Handler(this.parserThread.getLooper());
        }
    }

    public FutureTask<VideoParseResult> parseVideoSource(final String url, final String referer, final ResultCallback callback, final boolean cancelLastOne) {
        // Cheap after the constructor's call, since the thread is only ever created once.
        startParserThread();
        FutureTask<VideoParseResult> result = new FutureTask<>(new Callable<VideoParseResult>() {
            @Override
            public VideoParseResult call() throws Exception {
                return doParse();
            }

            public VideoParseResult doParse() {
                // True means parse has taken over invoking callback; it can block this parser
                // thread for up to 10 seconds on the network, delaying tasks queued behind it.
                if (VideoUrlParser.getInstance().parse(url, callback)) {
                    return null;
                }
                // The URL is not supported: report an empty result
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(null);
                    }
                });
                return null;
            }
        });
        // Handler.post takes the FutureTask as a Runnable; cancelling the returned task before the
        // looper reaches it keeps the parse from running, and get() yields null either way.
        this.parserHandler.post(result);
        return result;
    }
}
