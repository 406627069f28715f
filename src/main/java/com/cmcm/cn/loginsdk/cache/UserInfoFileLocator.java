/*
 * Finds, once per process, the XML file that holds the logged-in users' records. getUserInfoFile
 * asks getCacheDirectory for a directory. That directory is built from a root chosen by
 * getStorageRoot: the first mounted volume reported by StorageManager, otherwise the primary
 * external storage. If no root comes back, the app's internal files directory is used instead. The
 * root and the file are kept in static fields and returned by later calls.
 */
package com.cmcm.cn.loginsdk.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;

/**
 * 用于定位登录用户信息的XML文件。<br>
 * 
 * 定位分为内部存储/外部存储两种情况。<br>
 * 优先使用外部存储。<br>
 *
 */

public class UserInfoFileLocator {

    /**
     * 根目录路径，首次进行路径定位时进行判断，之后不再修改
     */
    private static String cachedRoot = "";

    /**
     * 登录用户信息（包含所有用户）XML文件路径，首次进行路径定位时进行判断，之后不再修改
     */
    private static File cachedFile;

    /**usercache**/
    public static final String DIR_USER_CACHE = File.separator + "usercache";

    /**
     * 外部存储下的缓存目录
     * */
    private static final String DIR_EXTERNAL_CACHE = File.separator + "cleanmaster_cn" + File.separator + "usercache";

    /**userinfo.xml**/
    public static final String FILE_USER_INFO = File.separator + "userinfo.xml";

    private UserInfoFileLocator() {

    }

    /**
     * 获取XML文件对象，该方法用于读、写用户信息。
     * 
     * @param context
     *            上下文
     * @return XML文件对象
     */
    public static File getUserInfoFile(Context context) {

        // A null context gives null rather than an exception, so callers must handle a null file.
        if (context == null) {
            return null;
        }

        // Once a file has been resolved, later calls return the same File without checking storage
        // again, even if that volume is later unmounted.
        if (cachedFile != null) {
            return cachedFile;
        }

        // Any failure while resolving or creating the directory is only printed. cachedFile then
        // stays null, so this call returns null and the next call tries again.
        try {
            String path = getCacheDirectory(context).getPath();
            cachedFile = new File(path + FILE_USER_INFO);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return cachedFile;

    }

    /**
     * 获取存储XML文件的目录（包括内部存储和外部存储），优先使用外部存储，目录不存在时创建。
     * 
     * @param context
     *            上下文
     * @return 目录
     */
    private static File getCacheDirectory(Context context) {

        // getStorageRoot returns the stored root if there is one, or resolves and stores a new
        // one. The field is then overwritten with the full directory path.
        cachedRoot = getStorageRoot(context);
        if (TextUtils.isEmpty(cachedRoot)) {
            cachedRoot = getInternalFilesDir(context).getPath() + DIR_USER_CACHE;
        } else {
            // For example, a root of /storage/sdcard0 gives
            // /storage/sdcard0/cleanmaster_cn/usercache.
            cachedRoot += DIR_EXTERNAL_CACHE;
        }

        File file = new File(cachedRoot);
        // The result of mkdirs is not checked, so the path is returned even if creating the
        // directory failed.
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * 查询支持的扩展存储卡路径
     * 
     * @param context
     *            上下文
     * @return 存储卡根路径
     */
    private static String getStorageRoot(Context context) {

        if (!TextUtils.isEmpty(cachedRoot)) {
            return cachedRoot;
        }

        try {
            int sdkVersion = getSdkVersion();

            if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                String[] paths = ReflectionHelper.invokeMethod("getVolumePaths",
                        (StorageManager) context.getSystemService(Context.STORAGE_SERVICE), String[].class, null, null);

                // Only the first two reported volumes are tried, and only when there are at least
                // two. For example, [A unmounted, B mounted] gives B, while a single-entry list
                // gives the fallback below.
                if (paths != null && paths.length >= 2) {
                    if (isVolumeMounted(context, paths[0])) {
                        cachedRoot = paths[0];
                    }

                    if (TextUtils.isEmpty(cachedRoot) && isVolumeMounted(context, paths[1])) {
                        cachedRoot = paths[1];

                    }
                }
            }

        } finally {
            // This runs even when the lookup above throws, so a root is stored before the
            // exception reaches getUserInfoFile.
            if (TextUtils.isEmpty(cachedRoot)) {
                cachedRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }

        return cachedRoot;
    }

    /**
     * 判断该扩展卡是否可用。
     * 
     * @param context
     *            上下文
     * @param path
     *            路径
     * @return 是否可用
     */
    private static boolean isVolumeMounted(Context context, String path) {

        if (path == null) {
            return false;
        }

        int sdkVersion = getSdkVersion();

        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            StorageManager mountService = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String state = null;
            try {
                // An IllegalArgumentException from the call counts as not mounted. Comparing
                // against MEDIA_MOUNTED first also makes a null state read as not mounted.
                state = ReflectionHelper.invokeMethod("getVolumeState", mountService, String.class, new Class[] { String.class },
                        new Object[] { path });
            } catch (IllegalArgumentException e) {
                return false;
            }
            return Environment.MEDIA_MOUNTED.equals(state);
        }

        // Below API 14 the path is ignored and only the primary external storage state decides.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDK版本
     * 
     * @return sdk version(int) , value of android.os.Build.VERSION.SDK_INT
     */
    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 得到内部存储跟目录<br>
     */
    private static File getInternalFilesDir(Context context) {
        File file = null;
        try {
            // A throw here, including one caused by a null from getFilesDir, is swallowed so that
            // the hard-coded /data/data/<package>/files path below is used instead.
            file = context.getFilesDir().getAbsoluteFile();
        } catch (Throwable e) {
        }
        return file != null ? file : new File(File.separator + "data"
                + File.separator + "data"
                + File.separator + context.getPackageName()
                + File.separator + "files"
        );
    }

}
