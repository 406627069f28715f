/*
 * Static helpers for the login SDK built around one salt: setSalt stores it in preferences and
 * fixes the default context, getSalt reads it back, and the device key, login sign and sig header
 * each hash the app id, device id or sid together with that salt.
 */
package com.cmcm.cn.loginsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.device.DeviceInfo;
import com.cmcm.toupai.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Helpers of the login SDK: the salt, the device id and its register/login keys, the sid/sig
 * headers of the login server, and stream reading.
 */
public class CommonUtils {
    private static final String PREFS_NAME = "loginSdkInfo_salt";
    private static final String KEY_SALT = "salt";
    /** One session id per process, sent as the sid header until a login gives one. */
    private static final String SID = UUID.randomUUID().toString().replace("-", "");

    /**
     * Application context kept from the first non-null setSalt call; getSalt reads through it.
     */
    private static Context defaultContext;

    /**
     * Stores the salt in the context's preferences; the first context given becomes the default one.
     */
    public static void setSalt(Context context, String salt) {
        if (context == null) {
            return;
        }
        if (defaultContext == null) {
            defaultContext = context.getApplicationContext();
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_SALT, salt).apply();
    }

    public static Context getDefault() {
        return defaultContext;
    }

    private static String getSalt() {
        // Before any setSalt, and when nothing is stored, the salt comes from LoginSDK.getAppSalt.
        if (defaultContext == null) {
            return LoginSDK.getAppSalt();
        }
        // setSalt may write through another context, but both open the same file name within the
        // same app, so the value written is the one read here.
        SharedPreferences pref = defaultContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getString(KEY_SALT, LoginSDK.getAppSalt());
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest whole number: 1.3 dp at
        // density 2 is 2.6, plus 0.5 gives 3.1, cast to 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A mainland mobile number: 11 digits starting with 1, with or without the 86 prefix. */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit, so a leading + or any space makes it false; 13
        // digits pass only with the 86 prefix.
        return phone != null && phone.matches("(86)?1\\d{10}");
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getXaid(context);
    }

    /** The key sent with a device register ("96"). */
    public static String getDeviceRegisterParams(Context context) {
        return Md5Utils.md5String(getDeviceId(context) + getSalt());
    }

    /** The sign sent with a device login ("95"). */
    public static String getDeviceLoginParams(Context context) {
        // Order matters here: the app id, device id and salt are concatenated with no separator
        // before hashing.
        return Md5Utils.md5String(LoginSDK.getAppId() + getDeviceId(context) + getSalt());
    }

    public static String getSid() {
        return SID;
    }

    public static String getSig() {
        return createSig(SID, "");
    }

    /** The sig header for a sid: md5 of app id, sid, plat and salt. */
    public static String createSig(String sid, String plat) {
        return Md5Utils.md5String(LoginSDK.getAppId() + sid + plat + getSalt());
    }

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Reads to the end of the stream and then closes it, so the caller cannot reuse the stream
        // afterwards.
        in.close();
        return out.toByteArray();
    }

    public static String bytesToString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
