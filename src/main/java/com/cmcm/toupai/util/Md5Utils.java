/*
 * Computes MD5 digests as lowercase hex strings for strings, byte arrays, files and streams. Two
 * shared MessageDigest instances do the work: one for files, one for everything else. The methods
 * that touch them are synchronized on the class, so updates from different calls never interleave.
 * A call that completes ends with digest(), which also resets the instance for the next call. Each
 * result is 32 hex characters.
 */
package com.cmcm.toupai.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class generates MD5 checksums.
 */
public class Md5Utils {
    protected static MessageDigest digestForFile  = null;
    protected static MessageDigest digest  = null;
    static {
        try {
            // If MD5 is unavailable, both fields stay null.
            digest = MessageDigest.getInstance("MD5");
            digestForFile = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println(Md5Utils.class.getName() + "failure");
            e.printStackTrace();
        }
    }
    // 32 长的md5
    public static String md5String(String s) {
        // getBytes uses the platform default charset, so non-ASCII text hashes according to that
        // charset; "abc" gives 900150983cd24fb0d6963f7d28e17f72.
        return md5Bytes(s.getBytes());
    }

    public static synchronized String md5File(File file) {
        try {
            InputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            // The loop ends when read returns -1 at the end of the file.
            while ((numRead = fis.read(buffer)) > 0) {
                digestForFile.update(buffer, 0, numRead);
            }
            fis.close();
        } catch (Exception e) {
            // A missing or unreadable file gives null.
            return null;
        }
        return toHex(digestForFile.digest());
    }

    public static synchronized String md5Bytes(byte[] bytes) {
        digest.update(bytes);
        return toHex(digest.digest());
    }

    public static synchronized String md5Stream(InputStream inputStream) {
        // A null stream gives null; otherwise the stream is closed once it has been read to the
        // end.
        if (inputStream == null) return null;
        byte[] buffer = new byte[1024];
        try {
            int numRead = 0;
            while ((numRead = inputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, numRead);
            }
            inputStream.close();
        } catch (Exception e) {
            return null;
        }
        return toHex(digest.digest());
    }

    protected static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static String toHex(byte[] bytes) {
        return Md5Utils.toHexRange(bytes, 0, bytes.length);
    }

    private static String toHexRange(byte[] bytes, int start, int len) {
        // Sized for two hex characters per byte.
        StringBuffer hexString = new StringBuffer(len * 2);
        int end = start + len;
        for (int i = start; i < end; i++) {
            Md5Utils.appendHex(bytes[i], hexString);
        }
        return hexString.toString();
    }

    private static void appendHex(byte b, StringBuffer sb) {
        // Writes the high nibble, then the low one, so byte 0xA5 becomes "a5". Masking with 0xF0
        // before the shift keeps the sign extension of negative bytes out of the index.
        int i = (b & 0xF0) >> 4;
        char c0 = hexDigits[i];
        sb.append(c0);
        int j = b & 0xF;
        char c1 = hexDigits[j];
        sb.append(c1);
    }
}
