/*
 * Finishes app downloads: installApk hands an existing APK to ApkInstaller, and
 * onDownloadFinished, once a package is installed, deletes its downloaded files, resets its rows
 * in the download database, dispatches a finished state on the main thread, then caches and
 * reports the ad and, for ads, opens the app. deleteDownloadRecord removes a package's rows with
 * delayed retries on BackgroundHandlerThread. Rows are matched by apkid equal to the package name,
 * and one shared instance comes from getInstance.
 */
package com.cmcm.ad.downloader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.download.task.AdActionCallback;
import com.cmcm.ad.api.download.task.AdEvent;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.model.AdItem;
import com.cmcm.ad.install.ApkInstaller;
import com.cmcm.ad.report2.AppDownloadReport;
import com.cmcm.ad.utils.AppOpener;
import com.cmcm.download.db.DownloadDatabase;
import com.cmcm.download.framework.DownloadDispatcher;
import com.cmcm.download.task.DownloadState;
import com.cmcm.download.util.BackgroundHandlerThread;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager2 {
    private static final String LOG_TAG = "c";

    public static final int DEFAULT_FLAGS = 255;

    /**
     * Ignores a null context or an empty path or URL. prepare runs before the file check, so it is
     * still called for a missing file; in that case a report with code 10 is sent and install is
     * skipped.
     */
    public void installApk(Context context, String filePath, String mainUrl) {
        if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mainUrl)) {
            return;
        }

        ApkInstaller.prepare(context, mainUrl);

        File f = new File(filePath);
        if (!f.exists()) {
            new AppDownloadReport().syncReport(mainUrl, null, null, null, 0, 0, 0, 10);
            return;
        }

        ApkInstaller.install(context, filePath, mainUrl);
    }

    /**
     * Bound to the main looper, so the finished-state dispatch runs on the UI thread whatever
     * thread calls onDownloadFinished.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    //安装完成的后续处理
    public synchronized void onDownloadFinished(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        AdActionCallback taskInfo = CmsDownloadHelper.getInstance().getTaskInfoByPackage(context, packageName); //先找到这条记录，再去删除

        if (taskInfo == null) {
            return;
        }

        final AdEvent event = taskInfo.getEvent();
        if (event == null) {
            return;
        }

        // An event already in state 8, the state this method dispatches, stops here before any
        // file, row or report is touched.
        if (event.getState() == 8) {
            return;
        }

        String where = "apkid=?";
        String[] whereArgs = new String[]{packageName};
        Cursor cursor = null;
        try {
            // A failed query is only logged; cursor stays null and the method returns with nothing
            // deleted or reset.
            cursor = context.getContentResolver().query(DownloadDatabase.CONTENT_URI,
                    new String[]{"_data" ,"extra"},where, whereArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            return;
        }

        String extra = null;
        try {
            // On an empty result the loop is skipped and extra stays null. extra is overwritten
            // for each row, so only the last row's value is parsed below.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String path = cursor.getString(0);
                extra = cursor.getString(1);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        // Rows get status 1000 and an empty _data; if none was updated, nothing is dispatched,
        // cached or reported.
        int count = resetDownloadStatus(context, where, whereArgs);
        if (count <= 0) {
            return;
        }
        //通知页面安装完成
        if (!TextUtils.isEmpty(packageName) && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadState downloadState = new DownloadState(8);
                    downloadState.setTitle(event.getTitle());
                    downloadState.setFileKey(packageName);
                    new DownloadDispatcher().dispatch(downloadState);
                }
            });
        }

        int resType = 0;
        int sugType = 0;
        int index = -1;
        int isAd = 0;
        String itag = null;
        String deeplink = "";
        String posId = "";
        String desc = "";
        String hot = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                // ext2 is a JSON object stored as a string inside extra, so it is parsed a second
                // time. If either parse fails or ext2 is absent, the exception comes before any
                // field is set, so all keep their defaults, e.g. index -1 and hot null, which
                // leaves the item not hot.
                JSONObject original = new JSONObject(extra);
                JSONObject ext2 = new JSONObject(original.getString("ext2"));
                index = ext2.optInt("x_posision", -1);
                sugType = ext2.optInt("sug_type", 0);
                resType = ext2.optInt("res_type", 0);
                isAd = ext2.optInt("is_ad", 0);
                desc = ext2.optString("des", "");
                posId = ext2.optString("posid", "");
                itag = ext2.optString("rf", null);
                deeplink = ext2.optString("deeplink", "");
                hot = ext2.optString("hot", "0");
                ext2.optString("browserurl", null);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AdItem av = new AdItem();
        av.setPackageName(packageName);
        av.setResType(resType);
        av.setSugType(sugType);
        av.setDesc(desc);
        av.setPosition(index);
        if("1".equals(hot)){
            av.setHot(true);
        }else{
            av.setHot(false);
        }

        Log.d(LOG_TAG, "posId = " + posId + ", 安装成功");

        ServiceLocator.getAdCacheService().cacheAd(posId, av, itag);

        //上报安装完成事件
        new AppDownloadReport().syncReport(av.getPackageName(), null, null, null, 0, 0, 0, 7);
        ServiceLocator.getAdSdk().reportAdEvent(posId, 0, 8, (AdListener) null);

        // Only is_ad equal to 1 goes on to opening the app and the activation reports; other items
        // end after the install reports.
        if (isAd != 1) {
            return;
        }

        //激活
        if (!TextUtils.isEmpty(deeplink)) {
            // A non-empty deeplink is opened instead of a plain launch; the activation reports
            // below follow either way.
            AppOpener.openDeeplink(context, av.getPackageName(), deeplink);
        } else {
            AppOpener.launchApp(context, av.getPackageName());
            Log.d(LOG_TAG, "posId = " + posId + ", 激活成功");
        }

        //上报激活事件
        new AppDownloadReport().syncReport(av.getPackageName(), null, null, null, 0, 0, 0, 8);
        ServiceLocator.getAdSdk().reportAdEvent(posId, 0, 9, (AdListener) null);

        ServiceLocator.getAdCacheService().reportAd(av, posId, itag, DEFAULT_FLAGS, AdConfig.getInstance());
    }

    /**
     * Returns the number of updated rows, or 0 when there is no resolver, which onDownloadFinished
     * treats as nothing to finish.
     */
    private int resetDownloadStatus(Context context, String where, String[] whereArgs) {
        ContentValues values = new ContentValues();
        values.put("status", 1000);
        values.put("_data", "");

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return 0;
        }
        int count = resolver.update(DownloadDatabase.CONTENT_URI,
                values, where, whereArgs);
        return count;
    }

    /**
     * The volatile field lets the unlocked first check see a fully built instance, and the locked
     * second check keeps a racing thread from creating another.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    private DownloadManager2() {
    }

    private static volatile DownloadManager2 instance;

	private void clearDownloadAsync(final Context context, final String pkg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
                deleteDownloadRecord(context, pkg);
			}
		}).start();
	}

	/**
	 * Returns as soon as the first attempt is scheduled. The row is actually deleted at least 300
	 * ms later on BackgroundHandlerThread.
	 */
	public synchronized void deleteDownloadRecord(final Context context, final String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return;
		}
		deleteRecordWithRetry(context, "apkid=?" ,packageName ,0);

	}

	/**
	 * Each attempt runs 300 ms after being scheduled. If no row was deleted and retryCount is at
	 * most 5, it reschedules with retryCount + 1, so starting from 0 there are up to 7 attempts,
	 * retryCount 0 to 6, over about 2.1 s. An IllegalArgumentException from the resolver ends the
	 * retries.
	 */
	public void deleteRecordWithRetry(final Context context , final String selection,final String selectionArg, final int retryCount) {
		BackgroundHandlerThread.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					int count = context.getContentResolver().delete(DownloadDatabase.CONTENT_URI, selection,
							new String[] { selectionArg });
					if (count == 0 && retryCount <= 5) {
						deleteRecordWithRetry(context, selection, selectionArg, retryCount+1);
					}
				} catch (IllegalArgumentException e) {
				}
			}
		}, 300);
	}
}
