/*
 * Sends an ad event report as an asynchronous form POST. report gathers the action, positions,
 * device, locale, version and channel fields, plus a one-element JSON array holding the numeric
 * code for the ad type string. The channel comes from a small asset file and the code from a fixed
 * table, with fallbacks when either is missing. A new OkHttp client queues each request, failures
 * are dropped, and build errors are printed, so callers never learn the outcome.
 */
package com.cmcm.stimulate.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RcvReport {
    /**
     * Action codes go out unchanged as the ac field; TT_REWARD is also a key of AD_TYPE_VALUE, so
     * it maps to 8009.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "36";
    public static final String ACTION_INSTALL_COMPLETE = "38";
    public static final String TT_REWARD = "tt_reward";
    public static final String TT_ACTION_CLICK = "60";
    public static final String TT_ACTION_SHOW = "50";
    private static final String URL = "https://report.example/rp/";

    private static final HashMap<String, Integer> AD_TYPE_VALUE = new HashMap<>();

    static {
        AD_TYPE_VALUE.put("ab_h", 3002);
        AD_TYPE_VALUE.put("ab_l", 3002);
        AD_TYPE_VALUE.put("ab_xh", 83);
        AD_TYPE_VALUE.put("ab_x", 83);
        AD_TYPE_VALUE.put("fbi", 6003);
        AD_TYPE_VALUE.put("fb", 3000);
        AD_TYPE_VALUE.put("ab_reward", 10);
        AD_TYPE_VALUE.put("tt_reward", 8009);
        AD_TYPE_VALUE.put("download_app", 5127);
        AD_TYPE_VALUE.put("download_app_baidu", 5133);
    }

    public static void report(final Context context, String action, String adType, String pos, String fbpos) {
        try {
            JSONArray attach = new JSONArray();
            // A missing, unreadable or blank cn asset gives an empty string, which becomes the
            // default channel 99999.
            String channel = readChannelFromAsset(context, "cn");
            if (TextUtils.isEmpty(channel)) {
                channel = "99999";
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("res", convertToAdType(adType));
            jsonObject.put("sug", -1);
            jsonObject.put("des", "");
            jsonObject.put("pkg", "");
            attach.put(jsonObject);
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            FormBody.Builder bodyBuild = new FormBody.Builder();
            // pos falls back to fbpos and then to an empty string, so pos null with fbpos 7 sends
            // 7 in both fields; null SIM codes and device id become empty strings.
            FormBody body = bodyBuild.add("v", "24")
                    .add("ac", action)
                    .add("pos", pos == null ? fbpos != null ? fbpos : "" : pos)
                    .add("fbpos", fbpos == null ? "" : fbpos)
                    .add("mid", String.valueOf(ServiceLocator.getAdSdk().getSdkConfig().getMid()))
                    .add("lan", AppEnvUtils.getLocaleTag())
                    .add("ext", "")
                    .add("cmver", String.valueOf(getVersionCode(context)))
                    .add("mcc", DeviceInfo.getSimCountryCode() != null ? DeviceInfo.getSimCountryCode() : "")
                    .add("mnc", DeviceInfo.getSimNetworkCode() != null ? DeviceInfo.getSimNetworkCode() : "")
                    .add("pl", "2")
                    .add("channelid", channel)
                    .add("lp", "0")
                    .add("aid", AppEnvUtils.getAndroidId())
                    .add("cms_ad_pl", "0")
                    .add("cms_market_pl", "0")
                    .add("cms_locker_pl", "")
                    .add("apk_iid", AppInfoHelper.getUserId())
                    .add("imei1", AppEnvUtils.getDeviceId(context) != null ? AppEnvUtils.getDeviceId(context) : "")
                    .add("download_type", "")
                    .add("attach", attach.toString())
                    .build();
            Request request = new Request.Builder().url(URL).post(body).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the body frees the connection; neither status nor content is read.
                    response.body().close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 for a null or empty type and -2 for a type absent from the table; fbi, for
     * example, gives 6003.
     */
    private static int convertToAdType(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return -1;
        } else {
            Integer v = AD_TYPE_VALUE.get(origin);
            if (v == null) {
                return -2;
            } else {
                return v;
            }
        }
    }

    private static String readChannelFromAsset(Context context, String cnames) {
        InputStream is = null;
        try {
            is = context.getAssets().open(cnames);
            int C = 256;
            byte[] buffer = new byte[C];
            int offset = 0;
            int num = -1;
            // read may return fewer bytes than requested, so the loop fills from offset until end
            // of stream or a full buffer; a 300-byte asset yields its first 256 bytes.
            while ((num = is.read(buffer, offset, C - offset)) != -1) {
                offset += num;
                if (offset == C) {
                    break;
                }
            }
            // Decoded with the platform default charset and trimmed, so a trailing newline is
            // dropped.
            return new String(buffer, 0, offset).trim();
        } catch (IOException e) {
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static int getVersionCode(Context context) {
        try {
            // Gives 0 if the package manager cannot find this package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
