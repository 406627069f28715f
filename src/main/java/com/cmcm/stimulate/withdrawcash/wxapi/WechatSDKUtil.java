/*
 * Wraps the WeChat open SDK. A lazily created single instance registers the app id with WeChat
 * once, when it is built, and requestAuth sends an authorization request for the user-info scope
 * with the caller's state string. The other constants name the broadcast action and extra that
 * carry the returned code, and the platform value that is passed on to the login SDK.
 */
package com.cmcm.stimulate.withdrawcash.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatSDKUtil {
    public static final String APP_ID = "WECHAT_APP_ID";
    public static final String REQUEST_AUTH_STATE_ANUM = "keyboard_anum_login_auth";
    public static final String REQUEST_AUTH_SCOPE = "snsapi_userinfo";
    public static final String WECHAT_LOGIN_CODE = "wechat_login_code";
    public static final String WECHAT_LOGIN_RECEIVER_FILTER = "com.qushuru.anum.ui.login.receiver";
    public static final String LOGIN_SDK_WX_APPPLAT = "13";
    private static WechatSDKUtil mInstance;
    private IWXAPI mApi;
    private Context mContext;

    private WechatSDKUtil(Context context) {
        mContext = context;
        registerToWechat();
    }

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static WechatSDKUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WechatSDKUtil(context);
        }
        return mInstance;
    }

    private void registerToWechat() {
        try {
            // Failures are only printed. If creation throws, mApi stays null and every requestAuth
            // returns false.
            mApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
            mApi.registerApp(APP_ID);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    public IWXAPI getApi() {
        return mApi;
    }

    public boolean requestAuth(String state) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = REQUEST_AUTH_SCOPE;
        req.state = state;
        // Returns false when the API object is missing or the SDK reports that the request was not
        // sent.
        if (mApi != null && mApi.sendReq(req)) {
            return true;
        }
        return false;
    }
}
