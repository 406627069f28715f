/*
 * Keeps a root folder set by init to the app's cache folder and makes named subfolders under it on
 * demand, so init must run before any folder call. The screen sizes come from the system display
 * metrics, in pixels.
 */
package com.telbenex.keyboard.commonutils;

import android.content.Context;
import android.content.res.Resources;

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
        // Makes the root folder that init chose; the context argument is not read.
        rootDir.mkdirs();
    }

    /** A folder under the utilities' root, made when missing. */
    public static File getDirectory(String name) {
        File dir = new File(rootDir, name);
        // mkdirs returns false when the folder already exists; its result is ignored either way.
        dir.mkdirs();
        return dir;
    }

    /** The HTTP cache folder of a process. */
    public static File getCacheDir(String processName) {
        // Process p gives the folder cache-p under the root.
        return getDirectory("cache-" + processName);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        return DisplayUtils2.getNavigationBarHeight(context);
    }
}
