/*
 * Static helpers that turn the JSON replies seen by CloudDataProcess into callback calls: a login
 * reply becomes a full UserInfoBean that is also saved in AccountStorage, a device reply a bean
 * holding only the sso_token, and an access-token reply a plain string. Login and device replies
 * need HTTP 200 and a ret of 1, checked through checkResultCode, before their data object is read.
 * isNotLoggedIn reads the storage the login path writes, which is how CloudDataProcess chooses
 * between login and bind.
 */
package com.cmcm.cn.loginsdk.login.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.cache.CommonUtils;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的json数据
 */
public class CloudResponseParser {

    /** 解析登录之后的数据*/
    public static void handleLoginResponse(Context context, int type, int status, String data, String plat,
                                           LoginStateCallback callback) {
        // Empty data or a null context returns without calling the callback, so the caller gets
        // neither success nor error.
        if (TextUtils.isEmpty(data) || context == null) {
            return;
        }
        // A non-200 status skips parsing; a status of 201 with a body gives onError(201,
        // "Internet201").
        if(status == CloudDataProcess.HTTP_OK) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int resultCode = jsonObject.getInt("ret");
                // A ret other than 1 has already been reported as an error, so parsing stops.
                if (checkResultCode(context, callback, resultCode)) return;
                JSONObject jsonData = jsonObject.getJSONObject("data");
                // Every field read below is required; getJSONObject and getString throw on a
                // missing key, which sends the whole login to the JSONException branch.
                JSONObject userInfo = jsonData.getJSONObject("extra").getJSONObject("user_info");
                // CloudDataProcess always passes TYPE_THIRD_LOGIN, also for bind and code login;
                // any other type parses the reply but reports nothing.
                if(type == CloudDataProcess.TYPE_THIRD_LOGIN) {
                    long start = System.currentTimeMillis();
                    String ssoToken = jsonData.getString("sso_token");
                    String sid = jsonData.getString("sid");
                    String accessToken = userInfo.getString("access_token");
                    String openid = userInfo.getString("open_id");
                    String nickName = userInfo.getString("nickname");
                    String avatar = userInfo.getString("avatar");
                    String gender = userInfo.getString("gender");
                    String location = userInfo.getString("location");

                    UserInfoBean user = new UserInfoBean();
                    user.setAccountId(openid);
                    user.setToken(ssoToken);
                    user.setAccessToken(accessToken);
                    user.setNickName(nickName);
                    user.setHeadIconUrl(avatar);
                    user.setGender(gender);
                    user.setLocation(location);
                    user.setHeadSid(sid);
                    // The sid and plat of this reply make the sig that logout later sends in its
                    // header together with the sid.
                    user.setHeadSig(CommonUtils.createSig(sid, plat));
                    try {
                        // A plat that is not a number, or null, is caught here and leaves the
                        // bean's login type at its default, while the login still succeeds.
                        user.setLoginType(Integer.parseInt(plat));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    user.setLoginTime(System.currentTimeMillis());
                    user.setUserPackName(context.getPackageName());
                    // onSuccess runs before saveAccount, so code inside it still reads the
                    // previous account from storage, and an exception it throws leaves the new
                    // account unsaved.
                    if(callback != null) {
                        callback.onSuccess(user);
                    }
                    AccountStorage.getInstance(context).saveAccount(user);
                }
            } catch (JSONException e) {
                if(callback != null) {
                    // The hash code varies with each exception object, so it is no fixed error
                    // number.
                    callback.onError(e.hashCode(), e.toString());
                }
                e.printStackTrace();
            }
        } else {
            if(callback != null) {
                callback.onError(status,"Internet" + status);
            }
        }
    }

    /** 解析获得sso_token之后的结果*/
    public static void handleTokenResponse(Context context, int type, int status, String data, String plat,
                                           LoginStateCallback callback) {
        if (TextUtils.isEmpty(data) || context == null) {
            return;
        }
        if(status == CloudDataProcess.HTTP_OK) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int resultCode = jsonObject.getInt("ret");

                if (checkResultCode(context, callback, resultCode)) return;

                JSONObject jsonData = jsonObject.getJSONObject("data");
                // Only the sso_token is read; plat is not used and nothing is saved, so a device
                // login leaves isNotLoggedIn unchanged.
                if(type == CloudDataProcess.TYPE_DEVICE_LOGIN) {
                    String ssoToken = jsonData.getString("sso_token");
                    UserInfoBean user = new UserInfoBean();
                    user.setToken(ssoToken);
                    if(callback != null) {
                        callback.onSuccess(user);
                    }
                }
            } catch (JSONException e) {
                if(callback != null) {
                    callback.onError(e.hashCode(), e.toString());
                }
                e.printStackTrace();
            }
        } else {
            if(callback != null) {
                callback.onError(status,"Internet" + status);
            }
        }
    }


    /** 检查返回码*/
    private static boolean checkResultCode(Context context, LoginStateCallback callback, int resultCode) {
        if(context == null) {
            // A null context counts as a pass; the callers shown have already returned on one.
            return false;
        }
        // For ret 0 the callback gets onError(0, "Error code:0"), and returning true tells the
        // caller to stop.
        if(resultCode != 1) {
            if(callback != null) {
                callback.onError(resultCode, "Error code:" + resultCode);
            }
            return true;
        }
        return false;
    }

    /** 解析登录之后获取的access_token数据*/
    public static void handleAccessTokenResponse(int type, int status, String data,
                                                 AccessTokenObtentionCallback callback) {
        // Unlike the login parsers there is no ret check; a missing data object, even on a non-200
        // status, goes to the catch and yields an empty token.
        if (TextUtils.isEmpty(data) || callback == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject jsonData = jsonObject.getJSONObject("data");
            if(type == CloudDataProcess.TYPE_ACCESS_TOKEN) {
                if(status == CloudDataProcess.HTTP_OK) {
                    String accessToken = jsonData.getString("access_token");
                    callback.onObtention(accessToken);
                } else {
                    callback.onObtention("");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onObtention("");
        }
    }

    /** 判断是否处于登录状态*/
    public static boolean isNotLoggedIn(Context context) {
        if(context == null) {
            return true;
        }
        AccountStorage storage = AccountStorage.getInstance(context);
        // Only the presence of stored user info counts; its token is not checked.
        if(storage.getUserInfo() == null) {
            return true;
        }
        return false;
    }
}
