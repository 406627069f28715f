package com.telbenex.keyboard.commonutils;

import android.content.Context;

import java.io.File;

/**
 * The utilities' file folders, under the app's cache folder.
 */
public final class FileUtils {

    private static File rootDir;

    public static void init(Context context) {
        rootDir = context.getCacheDir();
    }

    public static void initDirs(Context context) {
        rootDir.mkdirs();
    }
}
