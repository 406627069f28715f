/*
 * Makes one shared instance lazily under the class lock. Each getSessionId call builds a fresh id,
 * so a 13-digit millisecond time gives a 19-character id.
 */
package com.cm.base.infoc.util;

import com.cm.base.infoc.RandomUtils;

/**
 * Supplies session ids in InfocConfig's async mode: millisecond time followed by six random
 * characters, the same form InfocConfig makes itself.
 */
public class SessionManager {
    private static SessionManager instance = null;

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public String getSessionId() {
        return System.currentTimeMillis() + RandomUtils.randomString(6);
    }
}
