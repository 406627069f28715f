/*
 * Sends a report of an ad action as a form POST to one fixed endpoint without waiting for the
 * result. report gathers the action, positions, SDK, locale, version, SIM, channel and device
 * values into form fields. It also puts the numeric code for the ad type into a one-element JSON
 * array in the attach field. The channel comes from the asset named cn, the ad type code from a
 * fixed table, and the version code from the package manager. Failures are dropped: exceptions
 * while building are printed, and network errors are ignored.
 */
package com.cmcm.stimulate.giftad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.utils.DeviceInfo;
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
     * Maps ad type names to the numeric codes sent in the res field; lookups go through
     * convertToAdType.
     */
    private static final HashMap<String, Integer> AD_TYPE_VALUE = new HashMap<String, Integer>();
    static {

        AD_TYPE_VALUE.put("ab_h",3002);
        AD_TYPE_VALUE.put("ab_l",3002);
        AD_TYPE_VALUE.put("ab_xh",83);
        AD_TYPE_VALUE.put("ab_x",83);
        AD_TYPE_VALUE.put("fbi",6003);
        AD_TYPE_VALUE.put("fb",3000);
        AD_TYPE_VALUE.put("ab_reward", 10);
        AD_TYPE_VALUE.put("tt_reward", 8009);
        AD_TYPE_VALUE.put("download_app" , 5127);
        AD_TYPE_VALUE.put("download_app_baidu",5133);
    }

    /**
     * Values for the action argument, sent in the ac field; TT_REWARD is also a key in
     * AD_TYPE_VALUE.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "36";
    public static final String ACTION_INSTALL_COMPLETE = "38";
    public static final String TT_REWARD = "tt_reward";
    public static final String TT_ACTION_SHOW = "50";
    public static final String TT_ACTION_CLICK = "60";

    private static final String URL = "https://report.example/rp/";

    /**
     * Returns at once, because the request is enqueued on OkHttp's own threads. For example,
     * adType "fb" puts res 3000 in attach, an unknown type gives -2 and an empty one gives -1.
     */
    public static void report(Context context, String action,String adType, String pos, String fbPos) {
        JSONArray jsonArray = new JSONArray();

        try {

            // A missing, unreadable or blank cn asset falls back to channel 99999.
            String channel = readChannelFromAsset(context, "cn");
            channel = TextUtils.isEmpty(channel) ? "99999" : channel;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("res", convertToAdType(adType));
            jsonObject.put("sug", -1);
            jsonObject.put("des", "");
            jsonObject.put("pkg", "");
            jsonArray.put(jsonObject);

            // A new client is built for every report, each with its own connection pool and
            // dispatcher.
            OkHttpClient client = new OkHttpClient.Builder().build();
            // FormBody rejects null values: the values that may be null fall back to "" ("pos" to
            // fbPos first).
            FormBody formBody = new FormBody.Builder()
                    .add("v", "21")
                    .add("ac", action)
                    .add("pos", pos == null ? (fbPos == null ? "" : fbPos) : pos)
                    .add("fbpos",fbPos == null ? "" : fbPos)
                    .add("mid", String.valueOf(ServiceLocator.getAdSdk().getSdkConfig().getMid()))
                    .add("lan", AppEnvUtils.getLocaleTag())
                    .add("ext", "")
                   .add("cmver", String.valueOf(getVersionCode(context)))
                    .add("mcc", DeviceInfo.getSimCountryCode() != null ?
                            DeviceInfo.getSimCountryCode() : "")
                    .add("mnc", DeviceInfo.getSimNetworkCode() != null ?
                            DeviceInfo.getSimNetworkCode() : "")
                    .add("pl", "2")
                    .add("channelid", channel)
                    .add("lp", "0")
                    .add("aid", AppEnvUtils.getAndroidId())
                    .add("cms_ad_pl", "0")
                    .add("cms_market_pl", "0")
                    .add("cms_locker_pl", "")
                    .add("apk_iid", "0")
                    .add("imei1",AppEnvUtils.getDeviceId(context) != null ?
                            AppEnvUtils.getDeviceId(context) : "")
                    .add("download_type","")
                    .add("attach", jsonArray.toString())
                    .build();
            // The FormBody is sent as application/x-www-form-urlencoded to the fixed report URL.
            Request request = new Request.Builder().url(URL).post(formBody).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //pass
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body is closed to release the connection; the response content itself is
                    // never read.
                    response.body().close();
                }
            });
        } catch (Exception e) {
            // Catches JSON errors and runtime failures while building the request, such as a null
            // action, which FormBody.add rejects.
            e.printStackTrace();
        }
    }

    /**
     * An empty type gives -1, a type not in the table gives -2, and any other type gives its
     * mapped code.
     */
    private static int convertToAdType(String adType) {

        if (TextUtils.isEmpty(adType)) {
            return -1;
        }
        Integer value = AD_TYPE_VALUE.get(adType);
        if (value == null) {
            return -2;
        }
        return value.intValue();
    }

    /**
     * Reads at most 256 bytes of the asset: the loop stops at end of stream or when the buffer is
     * full, so longer content is cut off. The bytes are decoded with the platform default charset
     * and trimmed. A missing asset or a read error returns "".
     */
    private static String readChannelFromAsset(Context context, String channelKey) {
        String str = "";
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(channelKey);
            byte[] buffer = new byte[256];
            int off = 0;
            do {
                int n = inputStream.read(buffer, off, buffer.length - off);
                if (n == -1) {
                    break;
                }
                off += n;
            } while (off != buffer.length);
            str = new String(buffer, 0, off).trim();
        } catch (IOException ex) {
            //pass
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //pass
                }
            }

        }
        return str;
    }

    /**
     * Returns 0 if the package's own info cannot be found.
     */
    private static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //pass
        }
        return versionCode;
    }


}
