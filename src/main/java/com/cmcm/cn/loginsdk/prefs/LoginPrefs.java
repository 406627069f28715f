/*
 * Stores login state in one private SharedPreferences file named after the package with
 * "_preferences" appended. It holds the token, account ID, login time and a logged-in flag behind
 * typed getters that return defaults when a key is missing. A single instance is shared through a
 * lazy holder, and each setter writes through its own editor.
 */
package com.cmcm.cn.loginsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.cn.loginsdk.prefs.compat.EditorCompat;

public class LoginPrefs {
    private static final String KEY_TOKEN = "anum_login_token"; //登录TOKEN
    private static final String KEY_ACCOUNT_ID = "anum_login_account_id"; //登录帐户ID
    private static final String KEY_LOGIN_TIME = "anum_login_time"; //登录时间
    private static final String KEY_IS_LOGIN = "anum_is_login"; //判断是否登录
    private String prefsName = null;
    private SharedPreferences prefs = null;
    private static Context appContext;


    /**
     * INSTANCE is built on the first getInstance call, using the appContext assigned just before
     * it; later calls change the static field but not the prefs.
     */
    private static class SingletonHolder {
        private static final LoginPrefs INSTANCE =
                new LoginPrefs(appContext);
    }

    public static LoginPrefs getInstance(final Context context) {
        // always keeps the application context
        appContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    private LoginPrefs(final Context context) {
        appContext = context;
        // For a package "com.example.app" the file is "com.example.app_preferences".
        prefsName = new String(appContext.getPackageName() + "_preferences");
        prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getAccountId() {
        // Unwritten keys give "" for the token and account ID, 0 for the login time and false for
        // the flag.
        return getString(KEY_ACCOUNT_ID, "");
    }

    public void setAccountId(String accountId) {
        putString(KEY_ACCOUNT_ID, accountId);
    }

    public String getToken() {
        return getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public long getLoginTime() {
        return getLong(KEY_LOGIN_TIME, 0);
    }

    public void setLoginTime(long time) {
        putLong(KEY_LOGIN_TIME, time);
    }

    public boolean isLoggedIn() {
        return getBoolean(KEY_IS_LOGIN, false);
    }

    public void setLoggedIn(boolean isLogin) {
        putBoolean(KEY_IS_LOGIN, isLogin);
    }

    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public void putString(String key,
                          String value) {
        // Each put uses a separate editor applied through EditorCompat, so several setters are
        // separate writes rather than one atomic change.
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        EditorCompat.apply(editor);
    }

    public void putBoolean(String key,
                           boolean value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        EditorCompat.apply(editor);
    }


    private SharedPreferences getPrefs() {
        return prefs;
    }

    public long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public void putLong(String key,
                        long value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        EditorCompat.apply(editor);
    }

}
