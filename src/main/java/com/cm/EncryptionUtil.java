/*
 * Computes the signature of the video-source request: encryptParams returns the Md5Utils digest of
 * the query string it is given, and the getters return fixed constants, version 1 for the
 * signature's version field.
 */
package com.cm;

import com.cmcm.toupai.util.Md5Utils;

/**
 * Signs the query of the video-source request: sign is the MD5 of the query string that comes
 * before it, under version 1 of the signature.
 */
public class EncryptionUtil {

    private static final String VERSION = "1";
    private static final String CHANNEL = "cm_offical";

    public String getEncryptionVersion() {
        return VERSION;
    }

    public String getEncryptionChannel() {
        return CHANNEL;
    }

    public String encryptParams(String params) {
        return Md5Utils.md5String(params);
    }
}
