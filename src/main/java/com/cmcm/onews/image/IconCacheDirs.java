/*
 * Resolves and creates on-disk directories for the icon cache. init must run first, because
 * ensureDir and getAppExternalFilesDir read the stored application context and customDir. When
 * external storage is mounted, the directory sits under the app's external files dir, or under the
 * storage root plus customDir as a fallback. Otherwise it sits under the app's files dir in
 * internal storage.
 */
package com.cmcm.onews.image;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * @Desc icon 缓存目录配置
 *
 */
public class IconCacheDirs {

  private static Context appContext;
  private static IconCacheDirs instance;
  private static String customDir;
  /**
   * ImageLoader reads this flag so that it calls init only once.
   */
  static boolean initialized;

  public static void init(Context context, String dir) {
    initialized = true;
    appContext = context.getApplicationContext();
    customDir = dir;
  }

  public static String ensureDir(String subDir, String fileName) {
    String dir;
    File file;
    // "mounted" equals Environment.MEDIA_MOUNTED; otherwise the path is built as data dir +
    // "/data/" + package + "/files" + subDir.
    if ("mounted".equals(Environment.getExternalStorageState()))
      dir = getSdcardSubDir(subDir);
    else
      dir = Environment.getDataDirectory() + "/data/" + appContext.getPackageName() + "/files" + subDir;
    if (TextUtils.isEmpty(dir)) {
      return null;
    } else {
      try {
        file = new File(dir);
        // The marker file is created only when this call made the directory; an existing directory
        // is returned as is.
        if (!file.exists()) {
          if (!file.mkdirs())
            return null;
          File child = new File(dir, fileName);
          if (!child.exists())
            child.createNewFile();
        }
      } catch (IOException e) {
        return null;
      }
      return dir;
    }
  }

  public static String getIconCacheDir() {
    return ensureDir("/iconcache/", ".nomedia");
  }

  private IconCacheDirs(){

  }

  public static synchronized IconCacheDirs getInstance(){
    if (instance==null){
      instance = new IconCacheDirs();
    }
    return instance;
  }



  public static String getSdcardSubDir(String subDir)
  {
    String path;
    String result;
    result = null;
    path = getExternalSdcardPath();
    Log.e("project","extsdcard=="+path);
    if (path != null)
    {
      path = path + subDir;
      File file = new File(path);
      // A plain file in the way is deleted before mkdirs; the path is returned only if a directory
      // exists afterwards, else null.
      if (!file.exists() || file.isFile())
      {
        file.delete();
        file.mkdirs();
      }
      result = null;
      if (file.exists())
      {
        result = null;
        if (file.isDirectory())
          return path;
      }
    }
    return result;
  }

  public static String getExternalSdcardPath(){
    String sdcardpath = null;
    File file = null;
      try {
        file = getAppExternalFilesDir();
      }catch (NullPointerException e){

      }


    if (file != null && file.exists()) {
      sdcardpath = file.getAbsolutePath();
    }
    try {
      // Falls back to the storage root joined with customDir when the app's external files dir is
      // missing.
      if (sdcardpath == null && Environment.getExternalStorageDirectory() != null) {
        sdcardpath = new File(Environment.getExternalStorageDirectory(), customDir).getAbsolutePath();
      }
			new File(sdcardpath + "/").mkdirs();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sdcardpath;
  }

  public static File getAppExternalFilesDir() {
    // Any of the three caught exceptions, including a null appContext before init, yields null.
    try {
      return appContext.getExternalFilesDir(null);
    }catch (NullPointerException e){

      return null;
    }catch (SecurityException e){

      return null;
    }catch (ArrayIndexOutOfBoundsException e){

      return null;
    }
  }


}
