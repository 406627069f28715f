/*
 * Helpers for whole-file byte reads and writes in app-private storage, a given directory, or
 * external storage. Writes take an exclusive lock with tryLock and skip writing when no lock is
 * granted, reporting that through the boolean result; reads loop over a buffer sized from
 * available(), capped at 1024 bytes. I/O errors propagate to the caller.
 */
package com.cm.base.infoc;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public class KFile {
    private Context context = null;
    public final static int BUFFER_SIZE = 1024;

    public KFile(Context ctxt) {
        context = ctxt;
    }

    /**
     * Mode 0 opens the private file for overwrite; returns false when the lock is not obtained, in
     * which case content is not written but the stream is still closed.
     */
    public boolean writeInternalFile(String fileName, byte[] content) throws IOException {
        boolean ok = false;
        FileOutputStream fos = context.openFileOutput(fileName, 0);
        FileLock fl = fos.getChannel().tryLock();
        if (null != fl) {
            fos.write(content);
            fl.release();
            ok = true;
        }
        fos.close();
        return ok;
    }

    /**
     * Joins path and fileName with the platform separator; follows the same lock-then-write rule
     * as writeInternalFile.
     */
    public boolean writeFile(String path, String fileName, byte[] content) throws IOException {
        boolean ok = false;
        String filePath = path + File.separator + fileName;
        File file = new File(filePath);
        FileOutputStream fos = new FileOutputStream(file);
        FileLock fl = fos.getChannel().tryLock();
        if (null != fl) {
            fos.write(content);
            fl.release();
            ok = true;
        }
        fos.close();
        return ok;
    }

    /**
     * Decodes the bytes with the platform default charset.
     */
    public String readInternalString(String fileName) throws IOException {
        return new String(readInternalFile(fileName));
    }

    public byte[] readInternalFile(String fileName) throws IOException {
        FileInputStream fis = context.openFileInput(fileName);
        int sz = fis.available();
        // The buffer size is only a hint: 0 or more than 1024 falls back to 1024, so a 300-byte
        // file uses a 300-byte buffer and a 5000-byte file loops with 1024.
        sz = (sz > BUFFER_SIZE || sz <= 0) ? BUFFER_SIZE : sz;
        byte[] buff = new byte[sz];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int count;
        while (-1 != (count = fis.read(buff))) {
            baos.write(buff, 0, count);
        }
        fis.close();
        return baos.toByteArray();
    }

    public static byte[] readFile(File f) throws IOException {
        FileInputStream fis = new FileInputStream(f);
        int sz = fis.available();
        sz = sz > BUFFER_SIZE ? BUFFER_SIZE : sz;
        // Unlike the other readers, a file reporting 0 available bytes returns null instead of an
        // empty array.
        if (sz <= 0) {
            fis.close();
            return null;
        }
        byte[] buff = new byte[sz];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int count;
        while (-1 != (count = fis.read(buff))) {
            baos.write(buff, 0, count);
        }
        fis.close();
        return baos.toByteArray();
    }

    /**
     * Resolves fileName against the external storage root; returns false without writing if the
     * lock is not obtained.
     */
    public static boolean writeExternalFile(String fileName, byte[] content) throws IOException {
        boolean ok = false;

        File f = new File(Environment.getExternalStorageDirectory(), fileName);
        FileOutputStream fos = new FileOutputStream(f);
        FileLock fl = fos.getChannel().tryLock();
        if (null != fl) {
            fos.write(content);
            fl.release();
            ok = true;
        }
        fos.close();

        return ok;
    }

    public static String readExternalString(String fileName) throws IOException {
        return new String(readExternalFile(fileName));
    }

    public static byte[] readExternalFile(String fileName) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), fileName);
        FileInputStream fis = new FileInputStream(f);
        int sz = fis.available();
        sz = (sz > BUFFER_SIZE || sz <= 0) ? BUFFER_SIZE : sz;
        byte[] buff = new byte[sz];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int count;
        while (-1 != (count = fis.read(buff))) {
            baos.write(buff, 0, count);
        }
        fis.close();
        return baos.toByteArray();
    }
}
