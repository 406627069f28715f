/*
 * Public SHA-1 helpers over HashUtils, returning lowercase hex or an empty string when the file is
 * missing or hashing fails.
 */
package com.cm.gags.common.b;

import java.io.File;

public class Sha1Utils extends HashUtils {

    public static String sha1OfFile(final File file) {
        if (!file.exists()) {
            return "";
        }

        return hashFile(file, HashAlgorithm.HASH_SHA1);
    }

    public static String sha1OfString(final String data) {
        return hashString(data, HashAlgorithm.HASH_SHA1);
    }
}
