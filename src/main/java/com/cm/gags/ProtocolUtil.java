/*
 * getPostData_Buf turns bytes into one-line Base64 with NO_WRAP; getRawResponseData reverses it
 * and reads the bytes as UTF-8. Malformed Base64 makes Base64.decode throw
 * IllegalArgumentException.
 */
package com.cm.gags;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The body coding of the video protocol's "X-Video-Crypt: 1" requests and replies: the form body
 * goes out Base64-coded, and a reply marked with that header is Base64-decoded before parsing.
 */
public class ProtocolUtil {

    public String getPostData_Buf(byte[] buf) {
        return Base64.encodeToString(buf, Base64.NO_WRAP);
    }

    public String getRawResponseData(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
