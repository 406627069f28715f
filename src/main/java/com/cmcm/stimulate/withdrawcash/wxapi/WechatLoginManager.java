/*
 * Drives a WeChat sign-in through one shared instance. requestAuth registers a local broadcast
 * receiver, may create a progress dialog, and asks the WeChat SDK for an authorization code. When
 * a broadcast carrying that code arrives, the receiver shows the dialog and hands the code to
 * LoginSDK. On success it stores the auth flag, access token and head icon URL in AppPreferences.
 * On either outcome it dismisses the dialog and reports the result to the stored callback.
 * Context, callback and dialog are fields the receiver reads later, so a new requestAuth replaces
 * those of any sign-in still waiting.
 */
package com.cmcm.stimulate.withdrawcash.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.ad.common.util.CMBaseReceiver;
import com.cmcm.ad.common.util.LocalBroadcastHelper;
import com.cmcm.ad.stimulate.R;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.stimulate.withdrawcash.ui.AnumProgressDialog;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

public class WechatLoginManager {

    public static String mCoin = "0";
    public static String mMoney = "0";

    // callback interface
    public interface IWechatLoginCall {
        void onLoginResult(boolean success);
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WechatLoginManager sInstance;
    private Context mContext;
    private int mFrom;
    private IWechatLoginCall mCallBack;
    /**
     * Set for each request and read later by the receiver and the fail path to decide whether the
     * dialog is involved.
     */
    private boolean mbProgress;
    private AnumProgressDialog mAnumProgressDialog;

    public static WechatLoginManager getInstance() {
        if (sInstance == null) {
            synchronized (WechatLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new WechatLoginManager();
                }
            }
        }
        return sInstance;
    }

    private WechatLoginManager() {
    }

    public void requestAuth(int from, Context context, boolean bProgress, IWechatLoginCall callback) {
        IntentFilter filter = new IntentFilter(WechatSDKUtil.WECHAT_LOGIN_RECEIVER_FILTER);
        // Registered once: each registration gets its own copy of every answer (a second sign-in).
        LocalBroadcastHelper.getInstance(context).unregisterReceiver(mWechatLoginReceiver);
        LocalBroadcastHelper.getInstance(context).registerReceiver(mWechatLoginReceiver, filter);
        // These fields are stored before the request goes out, because the receiver reads them
        // when the code comes back.
        mFrom = from;
        mCallBack = callback;
        mbProgress = bProgress;
        mContext = context;
        // The dialog is only created here; it is shown when the code broadcast arrives, not while
        // WeChat is in front.
        if (mbProgress) {
            mAnumProgressDialog = new AnumProgressDialog(mContext, R.string.wechat_auth_state);
        }
        // The boolean result is not checked here; the callback fires only after a broadcast with a
        // code arrives.
        WechatSDKUtil.getInstance(mContext).requestAuth(WechatSDKUtil
                .REQUEST_AUTH_STATE_ANUM);
    }

    private CMBaseReceiver mWechatLoginReceiver = new CMBaseReceiver() {
        @Override
        public void onReceiveInter(Context context, Intent intent) {
            String code = intent.getStringExtra(WechatSDKUtil.WECHAT_LOGIN_CODE);
            // A broadcast without the code extra is ignored, so no dialog appears and the callback
            // is not called.
            if (code == null) {
                return;
            }

            if (mbProgress && mAnumProgressDialog != null) {
                mAnumProgressDialog.show();
            }

            // The login result arrives asynchronously, and both outcomes reach the user only
            // through the two helpers below.
            LoginSDK.getInstance().loginWx(context, code, WechatSDKUtil.LOGIN_SDK_WX_APPPLAT, new LoginStateCallback() {
                @Override
                public void onSuccess(UserInfoBean userInfoBean) {
                    AppPreferences.getInstance().setWechatAuth(true);
                    AppPreferences.getInstance().setWechatAccessToken(userInfoBean.getAccessToken());
                    AppPreferences.getInstance().setWechatHeadUrl(userInfoBean.getHeadIconUrl());
                    doForWechatAuthSuccess();
                }

                @Override
                public void onError(int i, String s) {
                    doForWechatAuthFail();
                }
            });
        }

        @Override
        public void onReceiveInterAsync(Context context, Intent intent) {

        }
    };

    /**
     * Dismisses any existing dialog whatever mbProgress holds. Nulling the field keeps a later
     * call from dismissing the same dialog twice.
     */
    private void doForWechatAuthSuccess() {
        if (mAnumProgressDialog != null) {
            mAnumProgressDialog.dismiss();
            mAnumProgressDialog = null;
        }
        if (mCallBack != null) {
            mCallBack.onLoginResult(true);
        }
    }

    private void doForWechatAuthFail() {
        if (mbProgress && mAnumProgressDialog != null) {
            mAnumProgressDialog.dismiss();
            mAnumProgressDialog = null;
        }
        if (mCallBack != null) {
            mCallBack.onLoginResult(false);
        }
    }
}
