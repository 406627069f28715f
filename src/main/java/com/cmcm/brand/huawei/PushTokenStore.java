/*
 * Saves a push token and its registration time in a private preferences file. getInstance keeps
 * one store on the fixed huawei_push_token file, while the protected constructor lets a subclass
 * use its own file name. Reads return the empty string until a token is saved, and writes are
 * applied asynchronously.
 */
package com.cmcm.brand.huawei;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the latest HMS push token and the time (s) it was registered, so that only a changed token is
 * reported again.
 */
public class PushTokenStore {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REG_TIME = "reg_time";
    /**
     * Only the huawei_push_token store is held here; subclass stores are not cached by
     * getInstance.
     */
    private static PushTokenStore instance;
    private final SharedPreferences prefs;

    /** The store kept in the preferences file of the given name (each push service keeps its own). */
    protected PushTokenStore(Context context, String name) {
        // The application context is used, so the store holds no reference to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the store; contexts passed later are ignored.
     */
    public static synchronized PushTokenStore getInstance(Context context) {
        if (instance == null) {
            instance = new PushTokenStore(context, "huawei_push_token");
        }
        return instance;
    }

    public String getToken() {
        // The empty string, not null, when no token has been saved.
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        // apply writes in the background; a read right after already returns the new token.
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public void setRegTime(long regTime) {
        prefs.edit().putLong(KEY_REG_TIME, regTime).apply();
    }
}
