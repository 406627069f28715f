/*
 * Static entry point of the login library. init stores the context, app id, salt and one
 * CloudDataProcess, and every cloud login afterwards hands its arguments to that processor with a
 * numeric type code; nothing happens if init never ran. Device login chains asynchronous
 * callbacks: doDeviceRegister, or doDeviceLogin as its fallback, gets an SSO token,
 * loginDeviceAccessTokenFromCloud exchanges it for an access token, and the DeviceLoginCallback
 * overloads save that token and register the device. Local session checks and logout go through
 * AccountStorage, logout on TaskExecutor's thread.
 */
package com.cmcm.cn.loginsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.cache.CommonUtils;
import com.cmcm.cn.loginsdk.cache.TaskExecutor;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.login.cloud.CloudDataProcess;
import com.cmcm.cn.loginsdk.login.cloud.CloudRequestSender;
import com.cmcm.cn.loginsdk.login.PhoneLogin;
import com.cmcm.cn.loginsdk.login.OtherLogin;
import com.cmcm.cn.loginsdk.login.NormalLogin;
import com.cmcm.cn.loginsdk.login.ThirdPartyLogin;
import com.cmcm.cn.loginsdk.login.DeviceLogin;
import com.cmcm.cn.loginsdk.login.LoginRequest;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.AccountDbHelper;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;

public class LoginSDK {
    /**
     * Set by init and read by logout, isTologin and the expiry removal in externalLoginFromLocal,
     * so those calls depend on init having run.
     */
    private static Context mContext;
    private static String  mAppId = "";
    private static String  mAppSalt = "";
    /**
     * Created only by the first init; later init calls keep the instance bound to the first
     * context. Every cloud call checks it and silently does nothing while it is null.
     */
    private static CloudDataProcess mCloudDataRequest;
    /**
     * The last phone number used for a code request or phone login. Every writer adds the "86"
     * prefix except the two-argument sendVerifyCode, which stores the number as given.
     */
    private static String  mPhone = "";
    public static long mXiaomiAppid;

    public static com.cmcm.cn.loginsdk.report.infoc.LoginInfocReporter loginInfoc;
    public  static com.cmcm.cn.loginsdk.report.infoc.LoginInfocReporter getLoginInfoc(){return loginInfoc;}


    public static String getAppId() {
        return mAppId;
    }

    public static String getAppSalt() {
        return mAppSalt;
    }

    public static String getPhone() {
        return mPhone;
    }

    private LoginSDK() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
     * class initialisation is free of races without any locking.
     */
    private static class InstanceHolder {
        private static LoginSDK INSTANCE = new LoginSDK();
    }

    public static LoginSDK getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context, String appId, long appIdXiaomi, String appSalt) {
        // The null check runs before any static field is written, so a failed call leaves the
        // earlier configuration in place.
        if (context == null) {
            throw new NullPointerException("Context is Null");
        }
        mContext = context;
        AccountDbHelper.init(context);
        if (mCloudDataRequest == null) {
            mCloudDataRequest = new CloudDataProcess(mContext);
        }
        mAppId = appId;
        mAppSalt = appSalt;
        mXiaomiAppid = appIdXiaomi;
        CommonUtils.setSalt(mContext, mAppSalt);
        CommonUtils.setSalt(CommonUtils.getDefault(), mAppSalt);
    }

    //加入日志上报
    public void init(Context context, String appId, long appIdXiaomi, String appSalt, com.cmcm.cn.loginsdk.report.infoc.LoginInfocReporter infocReporter) {
        // The reporter is stored before the null check, so it stays set even when this call then
        // throws. LoginActivity reads it through getLoginInfoc().
        loginInfoc = infocReporter;
        if (context == null) {
            throw new NullPointerException("Context is Null");
        }
        mContext = context;
        AccountDbHelper.init(context);
        if (mCloudDataRequest == null) {
            mCloudDataRequest = new CloudDataProcess(mContext);
        }
        mAppId = appId;
        mAppSalt = appSalt;
        mXiaomiAppid = appIdXiaomi;
        CommonUtils.setSalt(mContext, mAppSalt);
        CommonUtils.setSalt(CommonUtils.getDefault(), mAppSalt);
    }

    @Deprecated
    public void loginWx(Context context, String appId, String code, LoginStateCallback callback) {
        NormalLogin<String> normalLogin = new NormalLogin<>();
        normalLogin.login(context, appId, code, callback);
    }

    @Deprecated
    public void loginXiaoMi(Activity activity, String accessToken, LoginStateCallback callback) {
        ThirdPartyLogin<Void> thirdPartyLogin = new ThirdPartyLogin<>();
        thirdPartyLogin.loginByXiaomi(activity, mXiaomiAppid, accessToken, callback);
    }

    @Deprecated
    public void loginTTg(Context context, String appId, String token, LoginStateCallback callback) {
        OtherLogin<String> otherLogin = new OtherLogin<>();
        otherLogin.login(context, token, appId, callback);
    }

    public void loginNormalFromCloud(String code, String appId, LoginStateCallback callback) {
        if (mCloudDataRequest != null) {
            // The cloud logins differ only in the type code they pass to CloudDataProcess.login:
            // 10 here, 11 for other logins, 12 for code requests, 13 for phone login and 14 for
            // device login.
            mCloudDataRequest.login(10, code, appId, callback);
        }
    }

    public void loginOtherFromCloud(String code, String type, LoginStateCallback callback) {
        if (mCloudDataRequest != null) {
            mCloudDataRequest.login(11, code, type, callback);
        }
    }

    /***
     * 手机号登录
     * @param params
     * @param code 验证码
     * @param callback 登录回调
     */
    public void loginPhoneFromCloud(String params, String code, LoginStateCallback callback) {
        if (mCloudDataRequest != null) {
            mCloudDataRequest.login(13, params, code, callback);
        }
    }

    /**
     * 设备登录
     * @param params
     * @param type
     * @param callback 登录回调
     */
    public void loginDeviceFromCloud(String params, String type, LoginStateCallback callback) {
        if (mCloudDataRequest != null) {
            mCloudDataRequest.login(14, params, type, callback);
        }
    }

    /***
     * 获取设备登录accesstoken
     * @param context
     * @param ssoToken
     */
    public void loginDeviceAccessTokenFromCloud(Context context, String ssoToken, AccessTokenObtentionCallback callback) {
        // When init has not run or the SSO token is empty, the exchange is skipped and callback is
        // never called.
        if (mCloudDataRequest != null && !TextUtils.isEmpty(ssoToken)) {
            mCloudDataRequest.obtainAccessToken(ssoToken, callback);
        }
    }

    /***
     * 发送手机验证码
     * @param phone 手机号，需要带上86前缀，
     */
    public void sendVerifyCode(String phone, String params) {
        // Returns only when the number both fails isPhoneNumber and does not start with "86";
        // passing either test is enough to send the request.
        if (!CommonUtils.isPhoneNumber(phone) && phone.indexOf("86") != 0) {
            return;
        }
        mPhone = phone;
        if (mCloudDataRequest != null) {
            // The request carries type=1 and the phone as name. Its result goes to an empty
            // callback, so callers of this overload learn nothing about success or failure.
            mCloudDataRequest.login(12, params, String.format("type=1&name=%s", mPhone), new LoginStateCallback() {
                @Override
                public void onSuccess(UserInfoBean userInfoBean) {
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        }
    }

    /***
     * 发送手机验证码
     * @param phone 手机号，不需要带上86前缀，
     * @param callback 回调
     */
    public void sendVerifyCode(String phone, String params, LoginStateCallback callback) {
        if (!CommonUtils.isPhoneNumber(phone) && phone.indexOf("86") != 0) {
            return;
        }
        // Unlike the two-argument overload, this one always adds "86", so an eleven-digit number
        // is stored and sent as thirteen characters.
        mPhone = "86" + phone;
        if (mCloudDataRequest != null) {
            mCloudDataRequest.login(12, params, String.format("type=1&name=%s", mPhone), callback);
        }
    }


    /***
     *手机号登录请求
     * @param activity 上下文
     * @param phone 手机号，不需要带有86前缀
     * @param code
     * @param phoneId
     * @param callback 登录回调
     */
    public void doPhoneLogin(Activity activity, String phone, String code, String phoneId, LoginStateCallback callback) {
        // An empty phone returns without any callback. The prefixed number is kept only in mPhone,
        // where getPhone() can read it; PhoneLogin receives just the code and phoneId.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        mPhone = "86" + phone;

        PhoneLogin<String> phoneLogin = new PhoneLogin<>();
        phoneLogin.login(activity, code, phoneId, callback);
    }

    /***
     * 从local获取登录信息
     * @param callback callback处在worker线程，所以更新UI的时候备注run on UI，当无有效的登录信息时，callback值为onError
     * @param context
     */
    public void externalLoginFromLocal(final LoginStateCallback callback, final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfoBean userInfoBean = AccountStorage.getInstance(context).getUserInfo();
                if (userInfoBean != null) {
                    // A session counts as expired once its age reaches LOGIN_EXPIRE_TIME, the
                    // exact limit included. The expired user is removed through the context stored
                    // by init, not the one passed in, and then onError(1, ...) is sent.
                    if ((System.currentTimeMillis() - userInfoBean.getLoginTime()) >= AccountStorage.LOGIN_EXPIRE_TIME) {
                        AccountStorage.getInstance(mContext).removeUser(userInfoBean);
                        callback.onError(1, "Invail time");
                        return;
                    }
                    callback.onSuccess(userInfoBean);
                } else {
                    callback.onError(1, "No user");
                }
            }
        });
    }

    private UserInfoBean getUserInfoBean() {
        return AccountStorage.getInstance(mContext).getUserInfo();
    }

    /***
     * 判断是否处于登录状态
     * @return true:登录状态
     */
    public boolean isTologin() {
        return AccountStorage.getInstance(mContext).isLoggedIn();
    }

    /***
     * 退出登录
     * @param responseListener
     */
    public void logout(final CloudRequestSender.ResponseListener responseListener) {
        // Only a stored user with a non-empty token triggers the remote logout and the local
        // logout record. Otherwise, or if init never ran, responseListener is never called. Any
        // Throwable is printed and swallowed.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfoBean userInfoBean = getUserInfoBean();
                    if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getToken())) {
                        if (mCloudDataRequest != null) {
                            mCloudDataRequest.logout(userInfoBean, responseListener);
                        }
                        AppSaveAccountInfoUtils.insertLogOut(mContext);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * doDeviceRegister produces an access token, which is saved before DeviceLogin.registerDevice
     * runs. The registration result, or any failure along the way, reaches callback, which may be
     * null.
     */
    public void doDeviceLogin(final Context context, final DeviceLoginCallback callback) {
        LoginSDK.getInstance().doDeviceRegister(context, new AccessTokenObtentionCallback() {
            @Override
            public void onObtention(final String ssotoken) {
                if (TextUtils.isEmpty(ssotoken)) {
                    if (callback != null) {
                        callback.onError();
                    }
                } else {
                    AppSaveAccountInfoUtils.saveDeviceLoginAccessToken(context, ssotoken);
                    DeviceLogin.registerDevice(context, new LoginRequest.LoginRequestCallback() {
                        @Override
                        public void onSuccess(String accessToken) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        }, null);
    }

    /**
     * The same chain as the two-argument overload, after replacing the reporter that
     * getLoginInfoc() returns.
     */
    public void doDeviceLogin(final Context context, final DeviceLoginCallback callback, final com.cmcm.cn.loginsdk.report.infoc.LoginInfocReporter infocReporter) {
        loginInfoc = infocReporter;
        LoginSDK.getInstance().doDeviceRegister(context, new AccessTokenObtentionCallback() {
            @Override
            public void onObtention(final String ssotoken) {
                if (TextUtils.isEmpty(ssotoken)) {
                    if (callback != null) {
                        callback.onError();
                    }
                } else {
                    AppSaveAccountInfoUtils.saveDeviceLoginAccessToken(context, ssotoken);
                    DeviceLogin.registerDevice(context, new LoginRequest.LoginRequestCallback() {
                        @Override
                        public void onSuccess(String accessToken) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        }, null);
    }

    public void doDeviceRegister(final Context context, final AccessTokenObtentionCallback callback, final AlertDialog dialog) {
        DeviceLogin<String> deviceLogin = new DeviceLogin<>();
        // Registration sends the register parameters with source "96". On failure it falls back to
        // doDeviceLogin with source "95", passing on the same callback and dialog.
        deviceLogin.login(context, CommonUtils.getDeviceRegisterParams(context), "96", new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                Log.e("CardPointTask", "Register token received");
                String ssotoken = userInfoBean.getToken();
                // A success with an empty token, or a null callback, ends the chain with no
                // callback at all. Otherwise the SSO token is saved before it is exchanged.
                if (!TextUtils.isEmpty(ssotoken)) {
                    AppSaveAccountInfoUtils.saveDeviceLoginSSOToken(context, ssotoken);
                    if (callback != null) {
                        loginDeviceAccessTokenFromCloud(context, ssotoken, callback);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e("CardPointTask", "Register errorMsg = " + errorMsg);
                doDeviceLogin(context, callback, dialog);
            }
        });
    }


    /**
     * On error the dialog is dismissed and the callback is notified.
     */
    public void doDeviceLogin(final Context context, final AccessTokenObtentionCallback callback, final AlertDialog dialog) {
        DeviceLogin<String> deviceLogin = new DeviceLogin<>();
        // Same success path as doDeviceRegister, but with the login parameters and source "95". As
        // the last step of the fallback it reports errors instead of retrying.
        deviceLogin.login(context, CommonUtils.getDeviceLoginParams(context), "95", new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                Log.e("CardPointTask", "Login token received");
                String ssotoken = userInfoBean.getToken();
                if (!TextUtils.isEmpty(ssotoken)) {
                    AppSaveAccountInfoUtils.saveDeviceLoginSSOToken(context, ssotoken);
                    if (callback != null) {
                        loginDeviceAccessTokenFromCloud(context, ssotoken, callback);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e("CardPointTask", "Login error Msg = " + errorMsg);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Result callback for the doDeviceLogin overloads that take it; neither method passes on
     * details of a failure.
     */
    public interface DeviceLoginCallback {
        void onSuccess();

        void onError();
    }
}
