/*
 * Forwards image loads, by URL or by drawable resource id, to the internal ImageLoader, adding no
 * logic of its own.
 */
package com.cmcm.cmnews.commonlibrary;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmnews.commonlibrary.internal.image.ImageLoader;

public class ImageLoaderHelper {

    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.load(context, url, imageView);
    }

    public static void loadImage(Context context, int drawableId, ImageView imageView) {
        ImageLoader.loadResource(context, drawableId, imageView);
    }
}
