/*
 * Adapts the download framework's manager and DAO to the ad SDK's AdDownloader interface, as a
 * lazily created singleton that init must set up with a context and process name before the other
 * calls. Lookups read DownloadState records through DownloadDao and copy them into
 * AdActionCallback/AdEvent pairs via fillTaskInfo. handleDownloadActionFull switches on the
 * event's state code to start, pause, resume, install or open, and most of these actions also send
 * an AppDownloadReport. Listener registration wraps ad-side AdTaskListeners in framework listeners
 * and keeps the wrappers in maps so they can be detached later. In the main process, a monitor
 * listener drives a single-task and a multi-task notification, cancelling one before it shows the
 * other.
 */
package com.cmcm.ad.downloader;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.ad.R;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.download.AdDownloader;
import com.cmcm.ad.api.download.AdTaskListener;
import com.cmcm.ad.api.download.task.AdActionCallback;
import com.cmcm.ad.api.download.task.AdEvent;
import com.cmcm.ad.api.info.AdInfo;
import com.cmcm.ad.downloader.notification.NotificationHelper2;
import com.cmcm.ad.downloader.ui.DownloadTipDialog;
import com.cmcm.ad.report2.AppDownloadReport;
import com.cmcm.ad.utils.AppEnvironment;
import com.cmcm.ad.utils.AppOpener;
import com.cmcm.download.framework.DownloadDao;
import com.cmcm.download.framework.DownloadListener2;
import com.cmcm.download.framework.DownloadListener3;
import com.cmcm.download.framework.DownloadMonitorListener;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.download.framework.GlobalListener;
import com.cmcm.download.util.DownloadLogger;
import com.cmcm.download.util.NetworkUtils;
import com.cmcm.download.task.DownloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsDownloadHelper implements AdDownloader {

    /**
     * Set only by init; the methods that call into it rely on init having run, because
     * ensureInitialized never stops them.
     */
    private com.cmcm.download.DownloadManager2 downloadManager = null;
    /**
     * Application context cached by init and used for all DAO queries, reports and dialogs; it
     * stays null until init runs, and getLocalTaskInfo returns null in that case.
     */
    private Context appContext = null;
    /**
     * Filled by the framework listener that addTaskListener creates, the first time each wrapped
     * callback receives a state; handed out by getTaskList.
     */
    private List<AdActionCallback> taskList = new ArrayList<AdActionCallback>();
    /**
     * Maps each registered AdTaskListener to the framework listener that wraps it, so
     * removeTaskListener can detach that same object; only the first wrapper per listener is kept.
     */
    private Map<AdTaskListener, DownloadListener2> listenerMap = new HashMap<AdTaskListener, DownloadListener2>();
    /**
     * Keyed by package name alone, so a second addPackageListener for the same package replaces
     * the stored wrapper, and removePackageListener then detaches only the latest one.
     */
    private Map<String, DownloadListener3> callbackMap = new HashMap<String, DownloadListener3>();
    /**
     * True only after downloadManager.init has reported success; when it is false,
     * ensureInitialized just logs.
     */
    private boolean initialized = false;

    public static final String POSID = "posid";
    /**
     * Key under which startDownloadTask stores the icon URL in each request's extra JSON.
     */
    public static final String ICON_URL = "icon_url";
    public static final String YYB_RPT_INFO_STR = "yyb_rpt_info_str";
    public static final String GAME_ALGORITHM_RPT_INFO = "game_algorithm_rpt_info";

    private static final String LOG_TAG = "CMSDownloadHelper";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * helper to other threads.
     */
    private static volatile CmsDownloadHelper instance;

    /**
     * Keys of the extra JSON that startDownloadTask attaches to each DownloadRequest;
     * DownloadMonitor later reads the ext2 entry back out of it on completion.
     */
    private static final String PKG_NAME_KEY = "pkg_name";
    private static final String TITLE_KEY = "title";
    private static final String SOURCE_KEY = "source";
    private static final String PAGE_KEY = "page";
    private static final String FORCE_RESUME_KEY = "force_resume_download";
    private static final String USER_OP_KEY = "user_op";
    private static final int INVALID_VALUE = -1;
    private static final int VALUE_ONE = 1;
    private static final int VALUE_TWO = 2;
    private static final String EXT2_KEY = "ext2";
    private static final String SRD_KEY = "srd";
    private static final int FLAG_ONE = 1;
    private static final int FLAG_ZERO = 0;
    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock keeps two racing threads from each creating one.
     */
    public static CmsDownloadHelper getInstance() {
        if (instance == null) {
            synchronized (CmsDownloadHelper.class) {
                if (instance == null) {
                    instance = new CmsDownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Throws RuntimeException on a null context or an empty process name, and marks the helper
     * initialized only if the framework manager reports a successful init. Calling it again
     * re-runs the manager init and registers the completion listener again.
     */
    public void init(Context context, String processName) {
        if (context == null || TextUtils.isEmpty(processName)) {
            throw new RuntimeException("CMSDownloadHelper [init] context is null or packageName is empty");
        }

        // Keeps the application context rather than the caller's, so this singleton does not hold
        // on to a passed Activity.
        appContext = context.getApplicationContext();

        downloadManager = com.cmcm.download.DownloadManager2.getInstance();
        // If the manager singleton is null, init returns here and initialized stays false.
        if (null == downloadManager) {
            return;
        }
        // On failure only an error is logged; initialized stays false, yet later calls still go
        // ahead because ensureInitialized returns true.
        if (!downloadManager.init(appContext, processName)) {
            DownloadLogger.logError(LOG_TAG, "下载器初始化失败!!!");
        } else {
            initialized = true;
        	// The completion listener is registered in every process whose init succeeds, unlike
        	// the notification monitor below.
        	DownloadMonitor.getInstance().registerCompleteListener();
            // 通知栏监听只在主进程注册
            if (AppEnvironment.isMainProcess()) {
                // downloadListener is a field initializer, so it already exists when init runs,
                // even though it appears later in the class.
                downloadManager.addMonitor(downloadListener);
            }

        }

    }

    // 3333: 单任务进度通知, 4444: 多任务通知
    private DownloadMonitorListener downloadListener = new DownloadMonitorListener() {

        // Cancelling the multi-task id 4444 first means only one of the two notification ids is
        // shown at a time; a null state leaves nothing shown after that cancel.
        @Override
        public void onTaskUpdate(DownloadState state) {
            //先解除，再绑定
            cancelNotification(4444);
            showDownloadNotification(state);
        }

        // Hides the single-task notification, then lists the titles of all non-null states. For
        // example, three tasks with one null state give a two-title batch notification; an empty
        // map cancels 3333 and shows nothing.
        @Override
        public void onTasksSnapshot(Map<String, DownloadState> tasks) {
            cancelNotification(3333);
            List<String> taskNames = new ArrayList<String>();
            for (String packageName : tasks.keySet()) {
                final DownloadState value = tasks.get(packageName);
                if (null != value) {
                    taskNames.add(value.getTitle());
                }
            }
            showBatchNotification(taskNames);
        }

        // Cancels both ids, so this monitor leaves no download notification up.
        @Override
        public void onTasksCleared() {
            cancelNotification(4444);
            cancelNotification(3333);
        }
    };

    // 未初始化时只记录日志，不阻断调用
    private boolean ensureInitialized() {
        if (!initialized) {
            DownloadLogger.logError(LOG_TAG, "InitContext 没有初始化");
        }
        // Returns true in every case, so each if (!ensureInitialized()) return; guard in this
        // class goes on to its work.
        return true;
    }

    //alltask: 没找到就不填充,直接返回null

    /**
     * 根据下载链接获取任务信息
     *
     * @param remoteUrl
     * @return
     */
    @Override
    public AdActionCallback getTaskInfo(String remoteUrl) {
        getInstance().ensureInitialized();
        DownloadState state = DownloadDao.findTask(appContext, remoteUrl, true);
        AdActionCallback actionCallback = new AdActionCallback();
        // fillTaskInfo's boolean decides the result: a null state makes it return false, so the
        // caller gets null rather than the unfilled callback.
        return fillTaskInfo(state, actionCallback) ? actionCallback : null;

    }

    /**
     * 根据包名获取下载任务信息
     *
     * @param context
     * @param pkgName
     * @return
     */
    @Override
    public synchronized AdActionCallback getTaskInfoByPackage(Context context, String pkgName) {
        // Returns null before any lookup on a null context or an empty name; the context argument
        // is only checked, while the query itself uses the cached appContext.
        if (null == context || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        getInstance().ensureInitialized();
        DownloadState state = DownloadDao.findTaskByPackage(appContext, pkgName, true);
        AdActionCallback actionCallback = new AdActionCallback();
        return fillTaskInfo(state, actionCallback) ? actionCallback : null;
    }

    /**
     * 用已缓存的ApplicationContext根据包名获取任务信息
     */
    @Override
    public synchronized AdActionCallback getLocalTaskInfo(String pkgName) {
        // Delegates with the cached context, so before init it returns null; both methods are
        // synchronized on this object, and the nested call re-enters the same lock.
        if(appContext != null){
            AdActionCallback adTaskCallback =  getTaskInfoByPackage(appContext, pkgName);
            return adTaskCallback;
        }
        return null;
    }

    //alltask : 没有任务返回空的list
    @Override
    public synchronized List<AdActionCallback> getApkTasks() {
        getInstance().ensureInitialized();

        // This local list shadows the taskList field; a new list is built on each call, separate
        // from the one the listeners fill.
        List<AdActionCallback> taskList = new ArrayList<AdActionCallback>();
        // Only tasks stored with the APK package-archive MIME type are returned.
        List<DownloadState> downloadTaskList = DownloadDao.findTasksByMime(appContext, "application/vnd.android.package-archive");

        if (null == downloadTaskList || downloadTaskList.isEmpty()) {
            return taskList;
        }
        int length = downloadTaskList.size();
        for (int i = 0; i < length; i++) {
            DownloadState value = downloadTaskList.get(i);
            // Null entries are skipped, so the result can hold fewer items than the DAO list.
            if (null == value) {
                continue;
            }
            AdActionCallback actionCallback = new AdActionCallback();
            // The boolean result is not needed here: value is non-null and the callback is new,
            // which always makes fillTaskInfo succeed.
            fillTaskInfo(value, actionCallback);
            taskList.add(actionCallback);
        }

        return taskList;
    }

    /**
     * Shorthand for handleDownloadActionFull with forceResume and perAuth both set to true.
     */
    @Override
    public void handleDownloadAction(AdActionCallback actionCallback, String posId, AdListener adItem, String from, boolean showDialog, boolean taskListenerOn) {
        handleDownloadActionFull(actionCallback, posId, adItem, from, showDialog, taskListenerOn, true, true);
    }

    /**
     * Acts on the callback event's current state code. 0 starts a download and shows a toast; 1
     * and 2 pause and mark the event 4; 3 installs the file at the event's path; 4 and 7 resume,
     * or first ask through a dialog when off Wi-Fi; 5 deletes the task and downloads it again; 8
     * opens the app. Any other code does nothing.
     */
    @Override
    public void handleDownloadActionFull(AdActionCallback actionCallback, String posId, AdListener adItem, String from, boolean showDialog, boolean taskListenerOn, boolean forceResume,
                                         boolean perAuth) {
        // Nothing happens without both a callback and an ad item, or, further down, without an
        // event to read the state from.
        if (actionCallback == null || adItem == null) {
            return;
        }

        String packageName = adItem.getPackageName();
        String remoteUrl = adItem.getDownloadUrl();
        String title = adItem.getTitle();
        String iconUrl = adItem.getIconUrl();
        // obj.toString() is never empty (at least "{}"), so buildExtraJson always returns it for
        // these starts and never reads the callback's own extra; it becomes the request's ext2.
        JSONObject obj = buildReportJson(posId, adItem, from);

        AdEvent event = actionCallback.getEvent();
        if (null == event) {
            return;
        }
        int state = event.getState();
        switch (state) {
            case 0:
                // taskListenerOn fills reportAndStartDownload's showDialog parameter, which ends
                // up as the request's show-notify setting.
                reportAndStartDownload(actionCallback, posId, packageName, remoteUrl, title, iconUrl, obj.toString(), taskListenerOn, forceResume);
                showWebviewToast(title); // toast
                break;
            case 1:
            case 2:
                pauseTask(event, true);
                // 暂停操作马上表现到界面
                event.setState(4);
                break;
            case 3:
                // The unqualified DownloadManager2 here is the class in this package, not the
                // framework's com.cmcm.download.DownloadManager2 used elsewhere in this class.
                DownloadManager2.getInstance().installApk(appContext, event.getFilePath(), packageName);
                break;
            case 4:
            case 7:
                // Without any network connection the action is dropped and the event state is left
                // as it was.
                if (!NetworkUtils.isNetworkConnected(appContext)) {
                    return;
                }
                // When off Wi-Fi with taskListenerOn set, the tip dialog takes over and the state
                // is not changed here; with the flag cleared, the download resumes directly on
                // mobile data.
                if (!(NetworkUtils.isWifiConnected(appContext)) && taskListenerOn) {
                    DownloadTipDialog dialog = new DownloadTipDialog(appContext);
                    dialog.showUriDownloadDialog(appContext, remoteUrl, event.getUri(), packageName, title, actionCallback);
                    break;
                }
                // 恢复操作立即更新为准备下载的状态
                resumeTaskWithMode(remoteUrl, taskListenerOn, true);
                event.setState(1);
                break;
            case 5:
                // The old task record is removed by its URI and reported before a new request for
                // the same URL is added.
                installTask(event, posId);
                reportAndStartDownload(actionCallback, posId, packageName, remoteUrl, title, iconUrl, obj.toString(), taskListenerOn, forceResume);
                break;
            case 8:
                AppOpener.openApp(appContext, packageName);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the SDK host's context rather than appContext, and appends the title directly to the
     * resource string.
     */
    private void showWebviewToast(String title) {
        Toast.makeText(ServiceLocator.getAdSdk().getHostInfo().getContext(),
                ServiceLocator.getAdSdk().getHostInfo().getContext().getString(R.string.webview_download_toast) + title, Toast.LENGTH_SHORT).show();
    }
    
    // 显示弹框
    @Override
    public <T extends AdInfo> void showTipDialog(String posId, T adInfo, String from, boolean isTipOpen){
    	DownloadTipDialog dialog = new DownloadTipDialog(appContext, true);
    	dialog.showTipDialog(posId, adInfo, from, isTipOpen);
    }

    /**
     * Sends a report only when the callback has an event, which supplies the app size, then always
     * starts the download. The file name comes from the URL's last path segment, and showDialog
     * sets the request's notification flag.
     */
    public void reportAndStartDownload(AdActionCallback actionCallback, String posId, String packageName, String remoteUrl, String title, String iconUrl, String extJson, boolean showDialog,
                                       boolean forceResume) {
        if (actionCallback != null) {
            AdEvent event = actionCallback.getEvent();
            if (null != event) {
                AppDownloadReport report = new AppDownloadReport();
                report.syncReport(packageName, AppOpener.getAppName(appContext, packageName), remoteUrl, posId, 0, event.getAppSize(), 0, 1);
            }
        }
        // The fixed arguments write source 0 and forceResume true into the request's extra JSON.
        startDownloadTask(title, remoteUrl, buildFileName(remoteUrl), packageName, iconUrl, 0, true, showDialog, buildExtraJson(actionCallback, extJson));
    }

    /**
     * Looks the task up by URL and resumes it only if the stored state has a URI; when no task is
     * found, the report still goes out, with a null package name.
     */
    @Override
    public void resumeTask(String url, boolean taskListenOn) {
        if (!ensureInitialized()) {
            return;
        }

        DownloadState state = DownloadDao.findTask(appContext, url, true);
        Uri uri = null;
        if (null != state) {
            uri = state.getUri();
        }
        if (uri != null) {
            downloadManager.resumeDownload(uri, false);
        }

        String packageName = null;
        if (null != state) {
            // The file key stands in for the package name here; DownloadMonitor reads completed
            // states the same way.
            packageName = state.getFileKey();
        }
        AppDownloadReport report = new AppDownloadReport();
        report.syncReport(packageName, AppOpener.getAppName(appContext, packageName), url, null, 0, 0, 0, 2);
    }

    /**
     * Pauses by the event's URI, passing taskListenOn on to the manager; a null URI skips the
     * pause, but the report is still sent.
     */
    public void pauseTask(AdEvent event, boolean taskListenOn) {
        if (null == event) {
            return;
        }
        if (!ensureInitialized()) {
            return;
        }

        Uri uri = event.getUri();
        if (uri != null) {
            downloadManager.pauseDownload(uri, taskListenOn);
        }

        String packageName = event.getPackageName();
        String posId = event.getPosId();
        AppDownloadReport report = new AppDownloadReport();
        report.syncReport(packageName, AppOpener.getAppName(appContext, packageName), posId, null, 0, 0, 0, 2);
    }

    @Override
    public void resumeTaskWithMode(String url, boolean taskListenOn, boolean perAuth) {
        if (!ensureInitialized()) {
            return;
        }

        DownloadState state = DownloadDao.findTask(appContext, url, true);
        Uri uri = null;
        if (null != state) {
            uri = state.getUri();
        }
        if (uri != null) {
            downloadManager.resumeDownload(uri, false);
        }

        String packageName = null;
        if (null != state) {
            packageName = state.getFileKey();
        }
        AppDownloadReport report = new AppDownloadReport();
        report.syncReport(packageName, AppOpener.getAppName(appContext, packageName), url, null, 0, 0, 0, 3);
    }

    //取消任务
    @Override
    public void cancelTask(String remoteUrl) {
        if (!ensureInitialized()) {
            return;
        }

        downloadManager.deleteDownloadByUrl(remoteUrl);
    }

    /**
     * Null listeners are ignored; other listeners go straight to the manager and are not tracked
     * in this class.
     */
    public void addDownloadListener(GlobalListener listener) {
        if (ensureInitialized()) {
            if (null != listener) {
                downloadManager.addGlobalListener(listener);
            }
        }
    }

    public void removeDownloadListener(GlobalListener listener) {
        if (ensureInitialized()) {
            if (null != listener) {
                downloadManager.removeGlobalListener(listener);
            }
        }
    }

    /**
     * Removes the download record for the event's URI and reports; in handleDownloadActionFull
     * state 5, this runs before a fresh download starts.
     */
    public void installTask(AdEvent event, String posId) {
        if (null == event) {
            return;
        }
        if (!ensureInitialized()) {
            return;
        }

        Uri uri = event.getUri();
        downloadManager.deleteDownloadByUri(uri);
        String packageName = event.getPackageName();
        AppDownloadReport report = new AppDownloadReport();
        report.syncReport(packageName, AppOpener.getAppName(appContext, packageName), event.getPosId(), posId, 0, 0, 0, 4);
    }

    /**
     * Does nothing: listeners, maps and the manager registration all stay in place.
     */
    public void release() {

    }

    /**
     * Returns the live field list. Each task listener adds its callback once, and nothing in
     * this class removes entries.
     */
    public List<AdActionCallback> getTaskList() {
        return taskList;
    }

    /**
     * Thin public wrappers; the bookkeeping is done in addTaskListener/removeTaskListener and
     * addPackageListener/removePackageListener.
     */
    @Override
    public void registerTaskListener(AdTaskListener l) {
        if (!ensureInitialized()) {
            return;
        }
        addTaskListener(l);
    }

    @Override
    public void unregisterTaskListener(AdTaskListener l) {
        if (!ensureInitialized()) {
            return;
        }
        removeTaskListener(l);
    }

    public void registerPackageListener(String packageName, AdTaskListener l) {
        if (!ensureInitialized()) {
            return;
        }
        addPackageListener(packageName, l);
    }

    public void unregisterPackageListener(String packageName, AdTaskListener l) {
        if (!ensureInitialized()) {
            return;
        }
        removePackageListener(packageName, l);
    }


    /**
     * Builds and submits a resumable DownloadRequest, and returns silently on an empty URL or file
     * name. The extra JSON is built only when packageName is non-empty; otherwise the request has
     * a null extra, and DownloadMonitor skips it on completion.
     */
    private void startDownloadTask(String title, String remoteUrl, String fileName, String packageName, String iconUrl, int source, boolean forceResume, boolean showDialog, String ext2) {
        if (TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(fileName)) {
            return;
        }

        String extra = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put(PKG_NAME_KEY, packageName);
                obj.put(ICON_URL, iconUrl);
                obj.put(TITLE_KEY, title);
                // The same source value is written under both the source and page keys.
                obj.put(SOURCE_KEY, source);
                obj.put(PAGE_KEY, source);
                obj.put(FORCE_RESUME_KEY, forceResume);
                // user_op is fixed at 2 for every request built here.
                obj.put(USER_OP_KEY, VALUE_TWO);
                // ext2 holds the report JSON as a string, so DownloadMonitor has to parse twice:
                // once for the outer object and again for ext2.
                obj.put(EXT2_KEY, ext2);
                extra = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DownloadRequest request = new DownloadRequest(remoteUrl);
        request.setFileName(fileName);
        request.setShowNotify(showDialog);
        request.setResumable(true);
        request.setExtra(extra);
        // Submitted through the framework manager singleton directly, with a null second argument.
        com.cmcm.download.DownloadManager2.getInstance().addDownload(request, null);
    }

    /**
     * 任务监听器
     *
     * @param l
     */
    private void addTaskListener(final AdTaskListener l) {
    	// One callback and one event are reused for every change of every task. The callback
    	// is added to taskList only once. Registering the same listener twice
    	// adds two manager listeners, but only the first is kept in listenerMap.
    	if (l != null) {
	        // Because the same objects are handed over on every update, a listener that keeps the
	        // callback from one notification will find its fields changed after the next one.
	        final AdActionCallback callback = new AdActionCallback();
	        final AdEvent event = new AdEvent();
	        DownloadListener2 dl = new DownloadListener2() {
	
	            @Override
	            public void onTaskChanged(DownloadState state) {
	                // 转换信息
	                if (copyTaskInfo(state, event)) {
	                	// Reached for every non-null state, since copyTaskInfo fails only on null
	                	// input and event is never null here.
	                	callback.setEvent(event);
	                    l.onTaskReady(callback);
	                    if (null != taskList) {
	                        // Locks on the list itself, so the contains check and the add cannot
	                        // interleave with another wrapper's add.
	                        synchronized (taskList) {
	                            if (!taskList.contains(callback)) {
	                                taskList.add(callback);
	                            }
	                        }
	                    }
	                }
	            }
	
	        };
	
	        downloadManager.addTaskListener(dl);
	        if (null != listenerMap && !listenerMap.containsKey(l)) {
	            listenerMap.put(l, dl);
	        }
    	}

    }

    /**
     * 移除任务监听器
     *
     * @param l
     */
    private void removeTaskListener(AdTaskListener l) {
        // Detaches only the wrapper recorded in listenerMap; a listener that was never registered,
        // or null, is ignored.
        if (null != listenerMap && listenerMap.containsKey(l)) {
            DownloadListener2 dl = listenerMap.get(l);
            downloadManager.removeTaskListener(dl);
            listenerMap.remove(l);
        }
    }

    /**
     * Wraps the listener so that each filtered state for this package becomes a new
     * AdActionCallback; an empty package name or a null listener registers nothing.
     */
    private void addPackageListener(String packageName, final AdTaskListener l) {
        if (TextUtils.isEmpty(packageName) || l == null) {
            return;
        }
        DownloadListener3 dl = new DownloadListener3() {

            @Override
            public boolean onTaskChangedFiltered(DownloadState state) {
                // 转换信息
                AdActionCallback callback = new AdActionCallback();
                // A new callback on each update, unlike addTaskListener; for a null state,
                // fillTaskInfo leaves it empty and the listener still receives it.
                fillTaskInfo(state, callback);
                l.onTaskReady(callback);
                return false;
            }

        };

        downloadManager.addListener(packageName, dl);

        if (null != callbackMap) {
            callbackMap.put(packageName, dl);
        }

    }

    private void removePackageListener(String packageName, AdTaskListener l) {
        if (TextUtils.isEmpty(packageName) || l == null) {
            return;
        }
        // The wrapper is found by package name alone; the l argument is only checked for null.
        if (null != callbackMap && callbackMap.containsKey(packageName)) {
            DownloadListener3 dl = callbackMap.get(packageName);
            downloadManager.removeListener(packageName, dl);
        }
    }

    /**
     * Takes the text after the last slash: ".../files/game.apk" gives "game.apk", and a URL with
     * no slash gives the whole string (lastIndexOf -1 plus 1 is 0). A URL ending in "/" leaves an
     * empty name, so the fallback down_<millis>.apk, such as down_1700000000000.apk, is used.
     */
    private String buildFileName(String remoteUrl) {
        String fileName = null;
        if (!TextUtils.isEmpty(remoteUrl)) {
            fileName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        }

        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        } else {
            String prefix = "down_";
            long timeMS = System.currentTimeMillis();
            String suffix = ".apk";
            return String.valueOf(prefix + timeMS + suffix);
        }
    }

    /**
     * Prefers the given extra string; otherwise it takes the ext2 field from the callback's stored
     * extra JSON, and falls back to an empty string. getJsonString can return null there when ext2
     * is missing or the JSON does not parse.
     */
    private String buildExtraJson(AdActionCallback actionCallback, String adTaskExtra) {
        if (!TextUtils.isEmpty(adTaskExtra)) {
            return adTaskExtra;
        }
        if (null != actionCallback) {
            String extra = actionCallback.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                return getJsonString(extra, EXT2_KEY);
            }
        }
        return "";
    }

    // 从JSON中获取String数据
    public static String getJsonString(String jsonContext, String key) {
        if (TextUtils.isEmpty(jsonContext) || TextUtils.isEmpty(key)) {
            return null;
        }
        JSONObject obj;
        String value = null;
        try {
            obj = new JSONObject(jsonContext);
            value = obj.optString(key, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    // 从JSON中获取Int数据
    public static int getJsonInt(String jsonContext, String key, int defaultValue) {
        if (TextUtils.isEmpty(jsonContext) || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        JSONObject obj;
        int value = defaultValue;
        try {
            obj = new JSONObject(jsonContext);
            value = obj.optInt(key, defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Gathers the ad fields plus posId and the source string into the JSON that becomes ext2. hot
     * is stored as the string "1" or "0", and DownloadMonitor reads these same keys back on
     * completion.
     */
    private JSONObject buildReportJson(String posId, AdListener item, String from) {
        int sug_type = item.getSugType();
        String des = item.getDescription();
        int res_type = item.getResType();
        int is_ad = item.getIsAd();
        JSONObject obj = new JSONObject();
        try {
            obj.put("sug_type", sug_type);
            obj.put("res_type", res_type);
            obj.put("is_ad", is_ad);
            obj.put("des", des);
            obj.put("posid", posId);
            obj.put("rf", from);
            if (item.isHot()) {
                obj.put("hot", "1");
            } else {
                obj.put("hot", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 复制状态变更
     *
     * @param state
     * @param event
     * @return
     */
    public boolean copyTaskInfo(DownloadState state, AdEvent event) {
        if (state == null || event == null) {
            return false;
        }

        // 转换信息
        event.withUriProgress(state.getUri(), state.getLoadedBytes(), state.getTotalBytes());
        event.withErrorCode(state.getErrorCode());
        event.withUriAndPath(state.getUri(), state.getFilePath());
        event.setState(state.getState());
        event.withErrorCode(state.getErrorCode());
        event.setTitle(state.getTitle());
        event.setFileKey(state.getFileKey());
        event.setUrl(state.getUrl());
        event.setShowNotify(state.isShowNotify());
        event.enabled = state.enabled;
        event.retryCount = state.retryCount;
        event.message = state.message;
        return true;
    }

    /**
     * 填充状态信息
     *
     * @param state          下载系统的状态信息
     * @param actionCallback APP的状态信息
     * @return
     */
    private boolean fillTaskInfo(DownloadState state, AdActionCallback actionCallback) {
        if (null != state && actionCallback != null) {
            //转换类型,及各种属性进行填充
            AdEvent event = actionCallback.getEvent();
            if (event == null) {
                event = new AdEvent();
            }
            event.withUriProgress(state.getUri(), state.getLoadedBytes(), state.getTotalBytes());
            event.withErrorCode(state.getErrorCode()); 
            event.withUriAndPath(state.getUri(), state.getFilePath());
            event.setState(state.getState());
            event.withErrorCode(state.getErrorCode());
            event.setTitle(state.getTitle());
            event.setFileKey(state.getFileKey());
            event.setUrl(state.getUrl());
            actionCallback.setExtra(state.getExtra());
            event.setShowNotify(state.isShowNotify());
            actionCallback.setSpeedText(state.getSpeedText());
            event.enabled = state.enabled;
            event.retryCount = state.retryCount;
            event.message = state.message;
            // Needed for a newly created event; for a reused one it sets the same object again.
            actionCallback.setEvent(event);

            return true;
        }
        return false;
    }

    /**
     * Uses the item's image URL in the icon slot and an empty ext2. On completion,
     * DownloadMonitor's parse of that empty ext2 throws, the exception is caught, and its defaults
     * are used (position -1, empty posId).
     */
    @Override
    public void startDownloadWithUrl(AdListener item, String url, String fileName, boolean showDialog) {
        if (item == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return;
        }

        startDownloadTask(item.getTitle(), url, fileName, item.getPackageName(), item.getImageUrl(), 0, true, showDialog, "");
    }

    /**
     * Builds the single-task notification from the percent, speed text and title, and posts it
     * under id 3333 with the shared download intent; if the builder returns null, nothing is
     * posted.
     */
    private void showDownloadNotification(DownloadState state) {
        if (null == state) {
            return;
        }
        int progress = state.getPercent();
        String speedContent = state.getSpeedText();
        String title = state.getTitle();
        Notification nb = DownloadNotifier.buildProgressNotification(title, progress, speedContent);
        if (null != nb) {
            nb.contentIntent = NotificationHelper2.getDownloadPendingIntent();
            NotificationHelper2.notify(nb, 3333);
        }
    }

    /**
     * Posts one notification under id 4444 with the title count and the titles; an empty list
     * posts nothing, which after onTasksSnapshot leaves neither notification showing.
     */
    private void showBatchNotification(List<String> tasks) {
        if (null == tasks || tasks.isEmpty()) {
            return;
        }
        Notification nb = DownloadNotifier.buildMultiNotification(tasks.size(), tasks);
        if (null != nb) {
            nb.contentIntent = NotificationHelper2.getDownloadPendingIntent();
            NotificationHelper2.notify(nb, 4444);
        }

    }

    private void cancelNotification(int id) {
        NotificationHelper2.cancel(id);
    }

}
