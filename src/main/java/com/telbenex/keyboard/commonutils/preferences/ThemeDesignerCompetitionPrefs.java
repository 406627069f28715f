/*
 * Keeps a single process-wide handle to the "theme_designer_competition" preferences file. It
 * offers a key check, long writes and removal; writes go through apply and so finish on disk
 * asynchronously.
 */
package com.telbenex.keyboard.commonutils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.keyboard.commonutils.SystemEnv;

public class ThemeDesignerCompetitionPrefs {

    private static final String PREF_NAME = "theme_designer_competition";
    private static ThemeDesignerCompetitionPrefs INSTANCE;
    private SharedPreferences prefs;

    /**
     * Needs SystemEnv to already hold a context, since the file is opened here.
     */
    private ThemeDesignerCompetitionPrefs() {
        SystemEnv env = SystemEnv.getInstance();
        Context context = env.getContext();
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static ThemeDesignerCompetitionPrefs getInstance() {
        synchronized (ThemeDesignerCompetitionPrefs.class) {
            if (INSTANCE == null) {
                INSTANCE = new ThemeDesignerCompetitionPrefs();
            }
        }
        return INSTANCE;
    }

    public boolean hasKey(String skey) {
        return prefs.contains(skey);
    }

    /**
     * apply updates the in-memory copy at once, so hasKey sees the key right away even before the
     * disk write.
     */
    public void saveLong(String skey,long time) {
        prefs.edit().putLong(skey,time).apply();
    }

    public void remove(String skey){
        prefs.edit().remove(skey).apply();
    }

    /**
     * Gives callers direct access for reads that this class does not wrap.
     */
    public SharedPreferences getPreferences() {
        return prefs;
    }
}
