/*
 * Process-wide cache of typefaces loaded from assets, keyed by asset path and guarded by locking
 * the map itself. A failed load stores null under its path, so later calls return null at once
 * without trying again. CalligraphyUtils.applyTypeface then reports false for that font.
 */
package com.cmcm.news_cn.common.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

public final class TypefaceCache {
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(AssetManager assetManager, String fontPath) {
        synchronized (typefaceCache) {
            try {
                // Checks containsKey rather than get, so a null stored after a failure still
                // counts as a hit and is not reloaded.
                if (!typefaceCache.containsKey(fontPath)) {
                    Typeface typeface = Typeface.createFromAsset(assetManager, fontPath);
                    typefaceCache.put(fontPath, typeface);
                    return typeface;
                }
            } catch (Exception e) {
                Log.w("Calligraphy", "Can't create asset from " + fontPath + ". Make sure you have passed in the correct path and file name.", e);
                typefaceCache.put(fontPath, null);
                return null;
            }
            return typefaceCache.get(fontPath);
        }
    }

    private TypefaceCache() {
    }

}
