/*
 * Static facade over the login SDK. init2 configures LoginSDK with the fixed app id, flag and
 * secret plus an Infoc reporter. Login state comes from the UserInfoBean in AccountStorage, while
 * tokens, statuses, invite code and the first-enter flag are read and written through
 * AppSaveAccountInfoUtils. isLoggedIn, getNickName and getAccessToken all hinge on whether
 * AccountStorage returns a non-null UserInfoBean, so the choice between device token and phone
 * token follows that same check.
 */
package com.cmcm.cmnews.commonlibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.report.infoc.LoginInfocReporter;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.view.DialogFactory;

/**
 * 功能:  登录
 */
public class LoginHelper {

    private static final int DEFAULT_FLAG = 0;
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    public static void init2(Context context, LoginInfocReporter infocReporter) {
        LoginSDK.getInstance().init(context, APP_ID, DEFAULT_FLAG, APP_SECRET, infocReporter);
    }

    /**
     * Logged in means only that AccountStorage currently returns a non-null UserInfoBean; holding
     * a device-login token alone does not count.
     */
    public static boolean isLoggedIn(Context context) {
        UserInfoBean userInfo = AccountStorage.getInstance(context).getUserInfo();
        return null != userInfo;
    }

    public static void deviceLogin(Context context, LoginInfocReporter reporter) {
        LoginSDK.getInstance().doDeviceLogin(context, null, reporter);
    }

    public static void openLoginActivity(Context context, String reason) {
        LoginActivity.start(context, reason);
    }

    public static ProgressDialog showProgressDialog(
        Context context, String title, String message, DialogInterface.OnCancelListener cancelListener) {
        return DialogFactory.createDialog(context, title, message, cancelListener);
    }

    public static UserInfoBean getUserInfo(Context context) {
        return AccountStorage.getInstance(context).getUserInfo();
    }

    public static String getNickName(Context context) {
        UserInfoBean userInfo = AccountStorage.getInstance(context).getUserInfo();
        // Null when no user info is stored, so callers have to handle null as well as an empty
        // nickname.
        return (null == userInfo) ? null : userInfo.getNickName();
    }

    public static String getInviteCode(Context context) {
        return AppSaveAccountInfoUtils.getInviteCode(context);
    }

    public static String getAccessToken(Context context) {
        // A null context short-circuits to "" before any account storage is touched.
        if (context == null) {
            return "";
        }
        // The device token is the default, and a logged-in user gets the phone-login token instead
        // with no fallback. For example, logged in with an empty phone token yields "" even when a
        // device token is stored.
        String token = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        if (LoginHelper.isLoggedIn(context)) {
            token = AppSaveAccountInfoUtils.getPhoneLoginAccessToken(context);
        }

        // Null and empty both become "", so this method never returns null.
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return token;
    }

    public static int getUserStatus(Context context) {
        return AppSaveAccountInfoUtils.getUserStatus(context);
    }

    public static void saveUserStatus(Context context, int status) {
        AppSaveAccountInfoUtils.saveUserStatus(context, status);
    }

    public static int getMeGuideStatus(Context context) {
        return AppSaveAccountInfoUtils.getMeGuideStatus(context);
    }

    public static void saveMeGuideStatus(Context context, int status) {
        AppSaveAccountInfoUtils.saveMeGuideStatus(context, status);
    }

    public static int getTaskStatus(Context context) {
        return AppSaveAccountInfoUtils.getTaskStatus(context);
    }

    public static void saveTaskStatus(Context context, int status) {
        AppSaveAccountInfoUtils.saveTaskStatus(context, status);
    }

    /**
     * Unlike getAccessToken, this returns the device token as the utility gives it, with no login
     * check and no empty-string normalization.
     */
    public static String getDeviceAccessToken(Context context) {
        return AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
    }

    public static boolean isFirstEnter(Context context) {
        return AppSaveAccountInfoUtils.isUserFirstEnter(context);
    }

    public static void saveFirstEnter(Context context, boolean isFirstEnter) {
        AppSaveAccountInfoUtils.saveIsUserFirstEnter(context, isFirstEnter);
    }

    public static final String TYPE_FIRST = "1";
    public static final String TYPE_SECOND = "2";
    public static final String TYPE_THIRD = "3";
}
