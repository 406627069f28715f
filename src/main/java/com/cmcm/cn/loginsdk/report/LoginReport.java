/*
 * Builds query-style strings of key=value pairs and hands them to InfocReporter under four table
 * names: login result, active user, error and logout. Login types from UserInfoBean are mapped to
 * action codes and landing-type codes. Every method catches all Throwables, so reporting never
 * throws to its caller. Only reportActivite initializes InfocReporter before it reports.
 */
package com.cmcm.cn.loginsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.report.infoc.InfocReporter;

public class LoginReport {

    /**
     * %S upper-cases its argument, so an account id such as ab12 is sent as AB12.
     */
    private static final String REPORT_KEY_ACCNAME = "accname=%S";
    private static final String REPORT_KEY_ACTION = "&action=%d";
    /**
     * Has no leading '&' because it starts the error string.
     */
    private static final String REPORT_KEY_ERROR_CODE = "errorcode=%d";
    private static final String REPORT_KEY_LANDING = "&landing=%d";
    private static final String REPORT_KEY_APKNAME = "&apkname=%s";
    private static final String REPORT_KEY_LANDINGTYPE = "&landingtype=%d";
    private static final String REPORT_KEY_ERROR_SCENCE = "&scence=%d";
    private static final String REPORT_KEY_ERROR_WAITIME = "&waittime=%d";
    //退出时间
    private static final String REPORT_KEY_UPTJIME2 = "&exit_time=%d";
    private static final String REPORT_LANDING  = "cm_cn_laccsdk_landing";
    private static final String REPORT_ACTIVITE = "cm_cn_accsdk_active";
    private static final String REPORT_ERROR    = "cm_cn_accnumb_sdk_error";
    private static final String REPORT_EXIT     = "cm_cn_accsdk_exit";
    private static final String REPORT_KEY_ISFIRTST = "&isfirst=%d";

    public static final int REPORT_VALUE_ACTION_BYPHONE = 0x3;             //手机登陆
    public static final int REPORT_VALUE_ACTION_BYWECHAT = 0x4;             //微信登陆
    public static final int REPORT_VALUE_ACTION_BYXIAOMI = 0x5;             //小米登陆
    public static final int REPORT_VALUE_ACTION_BYTTG = 0x6;             //ttg 登陆

    private static final int REPORT_VALUE_LANDINGPERS_FAILED = 0x0;          //登录失败
    private static final int REPORT_VALUE_LANDINGPERS_SUCCESS = 0x1;         //登录成功
    private static final int REPORT_VALUE_LANDINGPERS_NO_LOGIN = 0x2;        //未登录

    public static final int REPORT_VALUE_LANDINGTYPE_BYPHONE = 0x1;         //电话登录
    public static final int REPORT_VALUE_LANDINGTYPE_BYWECHAT = 0x2;        //微信登录
    public static final int REPORT_VALUE_LANDINGTYPE_BYXIAOMI = 0x3;        //小米登录
    public static final int REPORT_VALUE_LANDINGTYPE_BYTTG = 0x4;        //ttg登录

    public static final int REPORT_VALUE_MAINPAGE = 0x1;                    //主tab
    private static final int REPORT_VALUE_ISFIRSTLANDING = 0x1;               //第一次登录


    public static final int REPORT_NET_ERROR_SCENCE = 0x1;
    public static final int REPORT_LOCAL_ERROR_SCENCE = 0x2;
    public static final int REPORT_MYNET_ERROR_SCENCE = 0x3;
    public static final int REPORT_PARSE_ERROR_SCENCE = 0x4;
    public static final int REPORT_NET_ERROR_CODE = 0x1;
    public static final int REPORT_LOCAL_ERROR_CODE = 0x2;
    public static final int REPORT_DEFALUT_ERROR = 99;//上报错误用
    public static final int REPORT_DEFALUT_WAITTIME = 0;//上报等待时间

    public static final int QQ_LOGIN = 12;
    public static final int WX_LOGIN = 13;
    public static final int XM_LOGIN = 15;
    public static final int TTG_LOGIN = 16;
    public static final int CMCC_LOGIN = 18;
    public static final int PHONE_LOGIN = 99;

    /**
     * 登录信息 上报
     * @param context
     * @param userInfoBean
     */
    public static void reportLanding(Context context , UserInfoBean userInfoBean) {
        if (context == null || userInfoBean == null) {
            return;
        }

        try {
            // A login type that matches no case leaves both codes at 0.
            int action = 0x0;
            int landingType = 0x0;
            switch (userInfoBean.getLoginType()) {
                case PHONE_LOGIN:
                    action = REPORT_VALUE_ACTION_BYPHONE;
                    landingType = REPORT_VALUE_LANDINGTYPE_BYPHONE;
                    break;
                case WX_LOGIN:
                    action = REPORT_VALUE_ACTION_BYWECHAT;
                    landingType = REPORT_VALUE_LANDINGTYPE_BYWECHAT;
                    break;
                case XM_LOGIN:
                    action = REPORT_VALUE_ACTION_BYXIAOMI;
                    landingType = REPORT_VALUE_LANDINGTYPE_BYXIAOMI;
                    break;
                case TTG_LOGIN:
                    action = REPORT_VALUE_ACTION_BYTTG;
                    landingType = REPORT_VALUE_LANDINGTYPE_BYTTG;
                    break;
                case QQ_LOGIN:
                    // QQ and CMCC take the codes after TTG: QQ gets action 7 and landing type 5,
                    // and CMCC gets action 8 and landing type 6.
                    action = REPORT_VALUE_ACTION_BYTTG+1;
                    landingType = REPORT_VALUE_LANDINGTYPE_BYTTG+1;
                    break;
                case CMCC_LOGIN:
                    action = REPORT_VALUE_ACTION_BYTTG+2;
                    landingType = REPORT_VALUE_LANDINGTYPE_BYTTG+2;
                    break;
            }

            // This path always reports a successful login.
            reportLanding(context,
                    userInfoBean.getAccountId(),
                    action,
                          landingType,
                    true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录数据 上报
     *
     * @param context
     * @param action
     * @param loginResult
     */
    public static void reportLanding(Context context, String accountId, int action, int landingType, boolean loginResult) {
        try {
            StringBuilder builder = new StringBuilder();
            // An empty or null id is sent as 0. Example: id ab12, action 4, success and landing
            // type 2 on a first login give accname=AB12&action=4&landing=1, then the apkname pair,
            // then &landingtype=2&isfirst=1.
            builder.append(String.format(REPORT_KEY_ACCNAME, TextUtils.isEmpty(accountId) ? "0" : accountId));
            builder.append(String.format(REPORT_KEY_ACTION, action));

            if (loginResult) {
                builder.append(String.format(REPORT_KEY_LANDING, 1));
            } else {
                builder.append(String.format(REPORT_KEY_LANDING, 0));
            }

            if (context != null) {
                builder.append(String.format(REPORT_KEY_APKNAME, context.getPackageName()));
            } else {
                builder.append(String.format(REPORT_KEY_APKNAME, ""));
            }

            builder.append(String.format(REPORT_KEY_LANDINGTYPE, landingType));

            // The first-login flag comes from AccountStorage at report time, not from the caller.
            if (AccountStorage.getInstance(context).isFirstLanding()) {
                builder.append(String.format(REPORT_KEY_ISFIRTST, REPORT_VALUE_ISFIRSTLANDING));
            } else {
                builder.append(String.format(REPORT_KEY_ISFIRTST, 0));
            }

            InfocReporter.report(REPORT_LANDING, builder.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出上报
     *
     * @param context
     */
    public static void reportLogout(Context context, String accountId) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(REPORT_KEY_ACCNAME, TextUtils.isEmpty(accountId) ? "0" : accountId));
            // exit_time is always sent as 1.
            builder.append(String.format(REPORT_KEY_UPTJIME2, 1));

            if (context != null) {
                builder.append(String.format(REPORT_KEY_APKNAME, context.getPackageName()));
            } else {
                builder.append(String.format(REPORT_KEY_APKNAME, ""));
            }
            InfocReporter.report(REPORT_EXIT, builder.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportActivite(Context context) {
        if (context == null) {
            return;
        }

        try {
            // Only this method calls init before it reports.
            InfocReporter.init(context);

            UserInfoBean info = AccountStorage.getInstance(context).getUserInfo();
            StringBuilder builder = new StringBuilder();
            // With no stored user, the report sends account 0 and landing code 2 (not logged in).
            // A stored user sends its id and landing code 1.
            if (info == null) {
                builder.append(String.format(REPORT_KEY_ACCNAME, 0));
                builder.append(String.format(REPORT_KEY_LANDING, REPORT_VALUE_LANDINGPERS_NO_LOGIN));
            } else {
                builder.append(String.format(REPORT_KEY_ACCNAME, info.getAccountId()));
                builder.append(String.format(REPORT_KEY_LANDING, REPORT_VALUE_LANDINGPERS_SUCCESS));
            }
            if (context != null) {
                builder.append(String.format(REPORT_KEY_APKNAME, context.getPackageName()));
            } else {
                builder.append(String.format(REPORT_KEY_APKNAME, ""));
            }

            builder.append(String.format(REPORT_KEY_LANDINGTYPE, getType(info)));
            InfocReporter.report(REPORT_ACTIVITE, builder.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps only the TTG, WeChat and Xiaomi types, to landing types 4, 2 and 3. Phone, QQ, CMCC and
     * any other value give 0, and a null user also gives 0.
     */
    private static int getType(UserInfoBean info){
        if(info == null){
            return 0;
        }
        int loginType = 0;
        //登录类型
        switch (info.getLoginType()) {
            case TTG_LOGIN:
                loginType = REPORT_VALUE_LANDINGTYPE_BYTTG;
                break;
            case WX_LOGIN:
                loginType = REPORT_VALUE_LANDINGTYPE_BYWECHAT;
                break;
            case XM_LOGIN:
                loginType = REPORT_VALUE_LANDINGTYPE_BYXIAOMI;
                break;
        }
        return loginType;
    }

    /**
     * 错误上报
     *
     * @param context
     * @param scence
     * @param errorCode
     */
    public static void reportErrorCode(Context context, int scence, int errorCode, int waitTime) {
        // Example: errorCode 2, scene 2 and wait time 0 give errorcode=2&scence=2&waittime=0.
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(REPORT_KEY_ERROR_CODE, errorCode));
            builder.append(String.format(REPORT_KEY_ERROR_SCENCE, scence));
            builder.append(String.format(REPORT_KEY_ERROR_WAITIME, waitTime));
            InfocReporter.report(REPORT_ERROR, builder.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
