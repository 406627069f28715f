/*
 * Wraps one SharedPreferences file in an in-memory cache so that reads rarely touch the file and
 * writes reach disk later on a worker thread. Reads check the cache first, then the file, and keep
 * a file value in the cache only when the file really holds the key. A write updates the cache,
 * marks the key in pendingWrites and posts a flush through StartupHelper; the flush copies the
 * cache's current value for each marked key into one editor and commits it. Null writes skip the
 * queue and remove the key from the file at once. Change listeners are called on the writing
 * thread, and an activity stop schedules another flush.
 */
package com.telbenex.keyboard.commonutils.preferences;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telbenex.keyboard.commonutils.StartupHelper;
import com.telbenex.keyboard.commonutils.SystemEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached SharedPreferences access with deferred writes to disk.
 */
public final class KeyboardPrefs {

    // SP files
    public static final String KEYBOARD_PREF_NAME = "keyboard_pref";
    public static final String KEYBOARD_THEME_PREF_NAME = "keyboard_theme_pref";

    // Default key prefix which used for most of the entries;
    public static final String DEFAULT_PREFIX = "default_";

    /**
     * Unused by the shown code, as is DEBUG.
     */
    private static final String TAG = "SPAccess";
    private static final boolean DEBUG = false;
    private static final String SEPARATOR = "_";

    /**
     * Created lazily under the class lock in getInstance; the static flush reads it and does
     * nothing while it is null.
     */
    private static KeyboardPrefs INSTANCE;
    private final SharedPreferences prefs;
    /**
     * Key to last known value, holding both values read from the file and values written but not
     * yet flushed.
     */
    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();
    /**
     * Only the keys matter here: flushPending takes each value from cache, so a key written twice
     * before a flush is stored once, with its latest value.
     */
    private final ConcurrentHashMap<String, Object> pendingWrites = new ConcurrentHashMap<String, Object>();
    private final ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> listeners =
            new ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>();

    /**
     * Takes the context from SystemEnv; when SystemEnv reports app type 4, the theme file is
     * opened instead of the keyboard file.
     */
    private KeyboardPrefs() {
        Context context = SystemEnv.getInstance().getContext();
        // Flush-on-stop is registered only when the context is an Application; with any other
        // context, writes are flushed only by the per-write flush.
        if (context instanceof Application) {
            ((Application)context).registerActivityLifecycleCallbacks(
                    new ActivityStopFlusher());
        }
        prefs = context.getSharedPreferences(
                SystemEnv.getInstance().getAppType() == 4 ? KEYBOARD_THEME_PREF_NAME : KEYBOARD_PREF_NAME,
                Context.MODE_PRIVATE);

        // Preloads every stored entry into the cache off the calling thread; putIfAbsent keeps any
        // value already written through this class from being replaced by the older one on disk.
        StartupHelper.post(3, new Runnable() {
            public void run() {
                final Map<String, ?> all = prefs.getAll();
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    cache.putIfAbsent(entry.getKey(), entry.getValue());
                }
            }
        });
    }

    public synchronized static KeyboardPrefs getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new KeyboardPrefs();
        }
        return INSTANCE;
    }

    /**
     * A hit in the cache returns at once, even if its type differs from type, which can make a
     * caller's cast fail. On a miss the typed getter reads the file, and a getter exception leaves
     * the caller's default in place. An unknown type gives null.
     */
    private Object readValue(String key, Object defValue, Class type) {
        Object retVal = null;
        try {
            retVal = cache.get(key);
        } catch (Exception e) {
        }
        if (retVal != null) {
            return retVal;
        }
        // if it's in disk, cache it.
        try {
            if (type == Boolean.class) {
                defValue = prefs.getBoolean(key, (Boolean) defValue);
            } else if (type == Integer.class) {
                defValue = prefs.getInt(key, (Integer) defValue);
            } else if (type == Float.class) {
                defValue = prefs.getFloat(key, (Float) defValue);
            } else if (type == Long.class) {
                defValue = prefs.getLong(key, (Long) defValue);
            } else if (type == String.class) {
                defValue = prefs.getString(key, (String) defValue);
            } else if (type == Set.class) {
                defValue = prefs.getStringSet(key, (Set<String>) defValue);
            } else {
                defValue = retVal;
            }
        } catch (Exception e) {
            // do nothing, return default value.
        }

        // Defaults are not cached: getInt("x", 5) with no "x" in the file returns 5 and caches
        // nothing, so a later getInt("x", 7) returns 7.
        if (defValue != null) {
            if (prefs.contains(key)) {
                cache.put(key, defValue);
            }
        }
        return defValue;
    }

    /**
     * Null means delete: the cache entry goes, the file is committed synchronously and listeners
     * hear of it. A value equal to the cached one is dropped without a write or a notification. If
     * the key is still marked pending, the later flush finds no cached value and removes it again.
     */
    private void writeValue(String key, Object value) {
        if (value == null) {
            cache.remove(key);
            // clear from SharedPreferences immediately.
            prefs.edit().remove(key).commit();
            notifyListeners(key);

        } else if (!value.equals(cache.get(key))) {
            cache.put(key, value);
            queueWrite(key, value);
        }
    }

    public String getString(String key, String defaultValue) {
        return getString(DEFAULT_PREFIX, key, defaultValue);
    }

    /**
     * Keys are plain concatenation with no separator added, so ("default_", "theme") reads
     * "default_theme". Unlike the put methods, a null prefix or key throws here rather than
     * returning the default.
     */
    public String getString(String prifix, String key, String defaultValue) {
        StringBuilder sb = new StringBuilder(prifix.length() + key.length());
        sb.append(prifix).append(key);
        try {
            String result = (String)
                    readValue(sb.toString(),
                            defaultValue, String.class);
            return result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        putString(DEFAULT_PREFIX, key, value);
    }

    /**
     * A null prefix or key makes this a silent no-op, while a null value deletes the entry.
     */
    public void putString(String prefix, String key, String value) {
        if (prefix == null || key == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(prefix.length() + key.length());
        sb.append(prefix).append(key);
        writeValue(sb.toString(), value);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getStringSet(DEFAULT_PREFIX, key, defaultValue);
    }

    public Set<String> getStringSet(String prefix, String key, Set<String> defaultValue) {
        StringBuilder sb = new StringBuilder(prefix.length() + key.length());
        sb.append(prefix).append(key);
        Set<String> value = (Set<String>) readValue(sb.toString(), defaultValue, Set.class);
        // A copy, so a caller's edits are not made to the cached set and a put sees them as a change.
        return value == null ? null : new HashSet<String>(value);
    }

    public void putStringSet(String key, Set<String> value) {
        putStringSet(DEFAULT_PREFIX, key, value);
    }

    public void putStringSet(String prefix, String key, Set<String> value) {
        if (prefix == null || key == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(prefix.length() + key.length());
        sb.append(prefix).append(key);
        writeValue(sb.toString(), value);
    }

    public int getInt(String key, int defaultValue) {
        return getInt(DEFAULT_PREFIX, key, defaultValue);
    }

    public int getInt(String prifix, String key, int defaultValue) {
        StringBuilder sb = new StringBuilder(prifix.length() + key.length());
        sb.append(prifix).append(key);
        // The cast unboxes whatever readValue returned. A cached value of another type, or a null
        // result, throws here, because only getString catches such failures.
        return (Integer)readValue(
                sb.toString(), defaultValue, Integer.class);
    }

    public void putInt(String key, int value) {
        putInt(DEFAULT_PREFIX, key, value);
    }

    public void putInt(String prefix, String key, int value) {
        if (prefix == null || key == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(prefix.length() + key.length());
        sb.append(prefix).append(key);
        writeValue(sb.toString(), value);
    }

    public long getLong(String key, long defaultValue) {
        return getLong(DEFAULT_PREFIX, key, defaultValue);
    }

    public long getLong(String prefix, String key, long defaultValue) {
        StringBuilder sb = new StringBuilder(prefix.length() + key.length());
        sb.append(prefix).append(key);
        return (Long)readValue(
                sb.toString(), defaultValue, Long.class);
    }

    public void putLong(String key, long value) {
        putLong(DEFAULT_PREFIX, key, value);
    }

    public void putLong(String prefix, String key, long value) {
        if (prefix == null || key == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(prefix.length() + key.length());
        sb.append(prefix).append(key);
        writeValue(sb.toString(), value);
    }

    public float getFloat(String key, float defaultValue) {
        return getFloat(DEFAULT_PREFIX, key, defaultValue);
    }

    public float getFloat(String prefix, String key, float defaultValue) {
        StringBuilder sb = new StringBuilder(prefix.length() + key.length());
        sb.append(prefix).append(key);
        return (Float)readValue(
                sb.toString(), defaultValue, Float.class);
    }

    public void putFloat(String key, float value) {
        putFloat(DEFAULT_PREFIX, key, value);
    }

    public void putFloat(String prefix, String key, float value) {
        if (prefix == null || key == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(prefix.length() + key.length());
        sb.append(prefix).append(key);
        writeValue(sb.toString(), value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(DEFAULT_PREFIX, key, defaultValue);
    }

    public boolean getBoolean(String prifix, String key, boolean defaultValue) {
        StringBuilder sb = new StringBuilder(prifix.length() + key.length());
        sb.append(prifix).append(key);
        return (Boolean)readValue(
                sb.toString(), defaultValue, Boolean.class);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(DEFAULT_PREFIX, key, value);
    }

    public void putBoolean(String prefix, String key, boolean value) {
        if (prefix == null || key == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(prefix.length() + key.length());
        sb.append(prefix).append(key);
        writeValue(sb.toString(), value);
    }

    /**
     * Uses the default prefix only, and deletes synchronously through writeValue.
     */
    public void remove(String key) {
        StringBuilder sb = new StringBuilder(DEFAULT_PREFIX.length() + key.length());
        sb.append(DEFAULT_PREFIX).append(key);
        writeValue(sb.toString(), null);
    }

    public boolean hasValue(String key) {
        StringBuilder sb = new StringBuilder(DEFAULT_PREFIX.length() + key.length());
        sb.append(DEFAULT_PREFIX).append(key);
        String fullkey = sb.toString();
        // True as soon as a value is in the cache, even before it has been flushed to the file.
        return cache.containsKey(fullkey) ? true : prefs.contains(fullkey);
    }

    /**
     * Listeners run right after the flush is posted, usually before it has committed, so reading
     * the SharedPreferences they receive may still show the old value.
     */
    private void queueWrite(String key, Object value) {
        pendingWrites.put(key, value);
        // defer to worker thread
        flushAsync();
        notifyListeners(key);
    }

    private void notifyListeners(String key) {
        synchronized (listeners) {
            if (listeners.size() == 0) { // Easiest execution path for non-listen process.
                return;
            }

            // Listeners get only the segment after the first "_": "default_theme_color" splits to
            // ["default", "theme", "color"] and reports "theme". A key such as "abc", or
            // "default_" (trailing empty parts are dropped), yields one element and notifies
            // nobody.
            String[] raw_key = key.split(SEPARATOR);
            if (raw_key.length < 2) { // if raw_key size is invalid, do not notify.
                return;
            }

            // Callbacks run while the list lock is held and the list is iterated, so a listener
            // must not add or remove listeners from inside the callback.
            for (SharedPreferences.OnSharedPreferenceChangeListener l : listeners) {
                l.onSharedPreferenceChanged(prefs, raw_key[1]);
            }
        }

    }

    static void flushAsync() {
        StartupHelper.post(3, new Runnable() {
            public void run() {
                flushPending();
            }
        });
    }

    /**
     * Each key leaves pendingWrites before its value is put into the editor. A write that lands
     * during the loop marks the key again and posts another flush, so it is not lost.
     */
    private static void flushPending() {
        if (INSTANCE == null) {
            return;
        }
        if (INSTANCE.pendingWrites.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = INSTANCE.prefs.edit();

        Iterator<String> iterator = INSTANCE.pendingWrites.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = INSTANCE.cache.get(key);
            iterator.remove();
            if (key == null) {
                continue;
            }

            if (value == null) {
                editor.remove(key);
                continue;
            }
            // Values of any type outside these six are skipped without being written.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        // commit runs synchronously on the worker thread that runs the posted flush.
        editor.commit();
    }

    public void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Reads the file only, so values still waiting in the cache are not included. The separator is
     * appended: prefix "default" matches "default_theme", and with strip the returned key is
     * "theme". Passing DEFAULT_PREFIX itself would look for "default__".
     */
    private Map<String, ?> collectEntries(String prefix, boolean strip) {
        Map<String, ?> all = prefs.getAll();
        Map<String, Object> results = new HashMap<String, Object>();
        Set<String> keys = all.keySet();
        // Keys are matched against the prefix followed by the separator.
        prefix += SEPARATOR;
        for (String key : keys) {
            if (key != null && key.startsWith(prefix)) {
                results.put(strip ? key.substring(prefix.length()) : key,
                        all.get(key));
            }
        }
        return results;
    }

    public Map<String, ?> getAllWithPrefix(String prefix) {
        return collectEntries(prefix, false);
    }

    public Map<String, ?> getAllStripped(String prefix) {
        return collectEntries(prefix, true);
    }

    /**
     * Removed all entities with given prefix.
     * @param prefix prefix of key prefixes.
     */
    public void removeAllWithPrefix(String prefix) {
        // Only the file is edited, asynchronously through apply; cached copies and queued writes
        // for these keys are left as they are.
        SharedPreferences.Editor editor = prefs.edit();
        Map<String, ?> all = getAllWithPrefix(prefix);
        for(Map.Entry<String, ?> entry : all.entrySet()) {
            editor.remove(entry.getKey());
        }
        editor.apply();
    }

    public SharedPreferences.Editor getEditor() {
        // Changes made through this editor bypass the cache and the listeners.
        return prefs.edit();
    }

    /**
     * Flush on activity stop.
     */
    private static class ActivityStopFlusher implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stopping any activity schedules a flush, so queued writes are handed to the worker
            // even if no later write arrives.
            flushAsync();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }


}
