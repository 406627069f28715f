package com.cm.olympic.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.ArraySet;

import com.cm.gags.common.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ActivityLauncher {

    /**
     * Pins the intent to the first browsable activity that has both a package and a class name,
     * after excluded packages are removed. If no entry has both names, the intent is started
     * unpinned. Returns false for a null intent, an empty or failed query, or a failed start.
     */
    public static boolean tryStartBrowser(final Intent openUrlIntent ) {
        if(openUrlIntent == null) {
            return false;
        }
        Context context = AppContext.getContext();

        List<ResolveInfo> browsableList = queryBrowsableActivities();
        if(browsableList == null || browsableList.size() == 0) {
            return false;
        }

        ComponentName cn = null;
        for(ResolveInfo resolveInfo : browsableList) {
            if(resolveInfo == null) {
                continue;
            }

            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if(activityInfo != null && !TextUtils.isEmpty(activityInfo.packageName) && !TextUtils.isEmpty(activityInfo.name)) {
                cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                break;
            }
        }

        try {
            if(cn != null) {
                openUrlIntent.setComponent(cn);
            }
            // If the context is not an Activity, the intent needs FLAG_ACTIVITY_NEW_TASK. Without
            // it startActivity throws and this method returns false.
            context.startActivity(openUrlIntent);
            return true;
        } catch (Exception e1) {
            return false;
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT. Returns null
     * if the query throws.
     */
    private static List<ResolveInfo> queryBrowsableActivities() {
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> resolveInfo = null;
        try {
            resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            removeExcludedApps(resolveInfo);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return resolveInfo;
    }

    /**
     * Removes entries in place, matching by plain prefix. For example, "com.taobao" also drops
     * "com.taobao.browser".
     */
    private static void removeExcludedApps(List<ResolveInfo> resolveInfoList) {
        if(resolveInfoList == null) {
            return;
        }

        // package name prefixes whose activities are not used to open URLs
        ArraySet<String> excludes = new ArraySet<>();
        excludes.add("com.taobao");
        excludes.add("com.xunlei");
        excludes.add("com.snda.wifilocating");
        excludes.add("com.sohu.newsclient");
        excludes.add("com.cleanmaster.security");
        excludes.add("com.cleanmaster.security_cn");

        List<ResolveInfo> rejects = new ArrayList<ResolveInfo>();
        for(ResolveInfo info : resolveInfoList) {
            ActivityInfo actInfo = info.activityInfo;
            if(actInfo == null) {
                continue;
            }
            String packageName = actInfo.packageName;
            for (String prefix : excludes) {
                // One entry can match several prefixes and be added more than once. removeAll
                // still removes it.
                if(packageName.startsWith(prefix)) {
                    rejects.add(info);
                }
            }
        }

        // Removal happens after the loop because removing inside a for-each would throw
        // ConcurrentModificationException.
        resolveInfoList.removeAll(rejects);
    }

}
