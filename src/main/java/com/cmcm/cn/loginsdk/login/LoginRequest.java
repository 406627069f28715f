/*
 * Sends POST requests to the login API. request makes sure a device access token exists, running
 * LoginSDK.doDeviceLogin first when it is missing. post then fills the parameter map from stored
 * tokens and device info, serialises it as JSON, XORs the bytes with SIGN_KEY and writes them as
 * the body. On HTTP 200 the response body goes to LoginRequestCallback.onSuccess; any other status
 * or an exception goes to onError. The params map is static and is cleared and refilled at the
 * start of every post.
 */
package com.cmcm.cn.loginsdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.device.DeviceInfo;
import com.cmcm.cn.loginsdk.cache.CommonUtils;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequest {
    private static final String BASE_URL = "https://api.example";
    private static final String SIGN_KEY = "XOR_KEY_PLACEHOLDER";

    private static final String DEVICE_TOKEN_KEY = "device_token";
    private static final String LOGIN_TOKEN_KEY = "login_token";
    private static final String APK_VERSION_KEY = "apk_version";
    private static final String APK_CHANNEL_KEY = "apk_channel";
    private static final String XAID_KEY = "xaid";

    private static Map<String, String> params = new HashMap<>();

    static void request(final Context context, final String path, final LoginRequestCallback callback) {
        // An empty stored device token triggers device login. post then runs from that callback,
        // and a failed device login goes straight to onError without any request.
        if (TextUtils.isEmpty(AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context))) {
            LoginSDK.getInstance().doDeviceLogin(context, new LoginSDK.DeviceLoginCallback() {
                @Override
                public void onSuccess() {
                    post(context, path, callback);
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            });
        } else {
            post(context, path, callback);
        }
    }

    private static void post(Context context, String path, LoginRequestCallback callback) {
        fillParams(context);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");
            JSONObject object = new JSONObject(params);
            byte[] data = xor(object.toString().getBytes());
            // The length comes from the XORed bytes, which match the JSON bytes in count because
            // XOR yields one output byte per input byte.
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                callback.onSuccess(CommonUtils.bytesToString(CommonUtils.readStream(conn.getInputStream())));
            } else {
                callback.onError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    private static void fillParams(Context context) {
        params.clear();
        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        // Without a device token the map stays empty, so the body is the XOR of {}.
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        String loginToken = AppSaveAccountInfoUtils.getPhoneLoginAccessToken(context);
        // The login token is optional and is added only when a stored phone login token exists.
        if (!TextUtils.isEmpty(loginToken)) {
            params.put(LOGIN_TOKEN_KEY, loginToken);
        }
        params.put(APK_VERSION_KEY, String.valueOf(DeviceInfo.getVersionCode(context)));
        params.put(APK_CHANNEL_KEY, String.valueOf(DeviceInfo.getChannel(context)));
        params.put(XAID_KEY, String.valueOf(DeviceInfo.getXaid(context)));
        params.put(DEVICE_TOKEN_KEY, deviceToken);
    }

    /**
     * Each byte is XORed with the key byte at its index modulo the key length; with a 10-byte key,
     * body byte 25 uses key byte 5. Applying the same XOR twice restores the input.
     */
    private static byte[] xor(final byte[] original) {
        byte[] key = SIGN_KEY.getBytes();
        byte[] data = new byte[original.length];
        for (int i = 0; i < original.length; i++) {
            data[i] = (byte) (original[i] ^ key[i % key.length]);
        }
        return data;
    }

    public interface LoginRequestCallback {
        void onError();
        void onSuccess(String s);
    }
}
