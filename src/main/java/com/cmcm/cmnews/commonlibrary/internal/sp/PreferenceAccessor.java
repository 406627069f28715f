package com.cmcm.cmnews.commonlibrary.internal.sp;

/**
 * Typed key-value access: each getter takes the value to fall back on for that key, and each put
 * method stores one value under a key.
 */
public interface PreferenceAccessor {

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);


    long getLong(String key, long defaultValue);

    <E> E getObject(String key, E defaultValue);


    void putString(String key, String value);

    void putInt(String key, int value);


    void putBoolean(String key, boolean value);


    void putFloat(String key, float value);


    void putLong(String key, long value);

    void putObject(String key, Object value);


    /**
     * Check whether any preference value has been set for the key.
     *
     * @param key The name of the preference to check.
     */
    boolean contains(String key);

    boolean remove(String key);


    boolean commit();
}
