/*
 * Utility helpers for the reporting layer: package and APK lookups, Google services detection, a
 * persisted random install ID, the distribution channel, the Android ID, SDK version and quiet
 * closing of streams, zips and cursors. Random numbers come from two separate generators:
 * getOrCreateId draws from the synchronized shared one, while the range helpers use a second one
 * that is created lazily. The channel is resolved once per process and then cached. It is looked
 * up first in the saved InfocConfig value, then in the first line of the "cn2" asset, and falls
 * back to "0".
 */
package com.cm.base.infoc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cm.base.infoc.InfocContext;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.zip.ZipFile;

public class CommonUtils {

	public static final int KITKAT_API_LEVEL = 19;
	/**
	 * Seeded with the current time and shared by every caller; nextDouble locks on this object so
	 * concurrent draws are serialized.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	/**
	 * Stays null until resolveChannel runs, and afterwards holds either the resolved channel or
	 * "0".
	 */
	private static String cachedChannel = null;

	public static double nextDouble() {
		synchronized (random) {
			return random.nextDouble();
		}
	}

	/**
	 * Converts the stored millisecond timestamp to whole seconds. Returns -1 when nothing is
	 * stored and -2 when the result is negative. Because integer division truncates toward zero,
	 * -1500 ms gives -1 s and so -2, while -500 ms gives 0. Values above Integer.MAX_VALUE are
	 * clamped.
	 */
	public static int getElapsedSeconds() {
		InfocConfig infocConfig = InfocConfig.getInstance();
		long time = infocConfig.getTimestamp();
		if (-1 == time) { // 还未设置
			return -1;
		}

		long secs = time / 1000;
		if (secs < 0) {
			return -2;
		} else if (secs > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		return (int) secs;
	}

	/**
	 * Only APKs under /system/app/ count, so a path such as /system/priv-app/x.apk returns false,
	 * as does a package whose path lookup fails.
	 */
	public static boolean isSystemApp(Context context) {
		String apkPath = getApkPath(context, context.getPackageName());
		if (TextUtils.isEmpty(apkPath)) {
			return false;
		}
		return apkPath.startsWith("/system/app/");
	}

	/**
	 * Returns the package's public APK path, or "" when the name is empty or the package is not
	 * found.
	 */
	public static String getApkPath(Context paramContext, String paramString) {
		if (TextUtils.isEmpty(paramString)) {
			return "";
		}
		try {
			PackageManager localPackageManager = paramContext.getPackageManager();
			ApplicationInfo app = localPackageManager.getApplicationInfo(paramString, PackageManager.GET_META_DATA);
			String str = app.publicSourceDir;
			return str;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		return "";
	}

	/**
	 * 返回保存了的ID或生成新的ID
	 * 
	 * @return
	 */
	public synchronized static String getOrCreateId() {
		InfocConfig infocConfig = InfocConfig.getInstance();
		int id = infocConfig.getSavedRandom();
		// A value of zero or below means no ID has been saved yet. The new ID is a double in [0,1)
		// scaled by Integer.MAX_VALUE and truncated, with 0 rejected; for example, 0.5 gives
		// 1073741823. Because the method is synchronized, two threads cannot create and save
		// different IDs.
		if (id <= 0) {
			do {
				final double randomDouble = nextDouble();
				id = (int) (randomDouble * Integer.MAX_VALUE);
			} while (id == 0);
			infocConfig.setSavedRandom(id);
		}
		return Integer.toString(id);
	}

	/**
	 * 检查设备是否安装了google play服务。
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasGoogleServices(final Context context) {
		// Google services are reported only when the Play Store package is present and the
		// services framework package carries FLAG_SYSTEM.
		if (!isPackageInstalled(context, "com.android.vending")) {
			return false;
		}

		final PackageInfo pkgInfo = getPackageInfo2(context, "com.google.android.gsf");
		return pkgInfo != null && ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
	}

	/**
	 * 检查设备上相应的包名是否已安装。
	 * 
	 * @param context
	 *            作为上下文的Context。
	 * @param packageName
	 *            要查找的包名。
	 * 
	 * @return 如果所给包的应用已安装到设备则返回true，否则返回false。
	 */
	public static boolean isPackageInstalled(final Context context, final String packageName) {
		if (context == null || packageName == null) {
			return false;
		}
		try {
			// Any exception, not only NameNotFoundException, is treated as "not installed".
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public static PackageInfo getPackageInfo2(Context paramContext, String paramString) {
		if (paramContext == null || paramString == null) {
			return null;
		}
		try {
			PackageManager packageManager = paramContext.getPackageManager();
			return packageManager.getPackageInfo(paramString, PackageManager.GET_GIDS);
		} catch (Exception e) {
		}
		return null;
	}

	public static String getChannel() {
		return resolveChannel();
	}

	/**
	 * Lookup order is the in-memory cache, then the value saved in InfocConfig, then the asset
	 * file. Synchronization keeps the cache and the saved value consistent across threads.
	 */
	public static synchronized String resolveChannel() {
		if (!TextUtils.isEmpty(cachedChannel))
			return cachedChannel;

		InfocConfig config = InfocConfig.getInstance();
		if (config != null) {
			cachedChannel = config.getSavedChannel();
			if (!TextUtils.isEmpty(cachedChannel)) {
				return cachedChannel;
			}
		}

		String cid = readAssetFirstLine("cn2");
		cachedChannel = cid;

		// Only a non-empty asset value is persisted. The "0" fallback lives only in memory, so a
		// later process reads the asset again.
		if (!TextUtils.isEmpty(cid)) {
			config.setSavedChannel(cid);
		} else {
			cachedChannel = "0";
		}
		return cachedChannel;
	}

	private static String readAssetFirstLine(String fileName) {
		// Returns the trimmed first line of the named asset. The result is null when no context is
		// available, the asset is empty or an IOException occurs.
		Context c = InfocContext.getInstance().getContext();
		if (c == null) {
			return null;
		}
		String line = null;
		AssetManager assets = c.getAssets();
		InputStream is = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		try {
			is = assets.open(fileName);
			if (is != null) {
				reader = new InputStreamReader(is);
				br = new BufferedReader(reader);
				line = br.readLine();
				if (line != null) {
					line = line.trim();
				}
			}
		} catch (IOException e) {
			System.err.println("Commons.readAssetsFileLineString :" + fileName + "错误");
		} finally {
			// Readers are closed outermost first; closeQuietly skips any that were never created.
			closeQuietly(br);
			closeQuietly(reader);
			closeQuietly(is);
		}
		return line;
	}

	static Random fallbackRandom = null;
	/**
	 * The generator is created on first use and is separate from the synchronized shared one. max
	 * must be positive, or Random.nextInt throws IllegalArgumentException.
	 */
	public static int nextRandomInt(int max) {
		if (fallbackRandom == null) {
			fallbackRandom = new Random(System.currentTimeMillis());
		}
		final int n = fallbackRandom.nextInt(max);
		return n;
	}

	/**
	 * Generate random number within [min, max)
	 * 
	 * @param minValue
	 * @param maxValue
	 * @return
	 */
	public static int nextRandomInRange(int minValue, int maxValue) {
		if (fallbackRandom == null) {
			fallbackRandom = new Random(System.currentTimeMillis());
		}
		// maxValue must exceed minValue. For example, min 10 and max 15 give nextInt(5), a value
		// from 0 to 4, and so a result from 10 to 14.
		final int delta = maxValue - minValue;
		final int n = fallbackRandom.nextInt(delta);
		return n + minValue;
	}

	/**
	 * 获取设备的Android ID。
	 * 
	 * @return 当前设备的Android ID。 获取失败返回空字符串。
	 */
	public static String getAndroidId() {
		try {
			// Any failure, including a missing context, is reported as "".
			final Context context = InfocContext.getInstance().getContext();
			return android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception ex) {
			return "";
		}
	}

	public static int getDefaultNetworkType(Context context) {
		if (context == null) {
			return 0;
		}
		return 0;
	}

	/**
	 * 获取SDK的版本号
	 * 
	 * @return
	 */
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static int getFallbackValue() {
        return 0;
    }
	
	/**
	 * 关闭Closeable对象
	 * 
	 * @param closeable
	 */
	public static void closeQuietly(final Closeable closeable) {
		// Null is ignored and any exception from close is swallowed; the same pattern is used for
		// zips and cursors below.
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭zip
	 * 
	 * @param zip
	 */
	public static void closeZipQuietly(final ZipFile zip) {
		if (zip == null) {
			return;
		}
		try {
			zip.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 关闭cursor对象
	 * @param cursor
	 */
	public static void closeCursorQuietly(final Cursor cursor) {
		if (cursor == null) {
			return;
		}
		try {
			cursor.close();
		} catch (Exception e) {
		}
	}

}
