/*
 * Picks one browser activity for a URL and starts it. A whitelist and a blacklist are each seeded
 * with built-in package names and extended at construction from a comma-separated cloud config
 * value. getInstance builds one shared instance on first use. openUrl refills resolveInfos through
 * queryBrowsers, then filterBlackListed removes exact blacklist matches, and finally it starts the
 * first whitelisted candidate, or else the first candidate with both names set.
 */
package com.cmcm.ad.utils.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrowserLauncher {

    /**
     * Matched by exact package name in filterBlackListed, unlike the prefix match in
     * BrowserHelper.
     */
    private ArrayList<String> blackList = new ArrayList<String>();

    /**
     * Membership is what matters, not position: openUrl walks candidates in query order and stops
     * at the first one whose package is in this list.
     */
    private ArrayList<String> whiteList = new ArrayList<String>();
    /**
     * Holds the candidates from the latest openUrl call. It is cleared and refilled on each call
     * and then filtered in place.
     */
    private ArrayList<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();

    /**
     * Held while items are added to the two lists during loading.
     */
    private Object lock = new Object();

    private static BrowserLauncher sInstance = null;

    public BrowserLauncher() {
        loadWhiteList();
        loadBlackList();
    }

    private void loadWhiteList() {
        synchronized (this.lock) {
            this.whiteList.add("com.android.browser");
            this.whiteList.add("com.sec.android.app.sbrowser");
            this.whiteList.add("com.vivo.browser");
            this.whiteList.add("com.lenovo.browser");
        }

        DebugLog.logDetail("ROM_DEBUG", "default white list is " + this.whiteList.toString());

        // The cloud value is split on commas without trimming. For example, "a.b, c.d" adds "a.b"
        // and " c.d" with its leading space, which no package name will equal. Empty items (as in
        // "a,,b") and items already present are skipped.
        String string = ServiceLocator.getAdSdk().getAdTaskRunner().getCloudConfigString(2, CLOUD_MODULE_NAME, WHITE_LIST_KEY, "");
        if (TextUtils.isEmpty(string)) {
            return;
        }

        String[] array = string.split(",");
        if (array != null) {
            for (String str : array) {
                if(!TextUtils.isEmpty(str)) {
                    synchronized (this.lock) {
                        if(!this.whiteList.contains(str)) {
                            this.whiteList.add(str);
                        }
                    }
                }
            }
        }

        DebugLog.logDetail("ROM_DEBUG", "after read cloud, final white list is " + this.whiteList.toString());

    }

    private void loadBlackList() {
        synchronized (this.lock) {
            this.blackList.add("com.taobao.taobao");
            this.blackList.add("com.xunlei");
            this.blackList.add("com.snda.wifilocating");
            this.blackList.add("com.sohu.newsclient");
            this.blackList.add("com.cleanmaster.security");
            this.blackList.add("com.cleanmaster.security_cn");
            this.blackList.add("com.baidu.appsearch");
            this.blackList.add("com.baidu.searchbox");
            this.blackList.add("cn.etouch.ecalendar");
            this.blackList.add("com.baidu.video");
        }

        DebugLog.logDetail("ROM_DEBUG", "default black list is " + this.blackList.toString());

        // Same parsing as the whitelist, using the black_list key.
        String string = ServiceLocator.getAdSdk().getAdTaskRunner().getCloudConfigString(2, CLOUD_MODULE_NAME, BLACK_LIST_KEY, "");
        if (TextUtils.isEmpty(string)) {
            return;
        }

        String[] array = string.split(",");
        if (array != null) {
            for (String str : array) {
                if(!TextUtils.isEmpty(str)) {
                    synchronized (this.lock) {
                        if(!this.blackList.contains(str)) {
                            this.blackList.add(str);
                        }
                    }
                }
            }
        }

        DebugLog.logDetail("ROM_DEBUG", "after read cloud, final mBlackList list is " + this.blackList.toString());

    }


    /**
     * The second null check inside the synchronized block keeps two threads that both passed the
     * first check from building two instances. The lists are read from cloud config once, when
     * that instance is built.
     */
    public static BrowserLauncher getInstance() {
        if(null != sInstance) {
            return sInstance;
        }

        synchronized (BrowserLauncher.class) {
            if (null != sInstance) {
                return sInstance;
            }

            sInstance = new BrowserLauncher();
        }

        return sInstance;
    }

    /**
     * Returns 0 on bad input or when no usable candidate remains, 5 when a whitelisted browser was
     * started, and 6 when the first valid candidate was started.
     */
    public int openUrl(Context context, String url) {

        if (null == context || TextUtils.isEmpty(url)) {
            DebugLog.log("ROM_DEBUG", "CmBrowserList [realOpenUrl] context or url is null");
            return 0;
        }

        // Querying must come before filtering, and both before the scan, because the scan reads
        // the filtered shared list.
        queryBrowsers(context, url);
        filterBlackListed(this.resolveInfos);

        String whiteListPkgName = "";
        String whiteListActName = "";

        String defaultPkgName = "";
        String defaultActName = "";
        for (ResolveInfo resolveInfo : this.resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if(null == activityInfo) {
                continue;
            }

            String pkgName = activityInfo.packageName;
            String actName = activityInfo.name;

            if(TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(actName)) {
                continue;
            }

            // Only the first candidate with both names non-empty becomes the default; later ones
            // never replace it.
            if(TextUtils.isEmpty(defaultPkgName) || TextUtils.isEmpty(defaultActName)) {
                defaultPkgName = pkgName;
                defaultActName = actName;
            }

            if (this.whiteList.contains(pkgName)) {
                whiteListPkgName = pkgName;
                whiteListActName = actName;
                // Stopping here means an earlier whitelisted candidate wins. For candidates [X, W]
                // with only W whitelisted, the default is X but W is started and 5 is returned.
                break;
            }
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));

        // Starting an activity from a non-activity context needs a new task.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if(!TextUtils.isEmpty(whiteListPkgName) && !TextUtils.isEmpty(whiteListActName)) {
            intent.setClassName(whiteListPkgName, whiteListActName);
            context.startActivity(intent);
            DebugLog.log("ROM_DEBUG", "CmBrowserList [realOpenUrl] find browser from white list , pkg is " + whiteListPkgName);
            return 5;
        } else if(!TextUtils.isEmpty(defaultPkgName) && !TextUtils.isEmpty(defaultActName)) {
            intent.setClassName(defaultPkgName, defaultActName);
            context.startActivity(intent);
            DebugLog.log("ROM_DEBUG", "CmBrowserList [realOpenUrl] find browser from mResolveInfos first valid child , pkg is " + defaultPkgName);
            return 6;
        }

        DebugLog.log("ROM_DEBUG", "CmBrowserList [realOpenUrl] not find valid browser");
        return 0;
    }

    private static final int CLOUD_CONFIG_TYPE = 2;
    private static final String CLOUD_MODULE_NAME = "cm_open_browser";
    private static final String BLACK_LIST_KEY = "black_list";
    private static final String WHITE_LIST_KEY = "white_list";

    /**
     * Previous results are cleared first. If the query throws, the stack trace is printed and the
     * list keeps whatever was added before the failure.
     */
    private void queryBrowsers(Context context, String url) {
        this.resolveInfos.clear();

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse(url));
        int version = Build.VERSION.SDK_INT;

        try {
            // The query flag changes at SDK level 23.
            int flag = (version >= 23) ? 0x00020000 : 0x00010000;

            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, flag);
            if(null != list) {
                for(ResolveInfo info : list) {
                    if(null == info) {
                        continue;
                    }

                    this.resolveInfos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null entries and entries without a package are left in place. queryBrowsers never adds null
     * entries, so the openUrl scan does not meet them. Iterator.remove lets entries be dropped
     * while walking the list.
     */
    private void filterBlackListed(List<ResolveInfo> resolveInfos) {

        Iterator<ResolveInfo> iterator = resolveInfos.iterator();
        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            if(null == resolveInfo) {
                continue;
            }

            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if(null == activityInfo) {
                continue;
            }

            String pkgName = activityInfo.packageName;
            if(TextUtils.isEmpty(pkgName)) {
                continue;
            }

            if(this.blackList.contains(pkgName)) {
                iterator.remove();
            }
        }
    }

}
