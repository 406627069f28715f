/*
 * Process-wide set of string keys backed by a concurrent map, so threads can share it; addKey
 * records a key under one shared marker value, and containsKey reports whether it was recorded.
 */
package com.cmcm.onews.cache;

import java.util.concurrent.ConcurrentHashMap;

public class KeyCache {
    static Object PLACEHOLDER = new Object();
    private static ConcurrentHashMap<String, Object> entries = new ConcurrentHashMap<>();
    private KeyCache() {}

    public static void addKey(String key){
        entries.put(key,PLACEHOLDER);
    }
    public static boolean containsKey(String key){
        return entries.containsKey(key);
    }
}
