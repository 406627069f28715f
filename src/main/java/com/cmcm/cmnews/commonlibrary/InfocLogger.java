/*
 * Appends event log lines to files from a background thread. log adds an entry to a locked queue
 * and wakes the writer, which drains it one entry at a time. The writer waits up to 30 seconds
 * when the queue runs dry and ends if it is still empty; the next log call restarts it. Writes go
 * to a cached file until it reaches 512 KiB, then getLogFile picks or rotates between log.0 and
 * log.1. init must run with a Context before the first write.
 */
package com.cmcm.cmnews.commonlibrary;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class InfocLogger {

    /**
     * Fields are date, event, content and source, joined by the !@#$#@! separator and ended with
     * the platform line separator from %n.
     */
    private static final String LOG_FORMAT = "%s!@#$#@!%s!@#$#@!%s!@#$#@!%s%n";

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final String LOG_DIR = "/infoc/log";
    private static final String LOG_FILE_0 = "log.0";
    private static final String LOG_FILE_1 = "log.1";
    /**
     * 512 * 1024 = 524288 bytes; a file at or above this size counts as full.
     */
    private static final long MAX_FILE_SIZE = 512 * 1024;
    
    private static final byte[] WRITE_WAIT_LOCK = new byte[1];
    private static final long WAIT_TIMEOUT_MS = 30 * 1000;
    private static final Object DATE_LOCK = new Object();

    private static Context sContext;
    private static InfocLogger sInstance = new InfocLogger();

    private Thread writeThread = null;
    /**
     * Poll, and on an empty queue wait once and poll again; a second empty poll ends run, so the
     * thread ends after one idle wait of up to 30 seconds.
     */
    private Runnable writeRunnable = new Runnable() {
        @Override
        public void run() {
            for (; ; ) {
                LogEntry e = pollEntry();
                if (e == null) {
                    waitForWork();
                    e = pollEntry();
                }
                if (e == null) {
                    break;
                }
                writeEntry(e);
            }
        }
    };


    private File logFile = null;
    private LinkedList<LogEntry> pendingEntries = new LinkedList<>();

    private InfocLogger() {

    }

    public static void init(Context context) {
        sContext = context;
    }

    public static void log(String event, String content) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(content)) {
            return;
        }
        // The queue is locked on itself, the same monitor pollEntry uses, since LinkedList is not
        // thread-safe.
        synchronized (sInstance.pendingEntries) {
            LogEntry entry = new LogEntry();
            entry.event = event;
            entry.content = content;
            entry.source = "IronMan";
            sInstance.pendingEntries.addLast(entry);
        }
        sInstance.wakeWriter();

    }

    /**
     * Synchronized on the instance so two callers cannot both see a dead thread and start two
     * writers; the notify reaches a writer already waiting so it takes the new entry.
     */
    public synchronized void wakeWriter() {
        if (writeThread == null || !writeThread.isAlive()) {
            writeThread = new Thread(writeRunnable,
                    "InfocLog:writeThread");
            writeThread.start();
        }
        // notify thread that work is ready
        synchronized (WRITE_WAIT_LOCK) {
            WRITE_WAIT_LOCK.notifyAll();
        }
    }

    /**
     * 从待写入实体队列中消费一个实体
     */
    private LogEntry pollEntry() {
        synchronized (pendingEntries) {
            return pendingEntries.isEmpty() ? null : pendingEntries.remove();
        }
    }

    /**
     * 等待有新的实体加入
     */
    private void waitForWork() {
        synchronized (WRITE_WAIT_LOCK) {
            try {
                WRITE_WAIT_LOCK.wait(WAIT_TIMEOUT_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将日志实体写入日志文件
     */
    private void writeEntry(LogEntry entry) {
        File logFile = getLogFile();
        if (logFile == null) {
            return;
        }

        String dateStr;
        synchronized (DATE_LOCK) {
            dateStr = DATE_FORMAT.format(new Date());
        }
        String logContent = String.format(LOG_FORMAT, dateStr, entry.event, entry.content, entry.source);

        FileChannel channel = null;
        FileLock lock = null;
        try {
            RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
            raf.seek(raf.length());
            channel = raf.getChannel();
            // channel.lock takes an exclusive lock on the whole file, blocking until any other
            // process holding it lets go.
            lock = channel.lock();
            channel.write(ByteBuffer.wrap(logContent.getBytes("utf-8")));
            // The size check follows the write, so a file can pass the limit by one entry: at
            // 524000 bytes a 500-byte line makes 524500, and clearing the cached file makes the
            // next write choose again.
            if (logFile.length() >= MAX_FILE_SIZE) {
                this.logFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseLock(lock);
            closeChannel(channel);
        }
    }

    /**
     * 释放文件锁
     */
    private void releaseLock(FileLock lock) {
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭文件流
     */
    private void closeChannel(FileChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放字节流
     */
    private void closeStream(OutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取日志文件
     */
    private File getLogFile() {
        // canWrite checks permission only, not size; the size limit is kept by writeEntry clearing
        // this cache.
        if (logFile != null && logFile.canWrite()) {
            return logFile;
        }
        String logDir = sContext.getFilesDir() + LOG_DIR;
        if (!ensureDirectory(logDir)) {
            return null;
        }

        logFile = chooseLogFile(logDir);
        return logFile;
    }

    /**
     * 创建指定目录
     * 如果目录已存在，则直接返回成功
     * 否则创建目录
     *
     * @param directory 目标目录
     * @return 成功 true 失败 false
     */
    private boolean ensureDirectory(String directory) {
        if (TextUtils.isEmpty(directory)) {
            return false;
        }
        File dir = new File(directory);
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 选择一个可用的日志文件
     */
    private File chooseLogFile(String logDir) {
        File file = new File(logDir, LOG_FILE_0);
        if (isWritable(file)) {
            return file;
        }
        file = new File(logDir, LOG_FILE_1);
        if (isWritable(file)) {
            return file;
        } else if (isFull(new File(logDir, LOG_FILE_0)) && isFull(file)){
            //如果两个文件都满了，轮替并清楚旧日志
            new File(logDir, LOG_FILE_0).delete();
            // file still names the log.1 path after renameTo, so createNewFile makes a fresh empty
            // log.1; e.g. log.0 at 600 KB and log.1 at 530 KB end as log.0 at 530 KB and an empty
            // log.1.
            file.renameTo(new File(logDir, LOG_FILE_0));
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file;
        } else {
            return file;
        }
    }

    /**
     * 判断文件是否为满
     */
    private boolean isFull(File file) {
        // True only for an existing file of at least 524288 bytes; null or missing files are not
        // full.
        return !(file == null || !file.exists() || file.length() < MAX_FILE_SIZE);
    }

    /**
     * 判断文件是否可写
     */
    private boolean isWritable(File logFile) {
        // Side effect: a missing file is created, so checking log.0 or log.1 leaves an empty file
        // behind.
        if (logFile == null) {
            return false;
        } else if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return logFile.exists() && logFile.length() < MAX_FILE_SIZE;
    }

    /**
     * 日志实体
     */
    static class LogEntry {
        /**
         * 事件名
         */
        String event;
        /**
         * 事件日志内容
         */
        String content;
        /**
         * 日志来源，此项目为
         * IronMan
         */
        String source;
    }
}
