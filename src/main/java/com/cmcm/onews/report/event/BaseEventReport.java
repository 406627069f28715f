/*
 * Shared base for analytics reports. The constructor fills a parameter map with device and SDK
 * fields. Subclass constructors then add the common and upack parameters and append one or more
 * JSON events. flush serializes the events into the map and hands it to the subclass send, which
 * reads the same map and callback.
 */
package com.cmcm.onews.report.event;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.onews.network.ReportCallback;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.json.JSONException;

import retrofit2.Callback;

public abstract class BaseEventReport {
    protected HashMap<String, Object> params;
    protected JsonArray            events;
    protected Callback callback;
    protected Gson                 gson;

    public BaseEventReport() throws JSONException {
        events = new JsonArray();
        gson = new Gson();
        // Runs before any subclass constructor body, so addCommonParams and addUserPack always
        // find params already created.
        params = buildParams();
    }

    abstract void send();

    /**
     * Also creates the ReportCallback that every send passes along. The field v is the fixed
     * string "4", and nmcc/nmnc repeat the same mcc and mnc values.
     */
    private HashMap<String, Object> buildParams() throws JsonIOException {
        callback = new ReportCallback();
        Context context = ONewsSdk.INSTANCE.getAppContext();
        HashMap<String, Object> params = new HashMap<String, Object>();
        String v = String.valueOf(4);
        params.put("v", v);
        params.put("pid", ONewsSdk.INSTANCE.getProductId());
        params.put("ch", ONewsSdk.INSTANCE.getChannelId());
        params.put("pf", "android");
        params.put("lan", DeviceInfo.getLanguage());
        params.put("aid", DeviceInfo.getAndroidId());
        params.put("brand", DeviceInfo.getBrand());
        params.put("model", DeviceInfo.getModel());
        params.put("osv", DeviceInfo.getOsVersion());
        params.put("appv", ONewsSdk.INSTANCE.OS().getAppVersion(context));
        params.put("mcc", DeviceInfo.getMcc());
        params.put("mnc", DeviceInfo.getMnc());
        params.put("nmcc", DeviceInfo.getMcc());
        params.put("nmnc", DeviceInfo.getMnc());
        return params;
    }

    // add common params
    public void addCommonParams() {
        if (this.params != null) {
            params.put(
                    "net",
                    DeviceInfo.getNetworkType());
            params.put("app_lan", ONewsSdk.INSTANCE.getONewsLanguage());
            String uuid = ONewsSdk.INSTANCE.getUUID();
            // uuid is added only when non-empty, so the server gets no uuid key rather than an
            // empty one.
            if (!TextUtils.isEmpty(uuid)) {
                params.put("uuid", uuid);
            }
        }
    }

    // add upack
    protected void addUserPack(String uPack) throws NullPointerException {
        // If uPack is null or parses to null, the getter calls below throw the declared
        // NullPointerException and the subclass constructor fails. The rebuilt pack is stored as a
        // JSON string, not as a nested object.
        UploadPackInfo uploadPack = gson.fromJson(uPack, UploadPackInfo.class);
        JsonObject packobj = new JsonObject();
        packobj.addProperty("exp", uploadPack.getExp());
        packobj.addProperty("global_channel", uploadPack.getGlobalChannel());
        packobj.addProperty("new_user", uploadPack.getNewUser());
        packobj.addProperty("preload", uploadPack.getPreload());
        packobj.addProperty("session", uploadPack.getSession());
        params.put("upack", packobj.toString());
    }

    public void flush() {
        // An empty batch sends nothing, as when every impression was already reported. A second
        // flush sends the same data again.
        if (events.size() == 0) {
            return;
        }
        this.params.put("data", events.toString());
        send();
    }
}
