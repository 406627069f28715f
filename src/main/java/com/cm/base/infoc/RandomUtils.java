/*
 * Builds random strings from 36 characters, each drawn uniformly: randomString(6) gives six
 * letters or digits. A length of 0 gives an empty string, and a negative length makes the
 * StringBuilder constructor throw.
 */
package com.cm.base.infoc;

import java.util.Random;

public class RandomUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    /**
     * Lowercase letters and digits, length characters long.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        synchronized (random) {
            for (int i = 0; i < length; i++) {
                sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
        }
        return sb.toString();
    }
}
