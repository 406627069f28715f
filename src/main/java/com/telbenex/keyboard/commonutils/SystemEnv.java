/*
 * Process-wide singleton holding the application Context, the distribution channel and an app type
 * derived from it. init must run before getInstance returns non-null and before helpers that read
 * its context, such as AppEnvUtils.getAndroidId and DisplayUtils. Building it also initializes
 * file utilities, directories and dimension helpers and starts StartupHelper. The low-RAM result
 * and the country code are cached per instance after first use.
 */
package com.telbenex.keyboard.commonutils;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telbenex.keyboard.ChannelProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SystemEnv {
    /**
     * When set, AppEnvUtils's SIM checks return true without reading the SIM.
     */
    public static boolean sDisabled;

	private final Context context;
	private int appType;
	private final String channel;

	private static SystemEnv sInstance;
	/**
	 * "" means not yet cached; only a non-empty country is ever stored.
	 */
	private String cachedCountry = "";
	
	private Boolean lowRamCache = null;
	
	public static SystemEnv getInstance() {
		return sInstance;
	}
	
	public static synchronized SystemEnv init(final Context ctx) {
		// Rebuilds when no instance exists or the stored context is null, e.g. after an earlier
		// init(null); with a null context appType stays 0.
		if (sInstance == null || sInstance.getContext() == null) {
			final String channel = ChannelProvider.getChannel();
			int appType = 0;
			if (ctx != null) {
				appType = ChannelHelper.getAppType(channel, ctx.getPackageName());
			}
			sInstance = new SystemEnv(ctx, appType, channel);
		}

		return sInstance;
	}
	
	private SystemEnv(Context context, int appType, String channel) {
		this.context = context;
		this.appType = appType;
		this.channel = channel;
		
		// FileUtils.init is outside the try, so if it throws the exception leaves init and
		// sInstance is not set; failures in the two calls below are swallowed.
		com.telbenex.keyboard.commonutils.FileUtils.init(this.context);
		try {
			com.telbenex.keyboard.commonutils.FileUtils.initDirs(this.context);
			com.telbenex.keyboard.utils.DimenUtils.init(this.context.getResources());
		} catch (Throwable e) {
		}

		com.telbenex.keyboard.commonutils.StartupHelper.start();
	}
	
	public Context getContext() {
		return context;
	}

	public int getAppType() {
		return appType;
	}
	
	public String getChannel() {
		return channel;
	}
	
	/**
	 * Below Android O this is always false; from O on the system low-RAM feature
	 * or ActivityManager's low-RAM flag decides.
	 */
	public boolean isLowRamDevice() {
		// Computed once per instance, then served from the cache.
		if (lowRamCache != null) return (boolean)lowRamCache;
		
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			lowRamCache = false;
		} else {
			lowRamCache = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_RAM_LOW) || checkLowRamDevice();
		}
		return (boolean)lowRamCache;
	}
	
	public boolean checkLowRamDevice() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
			return manager == null ? false : manager.isLowRamDevice();
		} else {
			// Below KitKat this reports true, though isLowRamDevice only calls it from O onward.
			return true;
		}
	}
	
	public void disableAnimations() {
		// Acts only on low-RAM devices; a duration scale of 0 makes ValueAnimator animations
		// finish at once.
		if (!isLowRamDevice()) return;
		boolean success = false;
		try {
			Method m = ValueAnimator.class.getDeclaredMethod("setDurationScale", float.class);
			m.setAccessible(true);
			m.invoke(null, 0.0F);
			success = true;
		} catch (Exception e) {
		}
		
		// Falls back to writing the static field directly when the hidden setter is missing or
		// fails; errors from both attempts are ignored.
		if (!success) {
			try {
				Field f = ValueAnimator.class.getDeclaredField("sDurationScale");
				f.setAccessible(true);
				f.set(null, 0.0F);
			} catch (Exception e) {
			}
		}
	}

	public String getCountryCode() {
		if (context == null) return null;

		String countryCode = null;

		if (!TextUtils.isEmpty(cachedCountry)) {
			return cachedCountry;
		}
		
		try {
			// From N the first locale of the configuration's list is used; earlier releases read
			// the single configuration locale.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				LocaleList localeList = context.getResources().getConfiguration().getLocales();
				if (localeList != null && localeList.size() > 0) {
					countryCode = localeList.get(0).getCountry();
				}
			} else {
				countryCode = context.getResources().getConfiguration().locale.getCountry();
			}
		} catch (Throwable e) {
			e.printStackTrace();

			// This SIM-country fallback runs only when the locale lookup threw, not when it simply
			// returned an empty country.
			try {
				// 取系统language中的country失败的话，再通过SimCountryIso来获取
				if (TextUtils.isEmpty(countryCode)) {
					final TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					countryCode = telManager.getSimCountryIso();
				}
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}

		// An empty result is not cached, so the next call looks it up again.
		if (!TextUtils.isEmpty(countryCode)) {
			cachedCountry = countryCode;
		}

		return countryCode;
	}
}
