/*
 * Adapts an LruCache to Volley's ImageCache, keying bitmaps by the string Volley passes and
 * dropping the least recently used ones once their total bytes pass maxSize.
 */
package com.cmcm.cn.loginsdk.cache.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of the avatars that the history list loads, bounded by their size in bytes.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> cache;

    public BitmapCache(int maxSize) {
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are counted in bytes, and so is maxSize: a 100x100 ARGB_8888 bitmap counts
                // as 40000.
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
