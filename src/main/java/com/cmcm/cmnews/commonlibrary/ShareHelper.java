/*
 * Umeng-based sharing. initUmengAndPlatforms configures the Umeng SDK and the WeChat and QQ
 * platform keys. shareWithCallback opens Umeng's share board for QQ, WeChat and WeChat Moments
 * with the given text, and shareToQq is a direct Intent path into the QQ app. The board's callback
 * forwards each event to the caller's listener, except that a QQ error is rerouted to shareToQq
 * instead of reaching the listener.
 */
package com.cmcm.cmnews.commonlibrary;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 功能: 友盟分享
 */
public class ShareHelper {
    public static void initUmengAndPlatforms(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "umeng", 1, "");
        UMConfigure.setLogEnabled(true);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public static void shareWithCallback(Activity activity, String text, UMShareListener listener) {
        // Wraps the caller's listener so it may be null: each forwarding callback checks it before
        // calling through.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        if (listener != null) {
                            listener.onStart(platform);
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        if (listener != null) {
                            listener.onResult(platform);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // A QQ failure falls back to the direct Intent share and the listener
                        // never receives onError for QQ; if QQ is not installed, the user only
                        // sees the toast from shareToQq.
                        if (platform == SHARE_MEDIA.QQ) {
                            shareToQq(activity, text);
                        } else if (listener != null) {
                            listener.onError(platform, t);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (listener != null) {
                            listener.onCancel(platform);
                        }
                    }
                })
                .withText(text)
                .open();

    }


    /**
     * 分享到QQ
     */
    public static void shareToQq(Context context, String shareText) {
        if (isQqInstalled(context)) {
            // Plain-text ACTION_SEND aimed at one explicit QQ activity; FLAG_ACTIVITY_NEW_TASK
            // lets a non-Activity context start it.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName componentName = new ComponentName(
                    "com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(componentName);

            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您需要安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isQqInstalled(Context context) {
        // Linear scan over every installed package for an exact package-name match; flag 0 asks
        // for no extra package details.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pkgName = packageInfos.get(i).packageName;
                if (pkgName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
