/*
 * Static helpers that read device, locale, SIM, app-version, memory and CPU details, mostly
 * swallowing failures and returning null, "" or a fixed default instead. Several values (device
 * ID, Android ID, SIM country code, version code and name) are cached in static fields after the
 * first successful read, so later calls skip the system query. getAndroidId and loadVersionInfo
 * take their Context from SystemEnv.getInstance(), so SystemEnv.init must have run first. The two
 * SIM checks at the end share the MCC cache and are both forced to true by SystemEnv.sDisabled.
 */
package com.telbenex.keyboard.commonutils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.telbenex.keyboard.commonutils.preferences.SystemPropertyReader;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class AppEnvUtils {

	private static final String LOG_TAG = "AppEnvUtils";
	private static final long BYTES_PER_MB = 1024 * 1024;
	
	/**
	 * First three characters of the SIM operator string, stored only after a string of at least
	 * three characters is read; the network code is never cached.
	 */
	private static String simOperatorCode = null;
	private static String androidId = null;
	private static String versionCode = null;
	private static String versionName = null;
	private static String deviceId = null;

	public static String getDeviceId(final Context context) {
		// A null result or an exception leaves the cache null, so the lookup is retried on the
		// next call; a null context also lands in the catch.
		if (deviceId == null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
			} catch (Exception e) {
			}
		}
		return deviceId;
	}

	/**
	 * Returns "" rather than null when the Wi-Fi service, its connection info or the address is
	 * missing, or when any call throws.
	 */
	public static String getMacAddress(final Context context) {
		String macAddress = null;
		try {
			final WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo wifiInfo = (wifiManager == null) ? null
					: wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress == null ? "" : macAddress;
	}

	public static boolean hasEnoughMemory(final Context context) {
		final long availableMemoryMb = getAvailableMemoryMb(context);
		// Strictly greater, so exactly 256 MB free counts as not enough.
		return availableMemoryMb > 256;
	}

	private static long getAvailableMemoryMb(final Context context) {
		final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Integer division twice, e.g. 805306368 bytes -> 786432 KB -> 768 MB; any remainder is
		// dropped.
		return (mi.availMem / 1024) / 1024;
	}

	public static String getMacAddressCompact(final Context context) {
		String macAddress = null;
		try {
			macAddress = getMacAddress(context);
		} catch (Exception e) {
			return "";
		}
		// getMacAddress returns "" rather than null, so this strips colons, e.g.
		// "aa:bb:cc:dd:ee:ff" -> "aabbccddeeff".
		return macAddress.replace(":", "");
	}

	public static String getLanguage() {
		Locale aLocale = Locale.getDefault();
		return aLocale.getLanguage();
	}

	public static String getCountry() {
		Locale aLocale = Locale.getDefault();
		return aLocale.getCountry();
	}

	/**
	 * Language "en" with country "GB" gives "en-GB"; no country gives "en"; an empty language
	 * falls back to "en-US" whatever the country is.
	 */
	public static String getLocaleTag() {
		String language = getLanguage();
		String country = Locale.getDefault().getCountry();

		if (!TextUtils.isEmpty(language)) {
			if (!TextUtils.isEmpty(country)) {
				return String.format("%s-%s", language, country);
			} else {
				return language;
			}
		}
		return "en-US";
	}

	/**
	 * Mobile country code
	 */
	public static String getSimOperatorMcc(final Context context) {
		// The cache is checked before the null-context test, so once filled it is returned even
		// for a null context.
		if (simOperatorCode != null) {
			return simOperatorCode;
		}
		
		if (context == null) return null;
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			final String simOperator = telManager.getSimOperator();
			// Too short or missing: returns null without caching, so the next call queries the SIM
			// again.
			if (simOperator == null || simOperator.length() < 3) {
				return null;
			}

			// e.g. operator "310260" -> "310".
			simOperatorCode = simOperator.substring(0, 3);
			return simOperatorCode;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Mobile network code
	 */
	public static String getSimOperatorMnc(final Context context) {
		// Unlike the country code this is recomputed on every call.
		if (context == null) return null;
		
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			final String simOperator = telManager.getSimOperator();
			if (simOperator == null || simOperator.length() < 3) {
				return null;
			}

			// Everything after the first three characters, e.g. "310260" -> "260"; a
			// three-character operator gives "".
			return simOperator.substring(3);
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Same rules as getLocaleTag with an underscore separator: "en_GB", "en", or the fallback
	 * "en_US".
	 */
	public static String getLocaleTagUnderscore() {
		String language = getLanguage();
		String country = Locale.getDefault().getCountry();

		if (!TextUtils.isEmpty(language)) {
			if (!TextUtils.isEmpty(country)) {
				return String.format("%s_%s", language, country);
			} else {
				return language;
			}
		}
		return "en_US";
	}

	public static String getSerial() {
		String serialNumber = "";
		try {
			serialNumber = Build.SERIAL;
		} catch (Exception e) {
		}
		return serialNumber;
	}

	public static boolean isRooted() {
		try {
			// Only this single path is checked; a missing file or any exception gives false.
			File file = new File("/system/bin/su");
			if (file.exists()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Needs SystemEnv initialized; if getInstance() is null the NPE is caught and "" is returned
	 * uncached, and a null from Settings is also left uncached so it is retried.
	 */
	public static String getAndroidId() {
		if (androidId != null) {
			return androidId;
		}
		try {
			ContentResolver resolver = SystemEnv.getInstance().getContext().getContentResolver();
			androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return androidId;
	}

	/**
	 * loadVersionInfo uses versionCode as its "already loaded" flag, so if versionCode is set but
	 * versionName is null, getVersionName keeps returning null without reloading.
	 */
	public static String getVersionCode() {
		if (versionCode != null) {
			return versionCode;
		}

		loadVersionInfo();

		return versionCode;
	}

	public static String getVersionName() {
		if (versionName != null) {
			return versionName;
		}

		loadVersionInfo();

		return versionName;
	}

	public static String getVersionString() {
		if (versionCode == null || versionName == null) {
			loadVersionInfo();
		}

		// Name then code, e.g. "2.1" and 45 -> "2.1.45"; if loading failed both parts print as
		// "null".
		return String.format("%s.%s", versionName, versionCode);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Synchronized with the re-check so concurrent first callers query the package manager once; a
	 * not-found package leaves both fields null so a later call retries.
	 */
	private synchronized static void loadVersionInfo() {
		if (versionCode != null) {
			return;
		}

		Context context = SystemEnv.getInstance().getContext();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = Integer.toString(packageInfo.versionCode);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "Package is not found: " + context.getPackageName());
		}
	}

	public static String getCpuCoreCountString() {
		return String.valueOf(getCpuCoreCount());
	}

	// Total memory as reported by /proc/meminfo, in kB.
	public static long getTotalMemoryKb() {
		// Only the first line of /proc/meminfo is read, expected to look like "MemTotal:
		// 3844432 kB".
		RandomAccessFile reader = null;
		String memString = null;

		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");
			memString = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (TextUtils.isEmpty(memString)) {
			return -1;
		}

		final String MEM_TOTAL_PREFIX = "MemTotal:";
		int prefixIndex = memString.indexOf(MEM_TOTAL_PREFIX);
		if (prefixIndex == -1) {
			Log.e("CHECK", "Can't get memory total:" + memString);
			return -1;
		}

		// The number lies between the end of "MemTotal:" and " kB"; trimming the example gives
		// "3844432". Missing either marker, an unreadable file or an empty line gives -1.
		int startIndex = prefixIndex + MEM_TOTAL_PREFIX.length();
		int endIndex = memString.indexOf(" kB");
		if (endIndex == -1) {
			Log.e("CHECK", "Can't get memory total:" + memString);
			return -1;
		}

		String totalMemoryString = memString.substring(startIndex, endIndex);
		totalMemoryString = totalMemoryString.trim();
		return Long.valueOf(totalMemoryString);
	}

	public static int getCpuCoreCount() {
		class CpuDirFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			File dir = new File("/sys/devices/system/cpu/");
			// listFiles returns null for an unreadable directory, so .length throws and the catch
			// reports one core.
			File[] files = dir.listFiles(new CpuDirFilter());
			return files.length;
		} catch (Exception e) {
			return 1;
		}
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String generateShortUuid() {
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		if (str != null && str.length() >= 8) {
			// The first eight hex characters of a random UUID, the block before its first hyphen.
			return str.substring(0, 8);
		}
		return str;
	}

	public static String getSafeDeviceModel() {
		try {
			// Reads the ro.product.model system property with Build.MODEL as default; "A&B"
			// becomes "A_B", an empty model gives "", and any Throwable gives "Android".
			final String model = SystemPropertyReader.get("ro.product.model", Build.MODEL);
			if (!TextUtils.isEmpty(model)) {
				return model.replace("&", "_");
			} else {
				return "";
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return "Android";
		}
	}
	
	// Whether c contains the Android ID's character at the given index.
	public static boolean hasAndroidIdCharAt(int index, String c) {
		try {
			// e.g. index 2 of an ID "abcdef" is "c", checked against c; an index out of range or a
			// null c throws and gives false.
			return c.contains(getAndroidId().substring(index, index + 1));
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Whether the SIM's mobile country code is one of the US codes 310-316.
	 */
	public static boolean isUsCarrierSim(final Context ctx) {
		// sDisabled forces true before any SIM lookup.
		if (SystemEnv.sDisabled) return true;

		String mcc = getSimOperatorMcc(ctx);
		// No SIM code, too short, or an error gives false here, while isSimAllowed treats the same
		// case as true.
		if (TextUtils.isEmpty(mcc)) {
			return false;
		}

		if (mcc.equals("310") || mcc.equals("311") || mcc.equals("312") || mcc.equals("313")
		    || mcc.equals("314") || mcc.equals("315") || mcc.equals("316")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the SIM's mobile country code is unknown, "0" or "466".
	 */
	public static boolean isSimAllowed(final Context ctx) {
		// sDisabled forces true here as well.
		if (SystemEnv.sDisabled) return true;

		String mcc = getSimOperatorMcc(ctx);
		if (TextUtils.isEmpty(mcc) || mcc.equals("0") || mcc.equals("466")) {
			return true;
		} else {
			return false;
		}
	}
}
