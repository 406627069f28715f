/*
 * Computes lowercase hex MD5 digests of a file or stream by reading it in 1024-byte chunks. Both
 * methods return null on any failure.
 */
package com.cm.base.infoc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    public static String md5OfFile(File file) {
        // Directories and missing files return null before any read is attempted.
        if (!file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream input = new FileInputStream(file);
            int len;
            while ((len = input.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            input.close();
            return toHexString(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5OfStream(InputStream input) {
        if (input == null) {
            return null;
        }
        byte[] buffer = new byte[1024];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int len;
            while ((len = input.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The caller's stream is closed here after a successful read.
            input.close();
            return toHexString(digest.digest());
        } catch (Exception e) {
            return null;
        }

    }

    static final String DIGITS_STRING = "0123456789abcdef";

    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }

        final int l = data.length;
        final StringBuilder out = new StringBuilder(l << 1);
        for (int i = 0; i < l; i++) {
            // Each byte becomes two characters, high nibble first. Masking before the shift
            // handles negative bytes; for example, 0xA7 (-89) gives 0xA0 >>> 4 = 10, so 'a', then
            // 7, so '7'.
            out.append(DIGITS_STRING.charAt((0xF0 & data[i]) >>> 4));
            out.append(DIGITS_STRING.charAt(0x0F & data[i]));
        }

        return out.toString();
    }

}
