/*
 * Lazily created singleton that queues a GiftAd's download on DownloadManager2 and turns the
 * engine's state callbacks into Listener calls. startDownload builds a resumable request that
 * shows a notification and is tagged with the ad's package name. Its DownloadListener3 forwards
 * state 2 as running, and states 3 and 5 as success and failed, detaching itself on those two.
 * restartDownload deletes the task for the URL before queuing it again, and installApk opens the
 * file only when the stored task for the URL is in state 3.
 */
package com.cmcm.stimulate.giftad;

import android.text.TextUtils;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadDao;
import com.cmcm.download.framework.DownloadListener3;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.download.task.DownloadState;
import com.cmcm.download.util.DownloadHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the apps of the gift page on the download engine and tells the page when a download
 * runs, ends or fails; installs a downloaded app.
 */
public class AppDownloadManager {

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppDownloadManager instance;

    public interface Listener {
        void success(GiftAd ad);

        void running(GiftAd ad);

        void failed(GiftAd ad);
    }

    /**
     * The unlocked check skips the lock after the first call; the locked check stops two racing
     * threads from each creating an instance.
     */
    public static AppDownloadManager getInstance() {
        if (instance == null) {
            synchronized (AppDownloadManager.class) {
                if (instance == null) {
                    instance = new AppDownloadManager();
                }
            }
        }
        return instance;
    }

    public void startDownload(final GiftAd ad, final Listener listener) {
        String url = ad.getDownloadUrl();
        // Ads without a download URL are dropped silently, and the listener is never called for
        // them.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadRequest request = new DownloadRequest(url);
        request.setFileName(DownloadHelper.getFileName(url));
        request.setResumable(true);
        request.setShowNotify(true);
        try {
            // The package name goes in the extra JSON under DownloadHelper.PKG_NAME_KEY; if
            // building that JSON fails, the request is still queued, without an extra.
            request.setExtra(new JSONObject().put(DownloadHelper.PKG_NAME_KEY, ad.getPackageName()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Taken before addDownload so the listener can later unregister itself from this task by
        // id.
        final String taskId = request.getTaskId();
        DownloadManager2.getInstance().addDownload(request, new DownloadListener3() {
            @Override
            public boolean onTaskChangedFiltered(DownloadState state) {
                // With no page listener there is nothing to forward, so it returns false; with one
                // it returns true for every state, ignored ones included.
                if (listener == null) {
                    return false;
                }
                // Only states 2, 3 and 5 are forwarded; any other state is passed over.
                switch (state.getState()) {
                    case 2:
                        listener.running(ad);
                        break;
                    case 3:
                        // The listener is detached from the finished task before the page is told,
                        // in both the success and the failure branch.
                        DownloadManager2.getInstance().removeListener(taskId, this);
                        listener.success(ad);
                        break;
                    case 5:
                        DownloadManager2.getInstance().removeListener(taskId, this);
                        listener.failed(ad);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Deletes the task for the ad's URL, then queues a fresh request for it with the new listener.
     */
    public void restartDownload(GiftAd ad, Listener listener) {
        cancelDownload(ad);
        startDownload(ad, listener);
    }

    public void cancelDownload(GiftAd ad) {
        DownloadManager2.getInstance().deleteDownloadByUrl(ad.getDownloadUrl());
    }

    public void installApk(GiftAd ad) {
        // The task is looked up by URL, and installing goes on only in state 3, the state
        // startDownload reports as success.
        DownloadState state = DownloadDao.findTask(null, ad.getDownloadUrl(), true);
        if (state == null || state.getState() != 3) {
            return;
        }
        // The stored file path goes to the engine's opener along with the ad's package name and
        // URL.
        DownloadManager2.openDownloadedFile(DownloadManager2.getInstance().getContext(), state.getFilePath(),
                ad.getPackageName(), ad.getDownloadUrl(), (byte) 0, (byte) 0);
    }
}
