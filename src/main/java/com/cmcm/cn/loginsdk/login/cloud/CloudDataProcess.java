/*
 * Turns login, bind, code, device and access-token requests into calls on a CloudRequestSender,
 * then routes each reply through onResponse to the matching parser in CloudResponseParser. login
 * and obtainAccessToken store their callback before the request goes out, because the reply comes
 * back to this same object keyed only by the request type. The state callback is held weakly and
 * the token callback strongly, and each stays until a later call replaces it. Apart from the
 * send-code request, which runs on TaskExecutor, requests run on the caller's thread and block it
 * until the reply has been dispatched.
 */
package com.cmcm.cn.loginsdk.login.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.cache.TaskExecutor;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;

import java.lang.ref.WeakReference;

/**
 * 网络请求入口，只处理从云控拿到数据之后的操作，请求网络由 {@link CloudRequestSender}类处理
 */
public class CloudDataProcess implements CloudRequestSender.ResponseListener{
    /**
     * Kept after a reply; it hears CODE_REQUEST_FAILED only while no login has set mStateCallback.
     */
    private AccessTokenObtentionCallback mTokenObtentionCallback;
    private CloudApi mCloudApi;
    /**
     * Held weakly, so a caller that keeps no other reference to its callback may get no reply once
     * it is collected.
     */
    private WeakReference<LoginStateCallback> mStateCallback;
    private Context mContext;
    /**
     * Passed to the sender as the request type and returned unchanged in onResponse, which
     * switches on it.
     */
    public static final int  TYPE_THIRD_LOGIN  = 0;
    public static final int  TYPE_ACCESS_TOKEN = 1;
    public static final int  TYPE_THIRD_BIND   = 2;
    public static final int  TYPE_SEND_CODE    = 3;
    public static final int  TYPE_RESERVED     = 4;
    public static final int  TYPE_DEVICE_LOGIN = 5;

    public static final int ACTION_THIRD_LOGIN = 10;
    public static final int ACTION_AUTO_LOGIN = 11;
    public static final int ACTION_SEND_CODE = 12;
    public static final int ACTION_CODE_LOGIN = 13;
    public static final int ACTION_DEVICE_LOGIN = 14;
    public static final int HTTP_OK = 200;

    /**
     * With a null context mCloudApi stays null, and every request method then sends nothing and
     * reports nothing.
     */
    public CloudDataProcess(Context context) {
        if(context == null) {
            return;
        }
        mContext = context;
        mCloudApi = new CloudRequestSender(this);
    }

    /**
     * 第三方授权后获取access token之后进行请求
     * @param openId 第三方账号的唯一值（例如微信openid）
     * @param loginType 第三方的登录类型
     */
    private void requestThirdLogin(String openId, String loginType) {
        if(mCloudApi != null) {
            // plat goes into the body and is also passed through to the reply, where the parser
            // uses it for the sig and the login type.
            mCloudApi.sendRequest(mContext, TYPE_THIRD_LOGIN, CloudApi.BASE_URL + CloudApi.PATH_THIRD_LOGIN,
                    String.format(CloudApi.TOKEN_PARAM_FORMAT, openId) +
                            String.format(CloudApi.PLAT_PARAM_FORMAT, loginType) + CloudApi.EXTRA_GET_USER,
                    LoginSDK.getAppId(), loginType);
        }
    }

    private void requestThirdBind(String openId, String loginType) {
        if(mCloudApi != null) {
            mCloudApi.sendRequest(mContext, TYPE_THIRD_BIND, CloudApi.BASE_URL + CloudApi.PATH_THIRD_BIND,
                    String.format(CloudApi.TOKEN_PARAM_FORMAT, openId) +
                            String.format(CloudApi.PLAT_PARAM_FORMAT, loginType) + CloudApi.EXTRA_GET_USER,
                    LoginSDK.getAppId(), loginType);
        }
    }

    /**
     * 第三方登录授权之后，需要使用access token获取第三方原始信息
     * @param accessToken 第三方授权之后产生的access token
     */
    private void requestAccessToken(String accessToken) {
        if(mCloudApi != null) {
            mCloudApi.sendRequest(mContext, TYPE_ACCESS_TOKEN, CloudApi.BASE_URL + CloudApi.PATH_ACCESS_TOKEN ,
                    String.format(CloudApi.TOKEN_PARAM_FORMAT, accessToken),
                    LoginSDK.getAppId(), null);
        }

    }
    /**
     * 发送验证码请求
     * @param mobile 请求参数
     */
    private void requestSendCode(final String mobile, final String plat) {
        // Only this request is moved to TaskExecutor; the others block the calling thread for up
        // to two attempts plus a 2000 ms wait.
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(mCloudApi != null) {
                    mCloudApi.sendRequest(mContext, TYPE_SEND_CODE,
                            CloudApi.BASE_URL_V3 + CloudApi.PATH_SEND_CODE,
                            mobile, LoginSDK.getAppId(), plat);
                }
            }
        });
    }

    /**
     * 验证码登陆
     */
    private void requestCodeLogin(String variable,String type) {
        if(mCloudApi != null) {
            // The body is sent as given plus &extra=getuser, so variable must already be a full
            // parameter list such as name=...&code=...; the reply is typed as a third-party login
            // so it is parsed and stored as one.
            mCloudApi.sendRequest(mContext, TYPE_THIRD_LOGIN, CloudApi.BASE_URL_V3 + CloudApi.PATH_CODE_LOGIN ,
                    variable + CloudApi.EXTRA_GET_USER,
                    LoginSDK.getAppId(),type);
        }
    }

    /**
     * 设备登陆
     */
    private void requestDeviceLogin(String variable, String type) {
        if(mCloudApi != null) {
            //设备一键注册
            if(type.equals("96")){
                mCloudApi.sendRequest(mContext, TYPE_DEVICE_LOGIN, CloudApi.URL_DEVICE_REGISTER,
                        variable + CloudApi.EXTRA_GET_USER,
                        LoginSDK.getAppId(),type);
            }else if(type.equals("95")){
                mCloudApi.sendRequest(mContext, TYPE_DEVICE_LOGIN, CloudApi.URL_DEVICE_LOGIN,
                        variable + CloudApi.EXTRA_GET_USER,
                        LoginSDK.getAppId(),type);
            }

        }
    }

    /**
     * 登出
     */
    public void logout(UserInfoBean bean, CloudRequestSender.ResponseListener callback) {
        if(bean == null || TextUtils.isEmpty(bean.getToken())) {
            return;
        }
        // The stored account is cleared before the request, so the device is signed out locally
        // whatever the server answers; the reply goes to the given callback, not to this object,
        // on the calling thread.
        AccountStorage.getInstance(mContext).clearAccount();
        String url = CloudApi.BASE_URL + CloudApi.PATH_LOGOUT + String.format(CloudApi.SSO_TOKEN_QUERY_FORMAT, bean.getToken());
        CloudRequestSender sender = new CloudRequestSender(callback);
        sender.logout(LoginSDK.getAppId(), url, bean);
    }

    /** 封装好登录请求时解析数据 */
    public void login(int action, String loginType, String openId, LoginStateCallback stateCallback) {
        // Set before dispatch even for an action that matches no case, so an earlier login's
        // callback is always replaced.
        mStateCallback = new WeakReference<LoginStateCallback>(stateCallback);
        switch(action) {
            case ACTION_THIRD_LOGIN:
                requestThirdLogin(openId, loginType);
                break;

            // The bind branch relies on a stored account, because the sender appends the stored
            // sso_token to every bind body.
            case ACTION_AUTO_LOGIN:
                //这里要判断账户，如果未登录，则直接请求第三方登录，否则请求绑定
                if(CloudResponseParser.isNotLoggedIn(mContext)) {
                    requestThirdLogin(openId, loginType);
                } else{
                    requestThirdBind(openId, loginType);
                }
                break;

            case ACTION_SEND_CODE:
                requestSendCode(openId, loginType);
                break;

            case ACTION_CODE_LOGIN:
                requestCodeLogin(openId, loginType);
                break;

            case ACTION_DEVICE_LOGIN:
                requestDeviceLogin(openId, loginType);
                break;
        }
    }

    public void obtainAccessToken(String token, AccessTokenObtentionCallback callback) {

        if(TextUtils.isEmpty(token)) {
            return;
        }
        // An empty token returns before this line, so the previous callback stays and no reply
        // comes.
        mTokenObtentionCallback = callback;
        requestAccessToken(token);
    }

    /**
     * 返回结果后分析类型
     * @param type 请求类型，第三方登录请求，还是第三方原始信息请求
     * @param status http 返回码
     * @param response 返回数据
     */
    @Override
    public void onResponse(int type, int status, String response, String plat) {
        // Runs on the thread that sent the request. TYPE_SEND_CODE has no case, so its replies
        // reach no callback.
        switch (type) {
            // Failures, including status -100 for no network, go to the state callback. A process
            // without one was only asked for an access token, so its token callback hears of it.
            case CloudApi.CODE_REQUEST_FAILED:
                // Once any login has set a state callback, failures of an access-token request
                // also land here and not on the token callback.
                if(mStateCallback != null) {
                    LoginStateCallback callback = mStateCallback.get();
                    if(callback != null) {
                        callback.onError(status, response);
                    }
                } else if(mTokenObtentionCallback != null) {
                    mTokenObtentionCallback.onError();
                }
                break;
            // The device parser returns a bean holding only the sso_token and does not write it to
            // AccountStorage.
            case TYPE_DEVICE_LOGIN:
                if(mStateCallback != null) {
                    LoginStateCallback callback = mStateCallback.get();
                    CloudResponseParser.handleTokenResponse(mContext, type, status, response, plat, callback);
                }
                break;

            case TYPE_THIRD_BIND:
            case TYPE_THIRD_LOGIN:
                if(mStateCallback != null) {
                    // Even with a collected callback, the parser still stores the account on
                    // success. A bind reply carries the same sign-in, so it is parsed as a login.
                    LoginStateCallback callback = mStateCallback.get();
                    CloudResponseParser.handleLoginResponse(mContext, TYPE_THIRD_LOGIN, status, response, plat, callback);
                }
                break;

            // A token reply with no callback set is dropped; the parser checks the type again and
            // reads no ret field.
            case TYPE_ACCESS_TOKEN:
                if(mTokenObtentionCallback != null) {
                    CloudResponseParser.handleAccessTokenResponse(type, status, response, mTokenObtentionCallback);
                }
                break;
        }
    }
}
