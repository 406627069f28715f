/*
 * Wraps Base64Encoder for whole arrays, collecting the output in memory and turning the stream's
 * checked IOException into a RuntimeException.
 */
package com.cm.gags.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Util {

    public static String encode(byte[] content) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Base64Encoder encoder = new Base64Encoder();

        try {
            encoder.encode(content, 0, content.length, os);

        } catch (IOException e) {
            throw new RuntimeException("exception encoding base64 string: " + e);
        }
        // The encoded bytes become a String through the platform default charset, which maps the
        // ASCII-only Base64 alphabet unchanged.
        return os.toString();
    }

    public static byte[] decode(byte[] content) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Base64Encoder encoder = new Base64Encoder();

        try {
            encoder.decode(content, 0, content.length, os);

        } catch (IOException e) {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
        return os.toByteArray();
    }
}
