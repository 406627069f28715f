/*
 * Builds the parameter map shared by the reward-task requests from the package version code, the
 * stored account, the channel, the Android id and a fixed business id. A new HashMap is built on
 * every call, so callers may add their own keys to it.
 */
package com.cmcm.stimulate.video.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stimulate.giftad.AppChannel;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The common parameters of the shop server's reward-task requests (the keys TypeEarnDoubleCoinModel sends).
 */
final class RewardTaskParams {
    private static final String BUSINESS_ID = "280663289";

    private RewardTaskParams() {
    }

    static Map<String, Object> common(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, the version stays an empty string and the request still
            // goes out.
            version = Integer.toString(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserInfoBean user = AccountStorage.getInstance(context).getUserInfo();
        Map<String, Object> map = new HashMap<>();
        // With no stored user, the app token is sent as an empty string.
        map.put("app_token", user == null ? "" : user.getAccessToken());
        map.put("apkversion", version);
        // String.valueOf turns a null channel or Android id into the text "null" instead of
        // leaving the key out.
        map.put("apkchannel", String.valueOf(AppChannel.getChannel(context)));
        map.put("xaid", String.valueOf(AppEnvUtils.getAndroidId()));
        map.put("businessid", BUSINESS_ID);
        map.put("device_token", AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context));
        return map;
    }
}
