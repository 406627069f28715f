/*
 * Supports the feedback screen. It keeps the last contact entry in the "feedback" shared
 * preferences and builds a lazily cached AppInfo from BaseInfo and the install channel. It also
 * resolves where logs and the log zip go: under launcher/KFeedback on mounted external storage,
 * otherwise under the app cache directory. Static helpers capture a view as a bitmap and convert
 * dp to pixels.
 */
package com.cmcm.stimulate.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.cmcm.stimulate.giftad.AppChannel;

public class FeedBackController {
	private static final String SHARED_CONTENT = "feedback";
	private static final String CONTACT = "contact";
	private static final String SELECTED_INDEX = "selected_index";

	private static final String SDCARD_WALLPAPER_DIR = "/launcher";
	
	private Context mContext;
	private AppInfo mAppInfo;
	/**
	 * Fixed app id copied into the AppInfo.
	 */
	private final String mAppId = "34";
	
	public FeedBackController(Context context) {
		mContext = context;
	}
	
	public static Bitmap getSnapShot(View v) {
		Bitmap bmp = null;
		if (v == null) {
			return null;
		}
		// Enabling the cache makes getDrawingCache render the view. The bitmap is copied as
		// mutable ARGB_8888 before the cache is recycled, so the result outlives it. Returns null
		// if the view is null or no cache was produced.
		v.setDrawingCacheEnabled(true);
 
		Bitmap drawingCache = v.getDrawingCache();
		if (drawingCache != null) {
			bmp = drawingCache.copy(Bitmap.Config.ARGB_8888, true);
			drawingCache.recycle();
		}
 
		v.setDrawingCacheEnabled(false);
		v.destroyDrawingCache();
 
		return bmp;
	}
	
	public static int dip2px(Context context, float dpValue){    
		final float scale = context.getResources().getDisplayMetrics().density;    
		// Adding 0.5 before the int cast rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5
		// + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	} 
	
	
	public String getDeviceModel() {
		return BaseInfo.sModel;
	}
	
	public FeedbackLayout.ContactInfo getLastFeedbackContactForEmail() {
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_CONTENT, Context.MODE_PRIVATE);
		FeedbackLayout.ContactInfo contactInfo = new FeedbackLayout.ContactInfo();
		contactInfo.mContact = sp.getString(CONTACT, "");
		// Defaults are an empty contact and index -1 when nothing has been saved yet.
		contactInfo.mSelectedIndex = sp.getInt(SELECTED_INDEX, -1);
		return contactInfo;
	}
	
	public void setLastFeedbackContactForEmail(int selectedIndex, String content) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(SHARED_CONTENT, Context.MODE_PRIVATE).edit();
		editor.putInt(SELECTED_INDEX, selectedIndex);
		editor.putString(CONTACT, content);
		// commit writes synchronously, so the calling thread waits for the disk write.
		editor.commit();
	}

	public static String getLogFileTempPath(Context c) {
		String feedbackLogPath = null;
		String status = Environment.getExternalStorageState();

		// Mounted gives <external root>/launcher/KFeedback; otherwise <cache>/KFeedback/logs.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().toString();
			feedbackLogPath = path + SDCARD_WALLPAPER_DIR+"/KFeedback";
		} else {
			feedbackLogPath = c.getCacheDir() + "/KFeedback/logs";
		}
		return feedbackLogPath;
	}

	public static String getLogFilePath(Context c) {
		String feedbackLogPath = null;
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// Mounted gives <external root>/launcher/KFeedback/logs; the unmounted path equals
			// getLogFileTempPath's.
			feedbackLogPath = getLogFileTempPath(c) + "/logs";
		} else {
			feedbackLogPath = c.getCacheDir() + "/KFeedback/logs";
		}
		return feedbackLogPath;
	}

	public static String getFileSavePath(Context c) {
		String feedbackPath = null;
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			feedbackPath = getLogFileTempPath(c);
		}
		// Null when external storage is not mounted; getLogZipPath relies on that null to fall
		// back to the cache directory.
		return feedbackPath;
	}

	public static String getLogZipPath(Context c) {
		String logFilePath = null;

		// Gives <cache>/KFeedback/log.zip, or <external root>/launcher/KFeedback/log.zip when
		// storage is mounted.
		if (getFileSavePath(c) == null) {
			logFilePath = c.getCacheDir() + "/KFeedback/log.zip";
		} else {
			logFilePath = getFileSavePath(c) + "/log.zip";
		}
		return logFilePath;
	}


	/**
	 * Replaces the constructor's context; later preference, resource and channel lookups use the
	 * new one.
	 */
	public void init(Context context) {
		this.mContext = context;
	}

	public Resources getResources() {
		return mContext.getResources();
	}

	/**
	 * Synchronized so concurrent first calls build a single AppInfo; every later call returns that
	 * same instance, so later changes to BaseInfo or the channel are not picked up.
	 */
	public synchronized AppInfo getAppInfo() {
		if(mAppInfo == null){
			AppInfo appInfo = new AppInfo();
			appInfo.appId = mAppId;
			appInfo.channelId = AppChannel.getInstallChannel(mContext);
			appInfo.model = BaseInfo.sModel;
			appInfo.sysversion = BaseInfo.sOsv;
			appInfo.uuid = BaseInfo.sUUID;
			appInfo.version = BaseInfo.sAppVersion;
			appInfo.syslang = BaseInfo.sLan;
			appInfo.mcc = BaseInfo.sMcc;
			appInfo.androidId = BaseInfo.sAndroidId;
			
			mAppInfo = appInfo;
		}
		return mAppInfo;
	}
}
