/*
 * Maps an image URL to a File only when the image loader reports a non-empty cache path; the
 * returned file is not checked to exist on disk.
 */
package com.cmcm.onews.util;

import android.text.TextUtils;

import com.cmcm.onews.image.ImageLoader;

import java.io.File;

/**
 * Files the news SDK keeps: an image's copy in the image loader's disk cache.
 */
public class FileHelper {

    /**
     * The cached file of the image at that URL; null when it is not cached.
     */
    public static File getFile(String imageUrl) {
        String path = ImageLoader.getInstance().getCachedPath(imageUrl);
        return TextUtils.isEmpty(path) ? null : new File(path);
    }
}
