/*
 * Wraps the openauth library in a singleton created on the first getInstance call through the
 * holder class. login runs the library's call chain with the app id, callback URL and activity,
 * and reports the outcome synchronously through XiaomiAuthCallback. isXiaomiDevice checks several
 * Build fields, and its negation is one of the values fed into that chain.
 */
package com.cmcm.cn.loginsdk.xiaomi;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Build;

import com.xiaomi.account.openauth.e;
import com.xiaomi.account.openauth.i;
import com.xiaomi.account.openauth.k;

import java.io.IOException;

/**
 * 获取小米用户信息
 */
public class XiaomiAuthManager {
    private final int[] codes = {1, 2, 3, 4};

    private XiaomiAuthManager() {
    }

    public static XiaomiAuthManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 小米登录
     */
    public void login(Activity activity, final long appId, final String callbackUrl, XiaomiAuthCallback mCallBack) {
        // A null activity or callback returns without any callback, so the caller hears nothing.
        if (activity == null || mCallBack == null) {
            return;
        }
        i result = null;
        try {
            // 调用序列
            result = (i) new k()
                    .a(appId)
                    .b(!isXiaomiDevice())
                    .a(callbackUrl)
                    .b(activity)
                    .a();
            // A null result is reported as result error. Otherwise result.l() decides between
            // sending result.k() to onError and sending result.i() to onSuccess.
            if (result == null) {
                mCallBack.onError("result error");
                return;
            }

            if (result.l()) {
                mCallBack.onError(result.k());
            } else {
                mCallBack.onSuccess(result.i());
            }
        } catch (IOException e) {
            mCallBack.onError(e.toString());
        } catch (OperationCanceledException e) {
            mCallBack.onError(e.toString());
        } catch (e e) {
            mCallBack.onError(e.toString());
        } catch (Throwable e) {
            mCallBack.onError(e.toString());
        }
    }

    public interface XiaomiAuthCallback {
        // 授权成功，返回授权结果
        public void onSuccess(String value);

        // 授权失败，返回错误信息
        public void onError(String value);
    }

    /**
     * 确认当前手机是小米手机
     */
    public static boolean isXiaomiDevice() {
        // The checks run in order and stop at the first match: a display id containing MIUI in any
        // case, a model containing MI-ONE, a device or product containing mione, or a manufacturer
        // equal to Xiaomi ignoring case.
        String systemBuiltSignature = null;
        try {
            systemBuiltSignature = Build.DISPLAY;
        } catch (NoSuchFieldError e1) {
            e1.printStackTrace();
        }
        if (systemBuiltSignature != null
                && systemBuiltSignature.toUpperCase().contains("MIUI")) {
            return true;
        }
        // 第二刀,检查Build.MODEL内的机型的信息
        systemBuiltSignature = Build.MODEL;
        if (systemBuiltSignature != null
                && systemBuiltSignature.contains("MI-ONE")) {
            return true;
        }
        // 第三刀,检查Build.DEVICE内的机型信息
        systemBuiltSignature = Build.DEVICE;
        if (systemBuiltSignature != null
                && systemBuiltSignature.contains("mione")) {
            return true;
        }
        // 第四刀,检查Build.MANUFACTURER内厂商信息
        systemBuiltSignature = Build.MANUFACTURER;
        if (systemBuiltSignature != null
                && systemBuiltSignature.equalsIgnoreCase("Xiaomi")) {
            return true;
        }
        // 第五刀,检查Build.PRODUCT内机型信息
        systemBuiltSignature = Build.PRODUCT;
        if (systemBuiltSignature != null
                && systemBuiltSignature.contains("mione")) {
            return true;
        }
        return false;
    }

    static class SingletonHolder {
        private static XiaomiAuthManager INSTANCE = new XiaomiAuthManager();
    }
}
