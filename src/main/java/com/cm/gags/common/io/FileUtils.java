/*
 * Static helpers that read and write strings, bytes and serialized objects on files, delete or
 * prune directory trees, decode text from files, streams and zip entries, load asset bitmaps and
 * hex-dump file headers. Most file read and write paths take a java.nio FileLock on the stream's
 * channel, shared for reads and exclusive for writes. In each case the lock is released in a
 * finally block before the streams are closed. The boolean- and null-returning variants swallow
 * failures, while readText, readStream, writeString(File,String,String) and writeBytes let
 * IOException reach the caller. readTextFile and readZipEntry decode through readStream, the
 * charset overload of writeString encodes and hands bytes to writeBytes, and AppendWriter keeps
 * one stream open across writes until close.
 */
package com.cm.gags.common.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.channels.FileLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件读写工具
 * 
 */
public class FileUtils {
    /**
     * Log tag used when listing a directory fails in deleteDir and pruneOlderThan.
     */
    private static final String TAG = "FileUtils";

    /**
     * 将字符串写入文件中
     * @param value 要写入的字符串
     * @param file 要写入的文件
     * @return whether the string is written to file
     */
    public static boolean writeString(final String value, final File file) {
        // A null value or file skips all work and falls through to return false.
        if (value != null && file != null) {
            if (!file.exists()) {
                try {
                    // A failure here is ignored; the FileOutputStream below creates the file
                    // itself or throws, which yields false.
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
            FileOutputStream streamOut = null;
            FileLock lock = null;
            try {
                // Opened without append, so any existing content is truncated and replaced.
                streamOut = new FileOutputStream(file);
                // Exclusive lock on the whole file, blocking while readString or readObject hold
                // their shared locks in another process.
                lock = streamOut.getChannel().lock();
                // Encoded with the platform default charset, which readString also uses to decode.
                streamOut.write(value.getBytes());
                streamOut.flush();
                // The finally block still releases the lock and closes the stream before true
                // reaches the caller.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e2) {
            } finally {
                // Cleanup order is lock first, then stream; every step swallows its own
                // IOException so the rest still runs.
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                    }
                }
                if (streamOut != null) {
                    try {
                        streamOut.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * 文件中读取出字符串
     * @param file 要读取的文件
     * @return the string content of the file.
     */
    public static String readString(final File file) {
        if (file != null && file.exists()) {
            String ret = null;
            FileLock lock = null;
            FileInputStream streamIn = null;
            try {
                streamIn = new FileInputStream(file);
                // Shared lock over the whole possible range, so readers can overlap each other but
                // not an exclusive writer.
                lock = streamIn.getChannel().lock(0, Long.MAX_VALUE, true);
                // The buffer is sized from available(), which for a local file is the remaining
                // byte count; an empty file gives an empty string.
                final byte[] buffer = new byte[streamIn.available()];
                streamIn.read(buffer);
                ret = new String(buffer);
            } catch (Exception e) {
            } finally {
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                    }
                }
                if (streamIn != null) {
                    try {
                        streamIn.close();
                    } catch (IOException e) {
                    }
                }
            }
            return ret;
        }
        return null;
    }

    /**
     * 递归删除文件目录
     */
    public static void deleteDir(final File dir) {
        // Null, missing or non-directory arguments are ignored; a plain file passed here is not
        // deleted.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] contentFiles = null;
            try {
                // A listing failure is logged and treated as no children, leaving only the final
                // delete attempt.
                contentFiles = dir.listFiles();
            } catch (Throwable t) {
                Log.w(TAG, "listFiles Exception: " + t);
            }
            if (contentFiles != null) {
                for (File file : contentFiles) {
                    // Subdirectories are emptied and removed first; the delete below then returns
                    // false for them and only removes plain files.
                    if (file.isDirectory()) {
                        deleteDir(file);
                    }
                    file.delete();
                }
            }
            // The directory goes last, once its children are gone, because a non-empty directory
            // cannot be deleted.
            dir.delete();
        }
    }
    
    /**
     * 递归删除指定文件
     */
    public static void deleteRecursively(File fleOrDir) {
        // Unlike deleteDir this also accepts a plain file; the argument must not be null.
        if (!fleOrDir.exists()) {
            return;
        }
        if (fleOrDir.isFile()) {
            fleOrDir.delete();
        } else if (fleOrDir.isDirectory()) {
            File children[] = fleOrDir.listFiles();
            int childCount = children.length;
            for (int i = 0; i < childCount; i++) {
                File child = children[i];
                deleteRecursively(child);
            }
        }
        // Runs for both branches; for a plain file it repeats the delete above and just returns
        // false.
        fleOrDir.delete();
    }

    /**
     * 递归删除目录下修改时间早于指定时长的文件及空目录
     */
    public static void pruneOlderThan(final File dir, final long time) {
        // time is an age in milliseconds. With time 86,400,000 (one day), a file modified 25 hours
        // ago is deleted and one modified 23 hours ago is kept.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] contentFiles = null;
            try {
                contentFiles = dir.listFiles();
            } catch (Throwable t) {
                Log.w(TAG, "listFiles Exception: " + t);
            }
            if (contentFiles == null) {
                return;
            }
            for (File file : contentFiles) {
                // Entries equal to the directory itself or its parent are skipped so recursion
                // cannot climb back up.
                if (!file.equals(dir) && !file.equals(dir.getParentFile())) {
                    if (file.isDirectory()) {
                        // Recursing first lets a subdirectory become empty; it is then removed
                        // whatever its age, while the top directory is never removed.
                        pruneOlderThan(file, time);
                        String[] list = file.list();
                        int length = list.length;
                        if (length == 0) {
                            file.delete();
                        }
                    } else if (file.isFile() && file.lastModified() + time < System.currentTimeMillis()) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static String readTextFile(String filePath, String charset) throws IOException {
        File file = new File(filePath);
        return readText(file, charset);
    }
    
    /**
     * Milliseconds since the epoch, or 0 when the path does not exist.
     */
    public static long lastModified2(String filePath) {
        File file = new File(filePath);
        return file.lastModified();
    }

    /**
     * A missing file gives null; other IOExceptions from locking, decoding or closing propagate
     * after cleanup.
     */
    public static String readText(File file, String charset) throws IOException {
        String ret = null;
        FileInputStream fileInputStream = null;
        FileLock lock = null;
        try {
            fileInputStream = new FileInputStream(file);
            // This shared lock covers only the first Integer.MAX_VALUE bytes, unlike readString
            // and readObject.
            lock = fileInputStream.getChannel().lock(0, Integer.MAX_VALUE, true);
            ret = readStream(fileInputStream, charset);
        } catch (FileNotFoundException e) {
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                }
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
        return ret;
    }
    
    /**
     * Returns null for a missing or directory entry. Exceptions while opening or reading are
     * printed and also give null, so only closing the zip can throw out of here.
     */
    public static String readZipEntry(String zipFileName, String entryName, String charset)
        throws IOException {
        ZipFile zipFile = null;
        InputStream inputStream = null;
        String ret = null;
        try {
            zipFile = new ZipFile(zipFileName);
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null || entry.isDirectory()) {
                // The outer finally still closes the zip file on this early return.
                return null;
            }
            // The entry stream is closed before the zip file that owns it.
            try {
                inputStream = zipFile.getInputStream(entry);
                ret = readStream(inputStream, charset);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
        return ret;
    }

    /**
     * Reads 512 chars at a time until end of stream, so 1,200 chars arrive as 512, 512 and 176.
     * Closing the reader also closes the caller's stream, and an unknown charset name throws
     * UnsupportedEncodingException.
     */
    public static String readStream(final InputStream inputStream, final String charset)
        throws IOException {
        InputStreamReader inputStreamReader = null;
        String ret = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, charset);
            StringBuilder buffer = new StringBuilder();
            final char[] cbuf = new char[512];
            int readLen = 0;
            while ((readLen = inputStreamReader.read(cbuf)) > 0) {
                buffer.append(cbuf, 0, readLen);
            }
            ret = buffer.toString();
        } finally {
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
        }
        return ret;
    }

    /**
     * 文件中读取出object
     * @param file 要读取的文件
     * @return the object
     */
    public static Object readObject(final File file) {
        // Missing file or null gives null. Deserializing under a shared lock lets readers overlap
        // while a writeObject holds them off.
        if (file != null && file.exists()) {
            FileInputStream streamIn = null;
            ObjectInputStream objectIn = null;
            FileLock lock = null;
            Object ret = null;
            try {
                streamIn = new FileInputStream(file);
                lock = streamIn.getChannel().lock(0, Long.MAX_VALUE, true);
                objectIn = new ObjectInputStream(streamIn);
                // Reads the object as unshared, matching writeUnshared in writeObject.
                ret = objectIn.readUnshared();
            } catch (FileNotFoundException e) {
            } catch (EOFException e) {
                // IO failures, including a corrupt stream header, keep the file; only non-IO
                // exceptions such as an unknown class reach the delete below.
                e.printStackTrace();
            } catch (IOException e) {
            } catch (Exception e) {
                // 内容无法还原为对象时删除该文件
                file.delete();
            } catch (OutOfMemoryError e2) {
            } catch (Throwable t) {
            } finally {
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                    }
                }
                // Closing objectIn also closes streamIn; the second close is harmless.
                if (objectIn != null) {
                    try {
                        objectIn.close();
                    } catch (IOException e) {
                    }
                }
                if (streamIn != null) {
                    try {
                        streamIn.close();
                    } catch (IOException e) {
                    }
                }
            }
            return ret;
        }
        return null;
    }

    /**
     * 将serializable object 写入文件中
     * @param value 要写入的object
     * @param file 要写入的文件
     * @return whether the object is written to file
     */
    public static boolean writeObject(final Serializable value, final File file) {
        // Same flow as the string writeString: create if missing, truncate, lock exclusively,
        // write, return false on any failure.
        if (value != null && file != null) {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
            FileOutputStream streamOut = null;
            ObjectOutputStream objectOut = null;
            FileLock lock = null;
            try {
                streamOut = new FileOutputStream(file);
                // The object stream header is written to the file here, before the lock below is
                // taken.
                objectOut = new ObjectOutputStream(streamOut);
                lock = streamOut.getChannel().lock();
                // Written as an unshared object so readObject's readUnshared can read it back.
                objectOut.writeUnshared(value);
                objectOut.flush();
                streamOut.flush();
                return true;
            } catch (Exception e) {
            } catch (OutOfMemoryError e2) {
            } finally {
                if (objectOut != null) {
                    try {
                        // reset clears the stream's back-reference table before the streams are
                        // closed.
                        objectOut.reset();
                    } catch (IOException e1) {
                    }
                }
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                    }
                }
                if (objectOut != null) {
                    try {
                        objectOut.close();
                    } catch (IOException e) {
                    }
                }
                if (streamOut != null) {
                    try {
                        streamOut.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return false;
    }

    

    public static void writeString(File file, String content, String charset)
        throws IOException {
        // Null content returns without touching the file; an unknown charset throws before the
        // file is opened.
        if (content == null) {
            return;
        }
        writeBytes(file, content.getBytes(charset));
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        // Null bytes leave the file untouched, while an empty array still truncates it to zero
        // length.
        if (bytes == null) {
            return;
        }
        InputStream input = null;
        FileOutputStream output = null;
        FileLock lock = null;
        try {
            input = new ByteArrayInputStream(bytes);
            // Copies through a 4 KB buffer: 10,000 bytes are written as 4,096, 4,096 and 1,808.
            byte[] buffer = new byte[4 * 1024];
            int read;
            // Truncates any existing content; failures propagate as IOException after cleanup.
            output = new FileOutputStream(file);
            lock = output.getChannel().lock();
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }

        }
    }

    public static boolean exists2(final String path) {
        final File file = new File(path);
        return file.exists();
    }

    /*
     * 从assets 中读取图片
     */
    public static Bitmap loadAssetBitmap(final Context context, final String fileName)
    {
        // IOException from opening the asset gives null, and decodeStream also yields null for
        // data it cannot decode.
        final AssetManager assetManager = context.getAssets();
        try
        {
            return BitmapFactory.decodeStream(assetManager.open(fileName));
        } catch (final IOException e)
        {
            return null;
        }
    }
    
    /**
     * Holds one output stream per instance, opened on the first write and reused by every later
     * write until close.
     */
    static class AppendWriter {
        /**
         * Never reset to false, so after close open returns early with no stream and each later
         * write returns -1.
         */
        boolean opened = false;
        boolean append;
        File file;
        FileOutputStream stream;
        
        public AppendWriter(String path, boolean append) {
            this.append = append;
            this.file = new File(path);
        }
        
        private boolean open() {
            if (opened) {
                return true;
            }
            // opened is set even when the stream cannot be created. write then fails on the
            // missing stream and returns -1.
            opened = true;
            if (stream == null) {
                try {
                    // With append true earlier content is kept; with false the file is overwritten.
                    stream = new FileOutputStream(file, append);
                } catch (Exception e) {
                }
            }
            return true;
        }
        
        public int write(String content) {
            FileLock lock = null;
            open();
            try {
                // Exclusive lock held only for the duration of this single write.
                lock = stream.getChannel().lock();
                stream.write(content.getBytes());
                // Returns the char count, not the byte count; with a multi-byte default charset
                // more bytes than this are written.
                return content.length();
            } catch (Exception e) {
                // A null content, missing stream or IO error all report -1.
                return -1;
            } finally {
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                    }
                }
            }
        }
        
        /**
         * Returns null in both branches.
         */
        public String getContent() {
            if (!append)
                return null;
            return  null;
        }
        
        public void close() {
            if (stream != null) {
                try {
                    stream.close();
                    // The stream is cleared only when close succeeds.
                    stream = null;
                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * Reads up to the first 12 bytes and returns them as 24 uppercase hex digits; bytes past a
     * shorter file's end stay zero and show as 00. Any failure gives null.
     */
    public static String readHeaderHex(String path) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            byte[] buffer = new byte[12];
            fileInputStream.read(buffer,0, buffer.length);
            return toHex(buffer);            
        } catch (Exception e) {
        } finally {
            if (fileInputStream != null) {               
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }        
        return null;
    }
    
    private static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        if (buffer != null && buffer.length > 0) {
            for (int i=0; i<buffer.length; i++) {
                // Masking with 0xff maps signed bytes to 0–255: byte -1 becomes FF, and byte 10
                // becomes A, padded below to 0A.
                String tmp = Integer.toHexString(buffer[i] & 0xff).toUpperCase();
                if (tmp.length() < 2) {
                    sb.append(0);
                }
                sb.append(tmp);
            }
            // The hex string is also printed to standard output.
            System.out.println(sb.toString());
            return sb.toString();
        }       
        // Null or empty input gives null; readHeaderHex always passes 12 bytes.
        return null;
    }
    
    public static boolean isExternalStorageMounted() { 
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        String state = Environment.getExternalStorageState(); 
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true; 
            } else { 
            return false; 
        } 
    } 
    public static String getFileName(String path) {
    	// Takes the text after the last slash: "a/b/c.txt" gives "c.txt", "dir/" gives "", and a
    	// path with no slash gives "" rather than the path itself.
    	int slashIndex = path.lastIndexOf('/');
    	if (slashIndex != -1) {
    		return path.substring(slashIndex + 1);
    	}
    	return "";
    }
}
