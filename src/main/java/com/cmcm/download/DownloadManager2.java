/*
 * Lazily created singleton that fronts the download library. init stores the context and channel,
 * starts the SDK and the provider's URI matcher, schedules a delayed record of stored tasks, and
 * sets up the listener dispatcher. Task operations (add, pause, resume, delete) go through
 * DownloadDao with the stored context. Per-task listeners and monitors go to the
 * DownloadDispatcher, while global listeners and task states go to the TaskManager. Pause, resume
 * and service calls return quietly until init has stored a context, and a static helper hands a
 * downloaded APK to the system installer and reports the outcome.
 */
package com.cmcm.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.download.db.DownloadProvider;
import com.cmcm.download.report.InstallReport;
import com.cmcm.download.report.TaskRecorder;
import com.cmcm.download.framework.DldPkgReceiver;
import com.cmcm.download.framework.DownloadConfig;
import com.cmcm.download.framework.DownloadDao;
import com.cmcm.download.framework.DownloadDispatcher;
import com.cmcm.download.framework.DownloadListener2;
import com.cmcm.download.framework.DownloadListener3;
import com.cmcm.download.framework.DownloadMonitor;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.download.framework.DownloadService;
import com.cmcm.download.framework.DownloadSdk;
import com.cmcm.download.framework.EventCallback;
import com.cmcm.download.framework.Callback2;
import com.cmcm.download.framework.GlobalListener;
import com.cmcm.download.framework.TaskManager;
import com.cmcm.download.task.DownloadState;
import com.cmcm.download.util.BackgroundHandlerThread;
import com.cmcm.download.util.DownloadLogger;
import com.cmcm.download.util.FileUtils;

import java.io.File;
import java.util.List;

public class DownloadManager2 {

    public static final String TAG = "GMDLDMGR";
    public static final String MIME_TYPE_APK = "application/vnd.android.package-archive";

    /**
     * Created by the first getInstance call and shared by every caller afterwards.
     */
    private static DownloadManager2 instance;
    private Context context;
    private String channel;
    private DownloadConfig downloadConfig = null;
    private DownloadDispatcher listenerDepot = new DownloadDispatcher();
    private DldPkgReceiver pkgReceiver = null;
    private Callback2 callback = null;
    private TaskManager taskManager = new TaskManager();
    private EventCallback eventCallback = null;
    /**
     * Set to true once init has run past its first check, even when the dispatcher failed, so it
     * means init was attempted rather than that it succeeded.
     */
    private boolean initialized = false;

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from each creating one.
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

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public Context getContext() {
        // Reads the context through the singleton, so it is null until init has been called on the
        // shared instance.
        return getInstance().context;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only the first call does any work: once a context is stored, later calls return false and
     * keep the first channel, even if the earlier dispatcher setup failed.
     */
    public synchronized boolean init(Context context, String channel) {
        DownloadLogger.logInfo(TAG, "initDownload begin");
        if (this.context != null) {
            return false;
        }

        this.channel = channel;
        this.context = context;
        DownloadSdk.init(this.context);
        DownloadProvider.initUriMatcher();
        scheduleStaleTaskCheck(context);


        // On dispatcher failure the manager is still marked initialized and the context stays set,
        // so a retry of init cannot redo this step.
        if (!listenerDepot.init(context)) {
            DownloadLogger.logInfo(TAG, "initDownload exit(mListenerDepot.init failed)");
            initialized = true;
            return false;
        }

        DownloadLogger.logInfo(TAG, "initDownload exit true");
        initialized = true;
        return true;
    }


    /**
     * A null callback is ignored, so an installed callback cannot be cleared this way, unlike
     * setEventCallback, which accepts null.
     */
    public void setCallback(Callback2 callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
    }

    public void notifyCallback(String json) {
        if (null == callback) {
            return;
        }
        callback.onCallback(json);
    }

    public void setEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Empty or null JSON is dropped before the callback check, so listeners never see blank
     * events.
     */
    public void notifyEvent(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (null == eventCallback) {
            return;
        }
        eventCallback.onEvent(json);
    }

    /**
     * Skipped when no context is given or task reporting is off; otherwise the check runs 25 *
     * 1000 ms, that is 25 seconds, after init on the background handler.
     */
    private void scheduleStaleTaskCheck(final Context context) {
        if (context == null) {
            return;
        }

        if (!DownloadSdk.isTaskReportEnabled()) {
            return;
        }

        // Records the stored tasks a while after startup, or a null entry if the query fails.
        BackgroundHandlerThread.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<DownloadState> downloadingList = DownloadDao.queryDownloadingTasks(context);
                if (downloadingList == null) {
                    TaskRecorder.record((DownloadState) null);
                } else {
                    for (DownloadState downloadState : downloadingList) {
                        if (downloadState == null) {
                            continue;
                        }
                        TaskRecorder.record(downloadState);
                    }
                }
            }
        },25*1000);
    }

    /**
     * Writes only_wifi = true into every stored task row through DownloadDao.updateAll.
     */
    private void clearOnlyWifiFlag(final Context context) {
        ContentValues values = new ContentValues();
        values.put("only_wifi", true);
        DownloadDao.updateAll(context, values);
    }

    /**
     * Returns the URI of the inserted task, or null for a null request or an empty task id. The
     * listener is registered under the task id before the insert and stays registered even if the
     * insert yields null.
     */
    public Uri addDownload(DownloadRequest downloadRequest, DownloadListener3 downloadListener) {
        if (downloadRequest == null) {
            return null;
        }

        String md5 = downloadRequest.getTaskId();
        if (TextUtils.isEmpty(md5) || listenerDepot == null) {
            return null;
        }

        if (downloadListener != null) {
            listenerDepot.addListener(downloadRequest.getTaskId(), downloadListener);
        }

        return DownloadDao.insert(context, downloadRequest);
    }

    /**
     * Null dispatcher, null listener and empty task id are each dropped without a signal to the
     * caller.
     */
    public void addListener(final String taskId, final DownloadListener3 downloadListener3){
        if(listenerDepot == null){
            return;
        }
        if(downloadListener3 == null){
            return;
        }
        if(TextUtils.isEmpty(taskId)){
            return;
        }
        listenerDepot.addListener(taskId,downloadListener3);

    }

    /**
     * Unlike addListener, the arguments are passed to the dispatcher without checks.
     */
    public void removeListener(final String taskId, final DownloadListener3 downloadListener3){
        if(listenerDepot == null){
            return;
        }
        listenerDepot.removeListener(taskId,downloadListener3);
    }

    public void pauseDownload(Uri uri, boolean isManual) {
        if (context == null) {
            return;
        }

        if (uri == null) {
            return;
        }
        DownloadDao.pause(context, uri, isManual);
    }

    /**
     * Same guards as pauseDownload, but the onlyWifi flag is also passed to the DAO along with the
     * manual flag.
     */
    public void pauseDownloadWithFlags(Uri uri, boolean isManual, boolean onlyWifi){
        if (context == null) {
            return;
        }

        if (uri == null) {
            return;
        }

        DownloadDao.pauseWithFlags(context,uri,isManual,onlyWifi);
    }

    /**
     * Puts a paused or failed task back in the queue; a no-op until init has stored a context.
     */
    public void resumeDownload(Uri uri, boolean onlyWifi) {
        if (context == null || uri == null) {
            return;
        }
        DownloadDao.resume(context, uri, onlyWifi);
    }

    /**
     * The record is read first because the file path is only known from it. If the record is
     * missing nothing is deleted; if the record delete fails, that is logged and the file is still
     * removed.
     */
    public void deleteDownloadByUri(Uri uri) {
        if (uri == null) {
            return;
        }
        // Uses the stored context without checking it, so calls made before init pass null to the
        // DAO.
        DownloadState downloadInfo = DownloadDao.queryByUri(context, uri,false);
        if (downloadInfo == null) {
            return;
        }

        boolean isSucceed = DownloadDao.delete(context, uri);
        if (!isSucceed) {
            Log.e(TAG, String.format("deleteDownload record failed. %s", uri.toString()));
        }
        String apkPath = downloadInfo.getFilePath();
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        FileUtils.deleteFile(apkPath);
    }

    /**
     * Same flow as deleteDownloadByUri, but the URI to delete is taken from the record found for
     * the URL.
     */
    public void deleteDownloadByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadState downloadInfo = DownloadDao.queryByUrl(context, url);
        if (downloadInfo == null) {
            return;
        }
        Uri uri = downloadInfo.getUri();
        if (uri == null) {
            return;
        }
        boolean isSucceed = DownloadDao.delete(context, uri);
        if (!isSucceed) {
            Log.e(TAG, String.format("deleteDownload record failed. %s", uri.toString()));
        }
        String apkPath = downloadInfo.getFilePath();
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        FileUtils.deleteFile(apkPath);
    }

    /**
     * Not keyed by task id, and the listener is not null-checked here.
     */
    public void addTaskListener(DownloadListener2 downloadListener2){
        if(listenerDepot == null){
            return;
        }

        listenerDepot.addTaskListener(downloadListener2);

    }
    public void removeTaskListener(DownloadListener2 downloadListener2){
        if(listenerDepot == null){
            return;
        }

        listenerDepot.removeTaskListener(downloadListener2);
    }

    public void addGlobalListener(GlobalListener globalListener) {
        taskManager.addGlobalListener(globalListener);
    }

    public void removeGlobalListener(GlobalListener globalListener) {
        taskManager.removeGlobalListener(globalListener);
    }

    /**
     * The state is handed to the TaskManager, the same object that holds the global listeners.
     */
    public void addTaskToDepot(DownloadState downloadState){
        taskManager.addTask(downloadState);
    }

    public void addMonitor(DownloadMonitor downloadMonitor){
        listenerDepot.addMonitor(downloadMonitor);
    }

    /**
     * The launch flag is 1 for auto-update and 3 otherwise. stopService uses 2 and 4, so each of
     * the four values names both the action and the caller kind.
     */
    public void startService(boolean forAutoUpdate){
        if (context == null) {
            return;
        }
        int launchFromFlag = forAutoUpdate ? 1 : 3;
        DownloadService.launch(context, launchFromFlag);
    }

    public void stopService(boolean forAutoUpdate){
        if (context == null) {
            return;
        }
        int launchFromFlag = forAutoUpdate ? 2 : 4;
        DownloadService.launch(context, launchFromFlag);
    }

    /**
     * Static and uses the passed context, so it works without init. A missing file sends one
     * report and returns. Otherwise, any exception from building or starting the intent is printed
     * and swallowed, and the final report is sent either way.
     */
    public static void openDownloadedFile(final Context context, String path, String infoId, String downloadUrl, byte channelID, byte accountType) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The path is parsed only to find out whether it already carries a scheme. The File
            // built from the same string is used for the existence check and for the FileProvider.
            Uri installUri = Uri.parse(path);
            File outputFile = new File(path);
            if (!outputFile.exists()) {
                new InstallReport().report(infoId, downloadUrl, (byte) 10, 0, 0, (byte) 3, channelID, accountType);
                return;
            }
            String scheme = installUri.getScheme();
            // A bare file path has no scheme, so it is handed out through the app's FileProvider
            // (a file Uri is refused from Android 7 on); paths that already carry a scheme are
            // used as given.
            if(scheme == null){
                installUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", outputFile);
            }
            // The literal equals MIME_TYPE_APK; the read-grant flag lets the installer open a
            // FileProvider URI, and NEW_TASK is needed because the context may not be an activity.
            i.setDataAndType(installUri, "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reported whether or not the installer could be started.
        new InstallReport().report(infoId, downloadUrl, (byte) 6, 0, 0, (byte) 1, channelID, accountType);
    }

}
