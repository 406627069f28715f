/*
 * Small stream and file helpers; DeviceInfoUtil uses closeQuietly to release asset readers.
 */
package com.cmcm.stimulate.turntable.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtils {

    /**
     * Creates f only when it does not exist; an existing file is left unchanged.
     */
    public static void touchFile(File f) {
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (java.io.IOException e) {
            f.setLastModified(System.currentTimeMillis());
        }
    }

    public static int readFully(InputStream in, byte[] buffer) throws IOException {
        return readFully(in, buffer, 0, buffer.length);
    }

    /**
     * Loops because a single read may return fewer bytes than asked. Returns byteCount on success,
     * or -1 if the stream ends first, dropping the partial count: asking for 10 bytes when 6
     * remain fills 6 bytes and returns -1.
     */
    public static int readFully(InputStream in, byte[] buffer, int offset, int byteCount) throws IOException {
        int readCount = 0;
        while (readCount < byteCount) {
            int lastRead = in.read(buffer, offset + readCount, byteCount - readCount);
            if (lastRead < 0) {
                return -1;
            }
            readCount += lastRead;
        }
        return readCount;
    }

    /**
     * Ignores null and swallows any exception from close, so it can be called on every resource in
     * a finally block.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
        }
    }

    /**
     * A newline is appended after every line, including the last, so two lines with no final line
     * break come back with a trailing newline. The stream is closed through the reader whether the
     * method returns or throws.
     */
    public static String toString(final InputStream is, String encoding) throws IOException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String res = null;
            while ((res = br.readLine()) != null) {
                sb.append(res).append('\n');
            }
            return sb.toString();
        } finally {
            closeQuietly(br);
        }
    }

    /**
     * Collects the whole stream in 5 KB chunks. Null input returns null, and an IOException ends
     * reading and returns the bytes read so far. The stream is left open for the caller to close.
     */
    public static byte[] readFully(InputStream inStream) {
        if (inStream == null) {
            return null;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 5];
        try {
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } catch (IOException e) {

        }
        return outStream.toByteArray();
    }

}
