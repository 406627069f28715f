/*
 * Keeps the current list of GiftAd objects and answers questions about them by comparing each ad's
 * integer state with fixed values such as 2, 3, 5, 8 and 9. The list is replaced as a whole by
 * addAds and read by the other methods in place. downloadGiftAd picks an action from an ad's
 * state: it cancels, restarts or starts a download through AppDownloadManager, or launches the app
 * if it is already installed. The static helpers parse a JSON array into GiftAd objects, set each
 * ad's state from whether its package is installed, and drop ads that have no package name.
 */
package com.cmcm.stimulate.giftad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.utils.AppOpener;
import com.cmcm.cmnews.commonlibrary.DebugLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftAdHelper {
    public static final String TAG = "GiftAdHelper";
    /**
     * Only the list's initial capacity; addAds does not cap how many ads are stored.
     */
    private static final int ADS_MAX = 40;
    /**
     * Holds the runnable that downloadGiftAd most recently handed to a new thread; each start
     * overwrites it.
     */
    private Runnable mDownloadRunnable;
    private List<GiftAd> mAds;

    public GiftAdHelper() {
        mAds = new ArrayList<>(ADS_MAX);
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes are seen by every other
     * method here.
     */
    public List<GiftAd> getAds() {
        return mAds;
    }

    /**
     * Returns true as soon as any ad is in state 8; a null or empty list gives false.
     */
    public boolean hasTask4CashNotRcv() {
        if (mAds == null || mAds.size() == 0) {
            return false;
        }

        for (GiftAd item : mAds) {
            if (item.getAdState() == 8) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as hasTask4CashNotRcv, but looks for state 2.
     */
    public boolean hasTask4Downloading() {
        if (mAds == null || mAds.size() == 0) {
            return false;
        }

        for (GiftAd item : mAds) {
            if (item.getAdState() == 2) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks for an ad in state 2 whose package differs from pkgName, and ads with a null package
     * count as different. An empty pkgName gives false.
     */
    public boolean hasOtherTask4Downloading(String pkgName) {
        if (mAds == null || mAds.size() == 0 || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        for (GiftAd item : mAds) {
            if (!pkgName.equals(item.getPackageName())) {
                if (item.getAdState() == 2) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Passes each ad in state 2 to cancelDownloadGiftAd, which skips ads that have no download
     * URL.
     */
    public void cancelAllDownloadingTask() {
        if (mAds == null || mAds.size() == 0) {
            return;
        }
        for (GiftAd item : mAds) {
            if (item.getAdState() == 2) {
                cancelDownloadGiftAd(item);
            }
        }

    }

    /**
     * Replaces the whole list with the given ads. A null or empty argument leaves the current ads
     * in place instead of clearing them, so use clearAllAds to empty the list.
     */
    public void addAds(List<GiftAd> ads) {
        if (mAds == null || ads == null || ads.size() == 0) {
            return;
        }
        mAds.clear();
        mAds.addAll(ads);
    }

    public void clearAllAds() {
        if (mAds == null) {
            return;
        }
        mAds.clear();
    }


    /**
     * giftAd must not be null. Without a download URL there is nothing to cancel, so
     * AppDownloadManager is not called.
     */
    public void cancelDownloadGiftAd(GiftAd giftAd) {

        if (TextUtils.isEmpty(giftAd.getDownloadUrl())) {
            return;
        }


        AppDownloadManager.getInstance().cancelDownload(giftAd);
    }


    /**
     * No URL or state 3 does nothing, state 2 cancels, and state 9 restarts the download. Any
     * other state opens the app if it is installed, or else starts a fresh download. Restart and
     * start each run on a new thread, and the listener is passed on to AppDownloadManager.
     */
    public void downloadGiftAd(GiftAd giftAd,
            AppDownloadManager.Listener listener) {
        DebugLog.logDebug("dev", "giftAd.getDownloadUrl():::::::::::::" + giftAd.getDownloadUrl());

        if (TextUtils.isEmpty(giftAd.getDownloadUrl())) {
            return;
        }

        DebugLog.logDebug("dev", "giftAd.getAdState():::::::::::::" + giftAd.getAdState());


        if (giftAd.getAdState() == 3) {
            return;
        } else if (giftAd.getAdState() == 2) {
            // a click on a running download cancels it
            cancelDownloadGiftAd(giftAd);
        } else if (giftAd.getAdState() == 9) {
            mDownloadRunnable = new RestartDownloadRunnable(giftAd, listener);
            new Thread(mDownloadRunnable).start();
        } else {
            // Installation is checked at click time, so an app installed after the list was loaded
            // is launched rather than downloaded again.
            if (AppOpener.isAppInstalled(
                    ServiceLocator.getAdSdk().getHostInfo().getContext(),
                    giftAd.getPackageName())) {
                AppOpener.launchApp(
                        ServiceLocator.getAdSdk().getHostInfo().getContext(),
                        giftAd.getPackageName());
            } else {
                mDownloadRunnable = new DownloadRunnable(giftAd, listener);
                new Thread(mDownloadRunnable).start();
            }

        }

    }

    /**
     * Returns the first ad whose package equals pkgName, or null for an empty list, an empty name
     * or no match.
     */
    public GiftAd getAdByPkgName(String pkgName) {
        if (mAds == null || mAds.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        for (GiftAd item : mAds) {
            if (pkgName.equals(item.getPackageName())) {
                return item;
            }
        }

        return null;
    }

    /**
     * True for any network state other than 0 and 1, as InternetUtil reports it.
     */
    public boolean isNeedPopupAlertDlg(Context context) {
        int networkType = InternetUtil.getNetworkState(context);

        return networkType != 0
                && networkType != 1;
    }

    /**
     * True only when all four checks pass: the ad has a package, its app is not installed, its
     * state is not 3, 5 or 2, and some other ad is in state 2. For example, ad A in state 0 while
     * ad B is in state 2 gives true; if B were in state 8 it gives false.
     */
    public boolean isNeedPopupMoreToast(GiftAd giftAd) {
        if (giftAd == null || TextUtils.isEmpty(giftAd.getPackageName())) {
            return false;
        }
        if (AppOpener.isAppInstalled(
                ServiceLocator.getAdSdk().getHostInfo().getContext(), giftAd.getPackageName())) {
            return false;
        }

        if (giftAd.getAdState() == 3
                || giftAd.getAdState() == 5
                || giftAd.getAdState() == 2) {
            return false;
        }

        if (!hasOtherTask4Downloading(giftAd.getPackageName())) {
            return false;
        }

        return true;
    }

    /**
     * Expects a JSON array of GiftAd objects. Gson returns null for a null or empty string and
     * throws JsonSyntaxException on malformed JSON. The anonymous TypeToken subclass keeps the
     * List<GiftAd> element type, which erasure would otherwise lose.
     */
    public static ArrayList<GiftAd> getGiftAdsFromJsonString(String response) {
        Gson gson = new Gson();
        ArrayList<GiftAd> ads = gson.fromJson(response, new TypeToken<List<GiftAd>>() {
        }.getType());

        return ads;

    }

    /**
     * Returns null for a null or empty input. Every input ad first has its state reset by
     * addInstalledStatus, which changes the passed objects themselves. Only ads with a non-empty
     * package name are then copied to the new list.
     */
    public static List<GiftAd> adToGiftAds(List<GiftAd> ads) {
        if (ads == null || ads.size() == 0) {
            return null;
        }

        addInstalledStatus(ads);

        List<GiftAd> giftAds = new ArrayList<GiftAd>(ads.size());
        for (GiftAd item : ads) {
            if (TextUtils.isEmpty(item.getPackageName())) {
                continue;
            }
            giftAds.add(item);
        }

        return giftAds;
    }

    /**
     * Overwrites the state of every non-null ad with 5 if its package is installed and 0
     * otherwise, replacing whatever state it had before.
     */
    private static void addInstalledStatus(List<GiftAd> list) {
        if (list == null) {
            return;
        }
        //如果已经安装过，更新广告状态
        Map<String, PackageInfo> installedPackeges = new HashMap<String, PackageInfo>();
        // Installed packages are read once into a map keyed by package name, so each ad costs one
        // hash lookup. An ad with a null package finds nothing and gets state 0.
        List<PackageInfo> allPackeges = ServiceLocator.getAdSdk().getHostInfo().getContext()
                .getPackageManager().getInstalledPackages(0);
        if (allPackeges != null) {
            for (int i = 0; i < allPackeges.size(); i++) {
                PackageInfo packageInfo = allPackeges.get(i);
                installedPackeges.put(packageInfo.packageName, packageInfo);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            GiftAd giftAd = list.get(i);

            if (giftAd == null) {
                continue;
            }

            PackageInfo pi = installedPackeges.get(giftAd.getPackageName());
            if (pi != null) {
                //已安装
                giftAd.setAdState(5);
            } else {
                giftAd.setAdState(0);
            }
        }
    }


    /**
     * Starts a fresh download for the captured ad and listener on the thread that downloadGiftAd
     * creates.
     */
    private static class DownloadRunnable implements Runnable {
        GiftAd mGiftAd;
        AppDownloadManager.Listener mListener;

        public DownloadRunnable(GiftAd giftAd,
                AppDownloadManager.Listener listener) {
            this.mGiftAd = giftAd;
            this.mListener = listener;
        }

        public void run() {
            AppDownloadManager.getInstance().startDownload(mGiftAd,
                    mListener);
        }
    }

    /**
     * Same as DownloadRunnable, but calls restartDownload; downloadGiftAd uses it for ads in state
     * 9.
     */
    private static class RestartDownloadRunnable implements Runnable {
        GiftAd mGiftAd;
        AppDownloadManager.Listener mListener;

        public RestartDownloadRunnable(GiftAd giftAd,
                AppDownloadManager.Listener listener) {
            this.mGiftAd = giftAd;
            this.mListener = listener;
        }

        public void run() {
            AppDownloadManager.getInstance().restartDownload(mGiftAd,
                    mListener);
        }
    }

}
