/*
 * Reports app download and install steps to the table "<product>_app_download_mainprocess".
 * syncReport is the entry point that fills a row: it posts a task to BackgroundHandlerThread,
 * where fillFields writes every column and report() sends the row. The position id is kept per
 * package in DownloadPrefs. An ACTION_1 event stores the ad id under the package name, later
 * events read it back, and an ACTION_7 event removes the entry after its own row has been filled.
 */
package com.cmcm.ad.report2;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.downloader.DownloadPrefs;
import com.cmcm.download.util.BackgroundHandlerThread;
import com.cmcm.download.util.NetworkUtils;

/**
 * 下载导流app上报
 */
public class AppDownloadReport extends ReportBase {
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;
    public static final int ACTION_6 = 6;
    public static final int ACTION_7 = 7;
    public static final int ACTION_8 = 8;
    public static final int ACTION_10 = 10;
    public static final int ACTION_11 = 11;
    public static final int ACTION_12 = 12;

    public static final int NET_STATE_0 = 0;
    public static final int NET_STATE_1 = 1;
    public static final int NET_STATE_2 = 2;
    public static final int NET_STATE_3 = 3;
    public static final int NET_STATE_4 = 4;

    public AppDownloadReport() {
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_app_download_mainprocess");
        setForceReportEnabled();
        resetDefaults();
    }

    /**
     * setPosId(null) here ends up as posid 0, because setPosId maps empty input to 0.
     */
    protected void resetDefaults() {
        setPackageName("")
        .setAppName("")
        .setAction(0)
        .setNetState(0)
        .setPosId(null)
        .setAppVer(0)
        .setAppSize(0L)
        .setInstallType(0);
    }

    private AppDownloadReport setPackageName(String packageName) {
        set("package_name", packageName);
        return this;
    }
    private AppDownloadReport setAppName(String appName) {
        set("app_name", appName);
        return this;
    }
    public AppDownloadReport setAction(int action) {
        set("action", action);
        return this;
    }

    private AppDownloadReport setNetState(int netState) {
        set("netstate", netState);
        return this;
    }

    /**
     * Stores posid as an integer. Null, empty or non-numeric text all become 0; for example "1234"
     * gives 1234 and "12ab" gives 0.
     */
    private AppDownloadReport setPosId(String posId) {
        if (TextUtils.isEmpty(posId)) {
            set("posid", 0);
        } else {
            try {
                set("posid", Integer.valueOf(posId));
            } catch (NumberFormatException e) {
                set("posid", 0);
            }
        }
        return this;
    }

    private AppDownloadReport setAppVer(int appVer) {
        set("appver", appVer);
        return this;
    }

    private AppDownloadReport setAppSize(long appSize) {
        set("appsize", appSize);
        return this;
    }

    private AppDownloadReport setInstallType(int installType) {
        set("install_type", installType);
        return this;
    }

    private AppDownloadReport setUptime() {
        set("uptime2", String.valueOf(System.currentTimeMillis() / 1000));
        return this;
    }

    /**
     * Returns the NetworkUtils network type, with 0 replaced by 64, so a filled row never has
     * netstate 0.
     */
    private int resolveVersionCode() {
        int networkState = NetworkUtils.getNetworkType(ServiceLocator.getAdSdk().getHostInfo().getContext());
        return (networkState == 0) ? 64 : networkState;
    }

    private AppDownloadReport fillFields(final String packageName, final String appName,
                                         String curd, String adId, final int appVer,
                                         final long appSize, final int installType, final int action) {
        // This runs first so posid comes from the stored prefs. For an empty packageName it
        // returns early and posid keeps its earlier value.
        resolveDownloadInfo(packageName, curd, adId, action);

        // A null name keeps the value already in the row (blank on a new object) instead of
        // writing null.
        if (null != packageName) {
            setPackageName(packageName);
        }
        if (null != appName) {
            setAppName(appName);
        }
        setAppVer(appVer);
        setAppSize(appSize);
        setInstallType(installType);

        setAction(action);
        setNetState(resolveVersionCode());
        setUptime();
        return this;
    }

    /**
     * For ACTION_1 it saves adId under the package (null is saved as ""). For any other action it
     * reads the saved value back. A package that was never saved reads as null, which setPosId
     * turns into 0.
     */
    private void resolveDownloadInfo(String packageName, String curd, String adId, int action) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String posId = adId;
        if (action == ACTION_1) {
            if (posId == null) {
                posId = "";
            }
            DownloadPrefs.getInstance().putString2(packageName, posId);
        } else {
            posId = DownloadPrefs.getInstance().getString(packageName, null);
        }

        setPosId(posId);
    }

    public void syncReport(final String packageName, final String appName, String curd,
                           String adId, final int appVer, final long appSize,
                           final int installType, final int action) {
        Log.d("AppDownloadReport", "syncReport: ++++++++++++++++++++++++++++++++++++++ "+action);
        // All prefs access, row filling and sending happen on the background handler thread, not
        // on the caller's thread.
        BackgroundHandlerThread.post(new Runnable() {
            public void run() {
                AppDownloadReport.this.fillFields(packageName, appName, curd, adId, appVer, appSize, installType, action);
                // The stored id is removed only after fillFields has read it for this row.
                // Removing it first would make the ACTION_7 row report posid 0.
                if (action == ACTION_7 && DownloadPrefs.getInstance().contains(packageName, false)) {
                    DownloadPrefs.getInstance().remove2(packageName);
                }
                AppDownloadReport.this.report();
            }
        });
    }
}
