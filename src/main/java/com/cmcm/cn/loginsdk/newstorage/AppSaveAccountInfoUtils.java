/*
 * Static helpers that read and write login-related values in SharedPreferences files private to
 * the app. App id, salt and platform live in "loginSdkInfo_wx". A logout flag lives in a file
 * named by USER_LOGOUT. Tokens, invite code, guide and user status ints, the first-enter flag and
 * the point account live in "loginSdkInfo_deviceLogin". Each getter only sees what its matching
 * saver wrote, because both use the same file name and key. With a null context, savers do nothing
 * and getters return their defaults. Savers use commit, which writes synchronously on the calling
 * thread.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.cn.loginsdk.bean.AppAccountInfo;

public class AppSaveAccountInfoUtils {

    /**
     * These keys are public, static and not final. Assigning one redirects every later read and
     * write that uses it, and values already stored under the old key are no longer found.
     */
    public static String USER_APPID = "appid";
    public static String USER_APPSALT = "appSalt";
    public static String USER_APPPLAT = "appPlat";
    /**
     * Used as the preferences file name, not as a key; USER_LOGOUT_COL is the key inside that
     * file.
     */
    public static String USER_LOGOUT = "applogout";
    public static String USER_LOGOUT_COL = "applogoutcol";
    private static final String IS_USER_FIRST_ENTER = "is_user_first_enter";

    public static String USER_ACCESS_TOKEN = "device_login_access_token";
    public static String PHONE_ACCESS_TOKEN = "phone_login_access_token";
    public static String USER_INVITE_CODE = "user_invite_code";
    public static String TASK_GUIDE_STATUS = "task_guide_status";
    public static String ME_GUIDE_STATUS = "me_guide_status";
    public static String USER_SSO_TOKEN = "device_login_sso_token";
    public static String USER_STATUS = "user_status";
    public static String USER_QUITE = "quite";

    public static String CM_POINT_TOKEN = "cm_point_token";
    public static String CM_POINT_ACCOUNT_ID = "cm_point_account_id";


    /**
     * The three values go into one commit, so they are stored together or not at all.
     */
    public static void saveAppAccountInfo(Context context, String mAppId, String mAppSalt, String mPlat) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("loginSdkInfo_wx", Context.MODE_PRIVATE).edit();
        editor.putString(USER_APPID, mAppId);
        editor.putString(USER_APPSALT, mAppSalt);
        editor.putString(USER_APPPLAT, mPlat);
        // The boolean result of commit is ignored, so a failed write is not reported.
        editor.commit();

    }

    /**
     * Stays false until insertLogOut runs. Nothing in this class resets it to false.
     */
    public static boolean isLogOut(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(USER_LOGOUT, Context.MODE_PRIVATE).getBoolean(USER_LOGOUT_COL, false);
    }

    public static void insertLogOut(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_LOGOUT, Context.MODE_PRIVATE).edit();
        editor.putBoolean(USER_LOGOUT_COL, true);
        editor.commit();

    }


    /**
     * The id, salt and plat arguments are not read; every field comes from preferences, and a
     * missing key gives "". A null context returns null rather than an empty object.
     */
    public static AppAccountInfo getAppAccountInfo(Context context, String id, String salt, String plat) {
        if (context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_wx", Context.MODE_PRIVATE);
        AppAccountInfo info = new AppAccountInfo();
        info.setAppId(pref.getString(USER_APPID, ""));
        info.setAppSalt(pref.getString(USER_APPSALT, ""));
        info.setAppPlat(pref.getString(USER_APPPLAT, ""));
        return info;

    }

    /**
     * Returns "" when nothing was saved or the context is null, the same as the other string
     * getters on this file.
     */
    public static String getDeviceLoginAccessToken(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        return pref.getString(USER_ACCESS_TOKEN, "");
    }

    public static String getPhoneLoginAccessToken(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        return pref.getString(PHONE_ACCESS_TOKEN, "");
    }

    public static String getInviteCode(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        return pref.getString(USER_INVITE_CODE, "");
    }

    public static String getDeviceLoginSSOToken(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        return pref.getString(USER_SSO_TOKEN, "");
    }

    /**
     * Defaults to true both when never saved and for a null context, until saveIsUserFirstEnter
     * stores false.
     */
    public static boolean isUserFirstEnter(Context context) {
        if (context == null) {
            return true;
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        return pref.getBoolean(IS_USER_FIRST_ENTER, true);
    }
    public static void saveIsUserFirstEnter(Context context,boolean flag) {
        if (context == null) {
            return ;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_USER_FIRST_ENTER, flag);
        editor.commit();
    }

    /**
     * Returns 2 when nothing was stored or the context is null; getTaskStatus and getMeGuideStatus
     * use the same default.
     */
    public static int getUserStatus(Context context) {
        if (context == null) {
            return 2;
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        return pref.getInt(USER_STATUS, 2);

    }

    public static int getTaskStatus(Context context) {
        if (context == null) {
            return 2;
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        return pref.getInt(TASK_GUIDE_STATUS, 2);

    }

    public static int getMeGuideStatus(Context context) {
        if (context == null) {
            return 2;
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        return pref.getInt(ME_GUIDE_STATUS, 2);
    }

    /**
     * Passing null for accessToken removes the key, as SharedPreferences putString does with null,
     * so the getter then returns "".
     */
    public static void saveDeviceLoginAccessToken(Context context, String accessToken) {
        if (context == null) {
            return ;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE).edit();
        editor.putString(USER_ACCESS_TOKEN, accessToken);
        editor.commit();
    }

    /**
     * Read back by getInviteCode under the same key and file.
     */
    public static void saveInviteCode(Context context, String inviteCode) {
        if (context == null) {
            return ;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE).edit();
        editor.putString(USER_INVITE_CODE, inviteCode);
        editor.commit();
    }

    public static void savePhoneLoginAccessToken(Context context, String accessToken) {
        if (context == null) {
            return ;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE).edit();
        editor.putString(PHONE_ACCESS_TOKEN, accessToken);
        editor.commit();
    }

    /**
     * Read back by getUserStatus; any int is stored as given.
     */
    public static void saveUserStatus(Context context, int userStatus) {
        if (context == null) {
            return ;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE).edit();
        editor.putInt(USER_STATUS, userStatus);
        editor.commit();
    }

    public static void saveTaskStatus(Context context, int status) {
        if (context == null) {
            return ;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE).edit();
        editor.putInt(TASK_GUIDE_STATUS, status);
        editor.commit();

    }

    public static void saveMeGuideStatus(Context context, int status) {
        if (context == null) {
            return ;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE).edit();
        editor.putInt(ME_GUIDE_STATUS, status);
        editor.commit();
    }

    /**
     * Read back by getDeviceLoginSSOToken.
     */
    public static void saveDeviceLoginSSOToken(Context context, String ssoToken) {
        if (context == null) {
            return ;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE).edit();
        editor.putString(USER_SSO_TOKEN, ssoToken);
        editor.commit();

    }

    /**
     * Writes token and account id in a single commit, so the pair is stored together.
     */
    public static void saveCmPointAccountAndToken(Context context, String accountId, String token) {
        if (context == null) {
            return ;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE).edit();
        editor.putString(CM_POINT_TOKEN, token);
        editor.putString(CM_POINT_ACCOUNT_ID, accountId);
        editor.commit();
    }

    /**
     * Reads the token written by saveCmPointAccountAndToken; "" if none.
     */
    public static String getDevicePointToken(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        return pref.getString(CM_POINT_TOKEN, "");
    }

    /**
     * Reads the account id written by saveCmPointAccountAndToken; "" if none.
     */
    public static String getDevicePointAccountId(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences pref = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        return pref.getString(CM_POINT_ACCOUNT_ID, "");
    }

}
