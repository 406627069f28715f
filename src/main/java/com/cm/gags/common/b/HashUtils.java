/*
 * Computes MD5 or SHA-1 digests as lowercase hex strings, either of a string's bytes or of a whole
 * file's contents. Subclasses choose the algorithm through the protected enum, which algorithmName
 * turns into a MessageDigest name. Both methods return an empty string instead of throwing when
 * the algorithm is unknown or the file cannot be opened, sized, mapped or digested.
 */
package com.cm.gags.common.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtils {
    protected static final String HASH_TAG = "HASH";

    protected enum HashAlgorithm {
        HASH_MD5,
        HASH_SHA1
    }

    /**
     * getBytes() uses the platform default charset, so the digest depends on it; each byte becomes
     * two hex digits, giving 32 characters for MD5 and 40 for SHA-1.
     */
    protected static final String hashString(final String data, final HashAlgorithm type) {
        final String str_algorithm = algorithmName(type);
        if (str_algorithm == null || str_algorithm.length() == 0) {
            return "";
        }

        try {
            final MessageDigest digest = MessageDigest.getInstance(str_algorithm);
            digest.update(data.getBytes());
            byte[] hash = digest.digest();

            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                final String hex = String.format("%02x", hash[i] & 0xff);
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Maps the whole file read-only and feeds it to the digest in 8192-byte chunks followed by the
     * tail.
     */
    protected static final String hashFile(final File file, final HashAlgorithm type) {
        final String str_algorithm = algorithmName(type);
        if (str_algorithm == null || str_algorithm.length() == 0) {
            return "";
        }

        final FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return "";
        }

        final FileChannel channel = fis.getChannel();
        final long size;
        try {
            size = channel.size();
        } catch (IOException e) {
            try {
                fis.close();
            } catch (IOException ignored) {

            }
            return "";
        }

        MappedByteBuffer mbf;
        try {
            mbf = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
        } catch (IOException e) {
            try {
                fis.close();
            } catch (IOException ignored) {

            }

            return "";
        }

        byte[] readarray = new byte[8192];
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance(str_algorithm);
        } catch (NoSuchAlgorithmException e) {
            try {
                fis.close();
            } catch (IOException ignored) {

            }

            return "";
        }

        // The loop runs only while more than a full chunk remains; for a 20000-byte file it takes
        // two chunks of 8192, leaving 3616 for the tail, and an 8192-byte file goes wholly to the
        // tail.
        while (mbf.remaining() > readarray.length) {
            mbf.get(readarray);
            digester.update(readarray);
        }

        int remaining = mbf.remaining();
        if (remaining > 0) {
            byte[] last_readarray = new byte[remaining];
            mbf.get(last_readarray);
            digester.update(last_readarray);
        }

        try {
            fis.close();
        } catch (IOException ignored) {

        }

        byte[] hash = digester.digest();
        digester.reset();

        final StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            final String hex = String.format("%02x", hash[i] & 0xff);
            hexString.append(hex);
        }

        return hexString.toString();
    }

    /**
     * Any other value, including null, gives null, which both callers turn into an empty string.
     */
    private static final String algorithmName(final HashAlgorithm algorithm) {
        if (HashAlgorithm.HASH_MD5.equals(algorithm)) {
            return "MD5";
        } else {
            if (HashAlgorithm.HASH_SHA1.equals(algorithm)) {
                return "SHA1";
            } else {
                return null;
            }
        }
    }
}
