/*
 * Process-wide singleton wrapper over one private SharedPreferences file that reads and writes
 * values by their runtime type. init must run first, because it fills the shared prefs and editor
 * fields. Until then, writes and removals do nothing, get returns the given default, contains
 * returns false and getAll returns null. A single editor is created once in init and reused by
 * every write.
 */
package com.cmcm.cmnews.commonlibrary.internal.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class AppPreferences {
    private static final String PREFS_NAME = "cm_news_cn_sp";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private AppPreferences() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and only
     * once, by the JVM's class-initialisation guarantee.
     */
    public static AppPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static AppPreferences INSTANCE = new AppPreferences();
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void put(String key, Object value) {
        if (editor == null) return;

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes asynchronously, while remove and clear use commit, which blocks until the
        // write finishes.
        editor.apply();
    }

    public Object get(String key, Object defValue) {
        if (prefs == null) return defValue;

        if (defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else {
            return prefs.getString(key, null);
        }
    }

    public void remove(String key) {
        if (editor == null) return;
        editor.remove(key);
        editor.commit();
    }

    public void clear() {
        if (editor == null) return;
        editor.clear();
        editor.commit();
    }

    public Boolean contains(String key) {
        return prefs != null && prefs.contains(key);
    }

    public Map<String, ?> getAll() {
        if (prefs == null) return null;
        return prefs.getAll();
    }
}
