/*
 * Abstract base for caches that keeps size, capacity, a set of key strings, a hit count and the
 * last access time; touch() stamps that time with the current clock and returns the same object
 * for chaining, and subclasses supply evict().
 */
package com.cmcm.ad.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * 基础缓存的公共抽象类
 *
 */
public abstract class BaseCache {

    public final BaseCache touch() {
        lastAccessTime = System.currentTimeMillis(); return this;
    }

    protected abstract void evict();

    public int getSize() { return size; }

    protected int size = 0;
    public int getCapacity() { return capacity; }
    protected int capacity = 0;
    public Set<String> getKeys() { return keys; }
    protected Set<String> keys = new HashSet<String>();
    
    protected long lastAccessTime = 0;
    public long getLastAccessTime() { return lastAccessTime;}
    protected int hitCount = 0;
    public int getHitCount() { return hitCount;}
 }
