/*
 * Opens a URL in a browser activity, either through the shared BrowserLauncher or by trying
 * candidate activities one by one. tryOpenInAnyBrowser tries two candidate lists in turn: first
 * handlers whose package has matching preferred-activity entries (queryBrowsableActivities), then
 * every default-category browsable handler (queryBrowserActivities). Each candidate is started
 * through openInComponent, and the first one that starts is written into the caller's
 * ActivityLauncher. Both query paths drop packages by prefix in removeExcludedApps before any
 * candidate is tried.
 */
package com.cmcm.ad.utils.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.ad.data.common.intent.IntentChecker;
import com.cmcm.ad.data.dataProvider.collection.PackageNameList;
import com.cmcm.ad.utils.browser.launcher.ActivityLauncher;
import com.cmcm.ad.utils.browser.webview.CmInnerBrowser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrowserHelper {
    /**
     * Returns 0 when the context is null or the URL is empty; otherwise it hands the URL to
     * CmInnerBrowser.open and returns 2 once that call returns.
     */
    public static int openInCmBrowser(Context context, String url) {

        if (context == null || TextUtils.isEmpty(url)) {
            return 0;
        }

        CmInnerBrowser.open(context, url);

        ActivityLauncher activityLauncher = new ActivityLauncher();
        return 2;

    }

    /**
     * The result is whatever BrowserLauncher.openUrl returns: 0 when nothing was started, 5 for a
     * whitelisted browser, 6 for the first valid candidate.
     */
    public static int openUrlWithDefaults(Context context, String url) {
        ActivityLauncher activityLauncher = new ActivityLauncher();
        return openUrlWithLauncher(context, url, activityLauncher);
    }

    /**
     * Takes the same path as openUrlWithDefaults, so it returns the same codes.
     */
    public static int openUrlWithFlags(Context context, String url, String packageName, int enabledFlags) {
        ActivityLauncher activityLauncher = new ActivityLauncher();

        return openUrlWithLauncher(context, url, activityLauncher);
    }

    /**
     * The code comes from the lazily created BrowserLauncher singleton, so every caller shares its
     * lists and its last query result.
     */
    public static int openUrlWithLauncher(Context context, String url, ActivityLauncher activityLauncher) {

        BrowserLauncher browserLauncher = BrowserLauncher.getInstance();
        int i = browserLauncher.openUrl(context,url);
        return i;

    }

    /**
     * The intent names one fixed component and is started only if the package manager resolves it,
     * so a device without that component yields false.
     */
    public static boolean openInSystemBrowser(Context context, String url) {
        if(context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        boolean gotIt = canResolveIntent(context, intent);
        if(!gotIt) {
            return false;
        }

        context.startActivity(intent);
        return true;
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities whose filter includes CATEGORY_DEFAULT. Any
     * Exception or Error thrown during the lookup is reported as false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }

        boolean isValid = false;

        try {
            PackageManager pm = context.getPackageManager();
            ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(resolveInfo != null) {
                isValid = true;
            }
        } catch (Exception e) {
            isValid = false;
        } catch (Error e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * The preferred-activity list is tried before the full resolved list, and the launcher may be
     * null, in which case nothing is recorded.
     */
    public static boolean tryOpenInAnyBrowser(Context context, String url, ActivityLauncher laucher) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if( tryOpenInBrowsers(context, url, laucher)){
            return true;
        }

        if( tryOpenInResolved(context, url, laucher)){
            return true;
        }

        return false;
    }

    /**
     * The first candidate that openInComponent starts wins; a null or empty list yields false
     * without starting anything.
     */
    public static boolean tryOpenInBrowsers(Context context, String url, ActivityLauncher laucher){

        List<ResolveInfo> resolveInfos =  queryBrowsableActivities(context, url);

        if (null != resolveInfos && resolveInfos.size() > 0){

            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo != null && resolveInfo.activityInfo != null
                        && BrowserHelper.openInComponent(context, url, resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)) {
                    if (laucher != null) {
                        laucher.setPackageName(resolveInfo.activityInfo.packageName);
                        laucher.setActivityName(resolveInfo.activityInfo.name);

                    }
                    return true;
                }
            }


        }
        return false;

    }

    /**
     * Returns null for a null context or an empty URL. A handler is kept only if its package has a
     * preferred-activity filter with the BROWSABLE or DEFAULT category, and it is added once per
     * such filter. For example, a package with two matching filters appears twice.
     */
    public static ArrayList<ResolveInfo> queryBrowsableActivities(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }

        ArrayList<ResolveInfo> browserResolveInfos = new ArrayList<ResolveInfo>();

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        // Flags 0 means handlers are not limited to the default category here, unlike
        // queryBrowserActivities.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,0);
        BrowserHelper.removeExcludedApps(resolveInfos);

        ArrayList<ComponentName> prefActList = new ArrayList<ComponentName>();
        List<IntentFilter> intentList = new ArrayList<IntentFilter>();

        for (ResolveInfo info : resolveInfos) {
            if (info == null || info.activityInfo == null) {
                continue;
            }

            // The two lists are reused for each package and cleared first, so filters from the
            // previous package cannot make this one match.
            intentList.clear();
            prefActList.clear();
            pm.getPreferredActivities(intentList, prefActList, info.activityInfo.packageName);
            for (IntentFilter intentFilter : intentList) {
                if (intentFilter.hasCategory(Intent.CATEGORY_BROWSABLE)
                        || intentFilter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                    browserResolveInfos.add(info);
                }
            }
        }

        return browserResolveInfos;
    }

    /**
     * Fallback used after tryOpenInBrowsers fails. It walks all default-category handlers in the
     * order the package manager returned them.
     */
    public static boolean tryOpenInResolved(Context context, String url, ActivityLauncher laucher){

        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        List<ResolveInfo> resolveInfos = queryBrowserActivities( context,  url);

        if (resolveInfos == null ||resolveInfos.size() == 0) {
            return false;
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            if(resolveInfo != null && resolveInfo.activityInfo != null ){
                if (BrowserHelper.openInComponent(context, url, resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)) {
                    if (laucher != null) {
                        laucher.setPackageName(resolveInfo.activityInfo.packageName);
                        laucher.setActivityName(resolveInfo.activityInfo.name);
                    }
                    return true;
                }
            }
        }
        return false;

    }

    public static List<ResolveInfo> queryBrowserActivities(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);

        // Filtering happens in place, so the returned list is the package manager's own list minus
        // the excluded packages.
        BrowserHelper.removeExcludedApps(resolveInfos);
        return resolveInfos;
    }

    /**
     * Matching is by prefix, not equality. For example, an entry "a.b" removes both "a.b.c" and
     * "a.bx".
     */
    private static void removeExcludedApps(List<ResolveInfo> resolveInfos){
        if (resolveInfos == null){
            return ;
        }

        PackageNameList<String> excludeApps = new PackageNameList<String>();
        excludeApps.add("com.taobao");
        excludeApps.add("com.xunlei");
        excludeApps.add("com.snda.wifilocating");
        excludeApps.add("com.sohu.newsclient");
        excludeApps.add("com.cleanmaster.security");
        excludeApps.add("com.cleanmaster.security_cn");
        excludeApps.add("com.baidu.appsearch");
        excludeApps.add("com.baidu.searchbox");

        List<ResolveInfo> delList = new ArrayList<ResolveInfo>();

        for (ResolveInfo resolveInfo: resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if ((activityInfo != null)) {
                String packageName = activityInfo.packageName;
                // match by package name prefix, not by equality
                for (String string : excludeApps) {
                    if (packageName.startsWith(string)) {
                        // A package that matches two prefixes is added to delList twice; removeAll
                        // still removes it once from the source.
                        delList.add(resolveInfo);
                    }
                }
            }
        }
        // Removal happens after the loop because removing during the for-each walk would throw
        // ConcurrentModificationException.
        resolveInfos.removeAll(delList);
    }

    /**
     * Fails fast on a missing URL, package or activity name. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start the browser, and the result is whatever
     * IntentChecker.safeStartActivity reports.
     */
    public static boolean openInComponent(Context context, String url, String packageName, String activityName) {
        if(context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
            return false;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        if(uri == null){
            return false;
        }
        intent.setData(uri);
        intent.setClassName(packageName,activityName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return IntentChecker.safeStartActivity(context,intent);
    }

    /**
     * The first entry is kept because it matches itself. For example, priorities [0, 0, -1] with
     * equal isDefault keep the first two entries.
     */
    public static List<ResolveInfo> queryDefaultBrowsers (Context context, String url) {

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);

        if(resolveInfos != null && resolveInfos.size() > 0) {
            // keep only entries with the same priority and isDefault as the first one
            ResolveInfo info = resolveInfos.get(0);
            Iterator<ResolveInfo> iterator = resolveInfos.iterator();
            while (iterator.hasNext()) {
                ResolveInfo ri = iterator.next();
                if(info.priority != ri.priority || info.isDefault != ri.isDefault) {
                    iterator.remove();
                }
            }
        }
        return resolveInfos;
    }

    /**
     * Starts a fixed activity class inside this app's own package in a new task. Any exception
     * from the start is swallowed, so a missing class does not propagate.
     */
    public static void startStubActivity(Context context, String url) {

        if(context == null) {
            return;
        }

        try {

            Intent intent = new Intent();
            intent.setClassName(context, "com.cm.plugin.stub.ActivityStubOnMainProcessStandard1");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } catch (Exception e) {

        }
    }
}
