/*
 * Moves log writes off the caller's thread by queueing each text as a message for a background
 * HandlerThread, which passes it to the wrapped writer. Open creates the handler that write and
 * close use, so it must be called first. Close queues a quit behind pending writes, waits for the
 * thread to end, then closes the wrapped writer.
 */
package com.cm.gags.common.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class AsyncLogWriter implements Handler.Callback, Logger.LogWriter {

    private static final int MSG_WRITE = 1;
    private static final int MSG_QUIT = 2;

    private Logger.LogWriter writer;
    private HandlerThread thread;
    private Handler handler;

    public AsyncLogWriter(Logger.LogWriter writer) {
        this.writer = writer;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_WRITE) {
            if (writer != null && msg.obj != null) {
                writer.write((String) msg.obj);
            }
        } else if (msg.what == MSG_QUIT) {
            // Queued messages are handled in order, so any writes sent before close are done by
            // this point.
            thread.quit();
        }
        return true;
    }

    @Override
    public boolean open() {
        // With a null writer, no thread or handler is made and false is returned.
        if (writer != null) {
            thread = new HandlerThread("log_thread");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
            return writer.open();
        }
        return false;
    }

    @Override
    public void write(String text) {
        Message msg = Message.obtain(handler, MSG_WRITE, text);
        handler.sendMessage(msg);
    }

    @Override
    public boolean close() {
        Message msg = Message.obtain(handler, MSG_QUIT);
        handler.sendMessage(msg);
        //set join to fill the rest log
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
        if (writer != null) {
            writer.close();
        }
        return true;
    }
}
