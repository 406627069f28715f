/*
 * Creates one process-wide LRU bitmap cache, measured in kilobytes, on the first init; later calls
 * keep it.
 */
package com.cmcm.ad.ui.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of ad images, sized to an eighth of the app's heap; init runs at SDK start.
 */
public class BitmapCacheManager {
    private static LruCache<String, Bitmap> cache;

    public static synchronized void init(Context context) {
        if (cache != null) {
            return;
        }
        // For example, a 256 MB heap gives 262144 KB / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measures in KB to match maxKb, so a bitmap under 1 KB counts as 0.
                return value.getByteCount() / 1024;
            }
        };
    }
}
