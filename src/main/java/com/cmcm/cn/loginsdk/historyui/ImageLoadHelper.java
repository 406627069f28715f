/*
 * Creates a Volley ImageLoader backed by a BitmapCache, so callers can load images through
 * getImageLoader.
 */
package com.cmcm.cn.loginsdk.historyui;

import android.content.Context;

import com.cmcm.cn.loginsdk.cache.image.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ImageLoadHelper {
    private ImageLoader mImageLoader;
    private BitmapCache bitmapCache;
    /**
     * One eighth of the runtime's total memory when the class loads, passed to BitmapCache as its
     * size.
     */
    private static final int MAX_SIZE = (int) (Runtime.getRuntime()
            .totalMemory() / 8);

    public ImageLoadHelper(Context context) {
        if (context == null) {
            // With a null context nothing is built, and getImageLoader returns null.
            return;
        }
        if (bitmapCache == null) {
            bitmapCache = new BitmapCache(MAX_SIZE);
        }
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(Volley.newRequestQueue(context),
                    bitmapCache);
        }
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }


}
