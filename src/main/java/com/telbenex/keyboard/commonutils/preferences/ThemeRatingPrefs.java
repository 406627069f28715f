/*
 * Stores boolean flags per key in the "theme_rating_pref" file behind a lazily created singleton.
 * Writes and removals use apply, so they show at once in reads and reach disk asynchronously.
 */
package com.telbenex.keyboard.commonutils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.keyboard.commonutils.SystemEnv;

public class ThemeRatingPrefs {

    private static final String PREF_NAME = "theme_rating_pref";
    private static ThemeRatingPrefs INSTANCE;
    private SharedPreferences prefs;

    private ThemeRatingPrefs() {
        SystemEnv env = SystemEnv.getInstance();
        Context context = env.getContext();
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static ThemeRatingPrefs getInstance() {
        synchronized (ThemeRatingPrefs.class) {
            if (INSTANCE == null) {
                INSTANCE = new ThemeRatingPrefs();
            }
        }
        return INSTANCE;
    }

    /**
     * A missing key reads as false, so removeFlag and setFlag(key, false) read the same.
     */
    public boolean getFlag(String skey) {
        return prefs.getBoolean(skey,false);
    }

    public void setFlag(String skey,boolean value) {
        prefs.edit().putBoolean(skey, value).apply();
    }

    public void removeFlag(String skey){
        prefs.edit().remove(skey).apply();
    }
}
