/*
 * Small stream and file helpers for creating a file, reading an exact byte count, reading a whole
 * stream as text or bytes, and closing without throwing. readText closes its reader through
 * closeQuietly, while readBytes leaves the stream open.
 */
package com.cm.gags.common;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IoUtil {
    /**
     * If creation throws IOException, the file's modification time is set to now instead.
     */
    public static void createFileIfAbsent(File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    public static int readFully(InputStream in, byte[] result) throws IOException{
        return readFully(in, result, 0, result.length);
    }

    /**
     * Loops because a single read may return fewer bytes than asked; returns length on success, or
     * -1 if the stream ends first, even after a partial read such as 3 of 5 bytes.
     */
    public static int readFully(InputStream in, byte[] result, int offset, int length) throws IOException{

        int readLen = 0;
        while (readLen < length) {
            final int readLenTmp = in.read(result, offset + readLen, length - readLen);
            if (readLenTmp < 0) {
                return -1;
            }
            readLen += readLenTmp;
        }

        return readLen;
    }

    public static void closeQuietly(Closeable s) {
        if (null == s) {
            return;
        }

        try {
            s.close();
        } catch (Exception e) {
        }
    }

    /**
     * Every line, including the last, ends in '\n', so "a\r\nb" becomes "a\nb\n".
     */
    public static String readText(InputStream is, final String charset) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, charset));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Read errors are swallowed and whatever was read so far is returned.
     */
    public static byte[] readBytes(InputStream is) {
        if (is == null) {
            return null;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead = 0;
        byte[] data = new byte[1024*5];

        try {
            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }
        } catch (IOException e) {

        }
        return buffer.toByteArray();
    }
}
