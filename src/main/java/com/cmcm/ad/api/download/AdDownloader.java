/*
 * Interface for the ad-app download service. It looks up task state as AdActionCallback by URL, by
 * package or from the local record, and starts, resumes and cancels tasks. Registered
 * AdTaskListeners are told of task state.
 */
package com.cmcm.ad.api.download;

import android.content.Context;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.download.task.AdActionCallback;
import com.cmcm.ad.api.info.AdInfo;

import java.util.List;

/**
 * Downloads the apps that ads offer (CmsDownloadHelper).
 */
public interface AdDownloader {
    AdActionCallback getTaskInfo(String remoteUrl);

    AdActionCallback getTaskInfoByPackage(Context context, String pkgName);

    AdActionCallback getLocalTaskInfo(String pkgName);

    List<AdActionCallback> getApkTasks();

    /**
     * handleDownloadActionFull takes these same arguments plus forceResume and perAuth.
     */
    void handleDownloadAction(AdActionCallback actionCallback, String posId, AdListener adItem, String from, boolean showDialog, boolean taskListenerOn);

    void handleDownloadActionFull(AdActionCallback actionCallback, String posId, AdListener adItem, String from, boolean showDialog, boolean taskListenerOn, boolean forceResume,
                                  boolean perAuth);

    <T extends AdInfo> void showTipDialog(String posId, T adInfo, String from, boolean isTipOpen);

    void resumeTask(String url, boolean taskListenOn);

    /**
     * resumeTask's arguments plus perAuth.
     */
    void resumeTaskWithMode(String url, boolean taskListenOn, boolean perAuth);

    void cancelTask(String remoteUrl);

    /**
     * Listeners receive onTaskReady and stay registered until unregisterTaskListener is called
     * with the same listener.
     */
    void registerTaskListener(AdTaskListener l);

    void unregisterTaskListener(AdTaskListener l);

    void startDownloadWithUrl(AdListener item, String url, String fileName, boolean showDialog);
}
