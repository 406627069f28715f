package com.dordetra.sdk.Initialise;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.WindowManager;

import com.cmcm.ads.AdProvider;
import com.cmcm.ads.listener.AdLoadListener;
import com.dordetra.sdk.AnalyticsInitialiser;
import com.dordetra.sdk.AppConfig;
import com.dordetra.sdk.modules.read.ReadContextHolder;
import com.dordetra.sdk.modules.read.worker.AdManager;
import com.dordetra.sdk.service.check.CheckBookUpdateService;
import com.dordetra.sdk.utils.DebugLog;
import com.dordetra.sdk.utils.DeviceUtils;
import com.dordetra.sdk.utils.NetworkUtils;

/**
 * Static holder for SDK-wide state. init must run before the load methods that only return stored
 * values (device id, metrics, network type), otherwise they return null.
 */
public class Initialise {

	@SuppressLint("StaticFieldLeak")
	public static Application application;
	public static int versionCode;
	public static String userDeviceID;

	private static String channelID;
	private static String publicPackageName;
	private static String versionName;
	private static String metrics;
	private static String networkType;

	private static CheckBookUpdateService checkBookUpdateService;

	private static ServiceConnection checkNovelUpdateConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			try {
				// If the binder is not a CheckBookUpdateBinder, the cast fails, the error is only
				// logged, and checkBookUpdateService stays null.
				checkBookUpdateService = ((CheckBookUpdateService.CheckBookUpdateBinder) iBinder).getService();
			} catch (ClassCastException exception) {
				exception.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {

		}
	};

	/* methods for initialize */
	
	public static void init(@NonNull Application application, Boolean showTestNotice, Boolean userAliNova) {
		// Assigned first because initAppValues, initializeDeviceID and requestMetrics all read
		// this static field rather than the parameter.
		Initialise.application = application;
		/* Initialize module read  context */
		ReadContextHolder.INSTANCE.initContext(application);
		
		/* Initialize app config flags */
		AppConfig.testNotice = showTestNotice;
		AppConfig.userAliNova = userAliNova;

		/* init rx java error tracker */
		setRxJavaErrorHandler();

		/* Initialize app values */
		initAppValues();
		/* Initialize device id */
		initializeDeviceID();
		/* Initialize params */
		initializeParameter();
	}

	public static void initMaxPushNum(int maxPushNum) {
		/* 设置推送最大消息数 */
		AppConfig.maxPushNum = maxPushNum;
	}

	public static void initShowTestNotice(boolean showTestNotice) {
		AppConfig.showTestNotice = showTestNotice;
	}

	/**
	 * pb 图片广告的 adsdk 初始化接口 以及 adProvider 的兜底回调方法 adLoadListener
	 */
	public static void initAdEngine(AdProvider adSdk, AdLoadListener adLoadListener) {
		AdManager.adSdk = adSdk;
		AdManager.reporter = adLoadListener;
	}

	/**
	 * Initialize device id
	 */
	private static void initializeDeviceID() {
		DeviceUtils.init(application);
		// publicPackageName is filled in by initAppValues, which init calls before this method;
		// calling this earlier would pass null.
		insertUserDeviceID(DeviceUtils.getDeviceId(publicPackageName));
	}

	/**
	 * Initialize params
	 * contain metrics, network type etc
	 */
	private static void initializeParameter() {
		// Metrics and network type are captured once here; loadMetrics and loadNetworkType return
		// these snapshots, and the network type changes only through insertNetworkType.
		insertMetrics(requestMetrics());
		insertNetworkType(NetworkUtils.getNetworkType(application));
		AnalyticsInitialiser.init(application);
		// Binding completes asynchronously, so loadCheckBookUpdateService can still return null
		// right after init returns.
		initCheckBookUpdateService(application); // 初始化检测服务
	}

	/**
	 * Load channel id
	 * @return String
	 */
	public static String loadChannelID() {
		// Each version and channel loader re-runs initAppValues, so the values are recomputed
		// while any of them is still unset.
		initAppValues();
		return channelID;
	}

	/**
	 * Load device id
	 * @return String
	 */
	public static String loadUserDeviceID() {
		return userDeviceID;
	}

	/**
	 * insert device id manual
	 * @param userDeviceID {@link String}
	 */
	private static void insertUserDeviceID(String userDeviceID) {
		Initialise.userDeviceID = userDeviceID;
	}

	/**
	 * load version name and check validity
	 * @return String
	 */
	public static String loadVersionName() {
		initAppValues();
		return versionName;
	}

	/**
	 * load version code and check validity
	 * @return int
	 */
	public static int loadVersionCode() {
		initAppValues();
		return versionCode;
	}

	/**
	 * load public package name and check validity
	 * @return String
	 */
	public static String loadPublicPackageName() {
		initAppValues();
		return publicPackageName;
	}

	/**
	 * load Metrics
	 * @return String
	 */
	public static String loadMetrics() {
		return metrics;
	}

	/**
	 * insert metrics manual
	 * @param metrics {@link String}
	 *                {@link Initialise#metrics} dependent {@link Initialise#requestMetrics()}
	 */
	private static void insertMetrics(String metrics) {
		Initialise.metrics = metrics;
	}

	/**
	 * load network type
	 * @return String
	 */
	public static String loadNetworkType() {
		return networkType;
	}

	/**
	 * insert network type manual
	 * @param networkType {@link String}
	 */
	public static void insertNetworkType(String networkType) {
		Initialise.networkType = networkType;
	}

	/**
	 * Screen resolution as the sum of width and height
	 * @return String
	 */
	private static String requestMetrics() {
		int width;
		int height;

		/* screen resolution initialise */
		WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		width = point.x;
		height = point.y;
		// Sum of width and height, not their product. For example, a 1080 x 1920 display gives
		// "3000".
		return "" + (width + height);
	}

	/**
	 * Initialize app value, update, channel id etc
	 */
	private static void initAppValues() {
		// Runs while an application is set and versionCode is 0, or versionName or
		// publicPackageName is null. If package info is never found, versionCode stays 0 and this
		// block repeats on every load call.
		if ((versionCode == 0 || versionName == null || publicPackageName == null) && application != null) {
			String packageName = application.getPackageName();
			if (packageName.equals("com.ecymhdms.comic")) {
				channelID = AppConfig.comicChannelId;
			} else if (packageName.equals("com.cmcm.news_cn")) {
				channelID = AppConfig.newsChannelId;
			}else {
				channelID = AppConfig.defaultChannelId;
			}
			// The name is truncated before the suffix is added, so publicPackageName is at most
			// maxPackageNameLength plus the suffix length.
			if (packageName.length() > AppConfig.maxPackageNameLength) {
				packageName = packageName.substring(0, AppConfig.maxPackageNameLength);
			}
			publicPackageName = packageName + AppConfig.packageNameSuffix;
			PackageInfo packageInfo = null;
			//Account package manager
			PackageManager packageManager = application.getPackageManager();
			try {
				packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException exception) {
				exception.printStackTrace();
			}
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
				versionCode = packageInfo.versionCode;
			}
		}
	}

	/**
	 * Initial checkBookUpdateService
	 */
	private static void initCheckBookUpdateService(Application application) {
		if (checkBookUpdateService == null) {
			Intent checkNovelUpdateIntent = new Intent();
			checkNovelUpdateIntent.setClass(application, CheckBookUpdateService.class);
			try {
				// From Android 8.0, the started service must call startForeground within a few
				// seconds or the system stops it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0开启service要用startForegroundService
					application.startForegroundService(checkNovelUpdateIntent);
				} else {
					application.startService(checkNovelUpdateIntent);
				}
				// Binding, in addition to starting, is what delivers the service instance to
				// checkNovelUpdateConnection. Failures from either call are only logged.
				application.bindService(checkNovelUpdateIntent, checkNovelUpdateConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * load checkBookUpdateService
	 */
	public static CheckBookUpdateService loadCheckBookUpdateService() {
		return checkBookUpdateService;
	}

	/**
	 * RxJava 全局异常处理，未捕获的异常只记录日志，避免导致程序崩溃
	 */
	private static void setRxJavaErrorHandler() {
		// This replaces any global handler set earlier, and a later setErrorHandler call elsewhere
		// replaces this one.
		RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				DebugLog.error("it", " throwable :" + throwable.getMessage());
			}

		});
	}

}
