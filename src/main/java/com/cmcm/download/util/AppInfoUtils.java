/*
 * Static helpers for the host app's package and version, the SDK's own fixed version, and the
 * directories downloads are stored in. Package and version lookups read the package manager
 * through a Context and return null or -1 when the lookup throws. The storage helpers all start
 * from getExternalFilesDir, which uses DownloadManager2's context. getStoragePath turns that
 * directory into a path, getStorageDir falls back to the internal cache directory, and getTmpDir
 * adds a tmp subfolder. The only shared mutable state is dirCreated, which limits directory
 * creation to the first successful lookup.
 */
package com.cmcm.download.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cmcm.download.DownloadManager2;

import java.io.File;

public class AppInfoUtils {

    public static final String CLEANMASTER_DB_NAME = "cleanmaster_process_list.db";
    public static final String PROCESS_NAME = "process";
    public static final String CHARSET_NAME = "utf-8";
    public static final String FILE_PATH_KEY = "file_path";
    public static final String FLAG_KEY = "flag";
    public static final String ID_KEY = "id";
    public static final String ID_COLUMN = "_id";
    public static final String FLEXIBLE_KEY = "flexible";
    public static final String CPU_KEY = "cpu";
    public static final String ONLY_KB_KEY = "onlykb";

    public static final int BUFFER_SIZE = 4096;
    public static final int MAX_RETRY_COUNT = 14;
    public static final int INVALID_VALUE = -1;
    public static final int SDK_VERSION_CODE = 60431462;
    public static final String SDK_VERSION_NAME = "6.04.3";
    /**
     * Evaluated once, when the class loads, by probing sysfs, so later changes are never seen.
     */
    public static boolean IS_MULTI_CORE = isMultiCore();


    /**
     * 返回软件包名
     */
    public static String getPackageName4(Context context) {
        // A ComponentName built from a Context takes its package from that Context, so the result
        // is the context's own package name, whatever its class.
        ComponentName componentName = new ComponentName(context, context.getClass());
        return componentName.getPackageName();
    }

    public static String getCurrentPackageName() {
        // Same lookup as getPackageName4, but on the context held by the DownloadManager2
        // singleton.
        Context context = DownloadManager2.getInstance().getContext();
        ComponentName componentName = new ComponentName(context, context.getClass());
        return componentName.getPackageName();
    }

    /**
     * 返回版本号及版本码
     */
    public static String getVersionNameAndCode(Context context) {
        String returns = null;
        ComponentName componentName = new ComponentName(context, context.getClass());
        try {
            PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            // Formats as versionName(versionCode), for example "2.1(210)"; any exception,
            // including a missing package, yields null.
            returns = localPackageInfo.versionName + "(" + localPackageInfo.versionCode + ")";
        } catch (Exception e) {
            return null;
        }
        return returns;
    }

    /**
     * 返回版本号
     */
    public static String getVersionName(Context context) {
        String returns = null;
        ComponentName componentName = new ComponentName(context, context.getClass());
        try {
            PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            returns = localPackageInfo.versionName;
        } catch (Exception e) {
            return null;
        }
        return returns;
    }

    /**
     * 返回版本码
     */
    public static int getVersionCode(Context context) {
        int returns = -1;
        ComponentName componentName = new ComponentName(context, context.getClass());
        try {
            PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            returns = localPackageInfo.versionCode;
        } catch (Exception e) {
            return -1;
        }
        return returns;
    }

    public static String getFullVersion() {
        // Gives the SDK's fixed constants in the same name(code) form as getVersionNameAndCode,
        // not the host app's version.
        return getSdkVersionName() + "(" + getSdkVersionCode() + ")";
    }

    public static String getTmpDir() {
        String baseDir = getStoragePath();
        if (baseDir != null) {
            String tmpDir = baseDir + "/tmp/";
            File tmpDirFile = new File(tmpDir);
            // A missing entry, or a plain file at the tmp path, is deleted if present and replaced
            // with a directory; mkdir creates one level only, so the base directory must already
            // exist.
            if (!tmpDirFile.exists() || tmpDirFile.isFile()) {
                tmpDirFile.delete();
                tmpDirFile.mkdir();
            }
            // Returns the path with its trailing slash only when a directory exists now; otherwise
            // null, for example when mkdir failed.
            if (tmpDirFile.exists() && tmpDirFile.isDirectory()) {
                return tmpDir;
            }
        }
        return null;
    }

    public static String getStorageDir() {
        String result;

        String path = getStoragePath();
        // An empty or null external path falls back to the internal cache directory; null comes
        // back only if both are unavailable.
        if (!TextUtils.isEmpty(path)) {
            result = path;
        } else {
            File cacheFile = DownloadManager2.getInstance().getContext().getCacheDir();
            if (cacheFile != null) {
                result = cacheFile.getAbsolutePath();
            } else {
                result = null;
            }
        }

        return result;
    }

    public static String getStoragePath() {
        String path = null;

        File dir = getExternalFilesDir();
        if (dir != null) {
            path = dir.getAbsolutePath();
        }

        return path;
    }

    public static File getExternalFilesDir() {
        Context context = DownloadManager2.getInstance().getContext();
        File[] dirs = null;
        File file = null;

        try {
            // The listed exceptions are logged and leave dirs null, so the method returns null
            // instead of throwing.
            dirs = ContextCompat.getExternalFilesDirs(context, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e3) {
            e3.printStackTrace();
        }

        if (dirs != null && dirs.length > 0) {
            // Index 0 is the primary external storage, and an entry can be null when that storage
            // is unavailable; later entries are never tried.
            if (dirs[0] != null) {
                file = dirs[0];

                // The flag is set before mkdirs and never reset, so creation is tried only on the
                // first non-null result in the process; a directory deleted later is returned
                // without being recreated.
                if (file != null && !dirCreated) {
                    dirCreated = true;
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
            }
        }

        return file;
    }

    /**
     * Guards the one-time mkdirs in getExternalFilesDir; volatile makes the change visible across
     * threads.
     */
    private static volatile boolean dirCreated;

    /**
     * Returns true if the device exposes a second CPU core under sysfs.
     */
    private static boolean isMultiCore() {
        String fileName = "/sys/devices/system/cpu/cpu1";
        File file = new File(fileName);
        // A cpu1 entry that is a directory means at least two cores; a missing entry or an I/O
        // error reads as false.
        return file.isDirectory();
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    private static final String EULA_ACCEPTED_KEY = "user_has_allow_eula";
}
