/*
 * Keeps one process-wide Volley ImageLoader that uses this object as its memory cache. The loader
 * and its request queue are made on first use from the host's context, then reused by every
 * caller.
 */
package com.cmcm.ad.utils.bitmapcache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cmcm.ad.ServiceLocator;

/**
 * The Volley image loader of the ad dialogs, with a small memory cache of the icons.
 */
public class ImageCache implements ImageLoader.ImageCache {

    private static ImageCache instance;
    /**
     * Sizes are not overridden, so 20 counts entries, not bytes: the twenty most recently used
     * bitmaps stay, whatever their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(20);
    private ImageLoader imageLoader;

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Synchronized so concurrent first calls make only one request queue.
            imageLoader = new ImageLoader(Volley.newRequestQueue(ServiceLocator.getAdSdk().getHostInfo().getContext()), this);
        }
        return imageLoader;
    }

    @Override
    public Bitmap getBitmap(String url) {
        // A miss returns null, which makes the loader fetch over the network.
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
