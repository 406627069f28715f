/*
 * Template for report requests. getHost, getMethod and buildParams always use the OVERSEAS mode
 * and delegate to the abstract per-mode hooks. A static common-parameter map shared by all
 * subclasses is built once under a lock with device and SDK values. Network type, app language and
 * uuid in it are refreshed on every getCommonParams call.
 */
package com.cmcm.onews.report3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReportRequestBase {
    /**
     * The only mode the public-facing getters pass to the hooks.
     */
    private static final Mode DEFAULT_MODE = Mode.OVERSEAS;
    /**
     * Built lazily on the first getCommonParams call and then reused and updated in place for the
     * process lifetime.
     */
    private static Map<String, Object> commonParams = null;
    private static final byte[] lock = new byte[0];

    protected String getHost() {
        return getHostForMode(DEFAULT_MODE);
    }

    protected HttpMethod getMethod() {
        return getMethodForMode(DEFAULT_MODE);
    }

    protected Map<String, Object> buildParams(@NonNull Context context, Map<String, Object> params, Map<String, List<JsonSerializable>> lists) {
        return buildParamsForMode(DEFAULT_MODE, context, params, lists);
    }

    /**
     * Returns the shared map itself, so callers must copy it before adding request-specific keys,
     * as DefaultReportRequest does with putAll.
     */
    protected static Map<String, Object> getCommonParams(Context context) {
        Map<String, Object> map;
        synchronized (lock) {
            if (commonParams == null) {
                commonParams = buildCommonParams(context);
            }
            // Runs on every call, not just the first, so net, app_lan and uuid track the current
            // values.
            appendDynamicParams(context);
            map = commonParams;
        }
        return map;
    }

    private static HashMap<String, Object> buildCommonParams(Context context) {
        HashMap<String, Object> params = new HashMap();
        Context appContext = ONewsSdk.INSTANCE.getAppContext();
        // Parameter values are mostly strings, with v fixed at "4".
        params.put("v", String.valueOf(4));
        params.put("pid", ONewsSdk.INSTANCE.getProductId());
        params.put("ch", ONewsSdk.INSTANCE.getChannelId());
        params.put("pf", "android");
        params.put("lan", DeviceInfo.getLanguage());
        params.put("aid", DeviceInfo.getAndroidId());
        params.put("brand", DeviceInfo.getBrand());
        params.put("model", DeviceInfo.getModel());
        params.put("osv", DeviceInfo.getOsVersion());
        params.put("appv", ONewsSdk.INSTANCE.OS().getAppVersion(appContext));
        params.put("mcc", DeviceInfo.getMcc());
        params.put("mnc", DeviceInfo.getMnc());
        // nmcc and nmnc repeat the values of mcc and mnc from the same DeviceInfo getters.
        params.put("nmcc", DeviceInfo.getMcc());
        params.put("nmnc", DeviceInfo.getMnc());
        return params;
    }

    private static void appendDynamicParams(Context context) {
        if (commonParams != null) {
            commonParams.put("net", DeviceInfo.getNetworkType());
            commonParams.put("app_lan", ONewsSdk.INSTANCE.getONewsLanguage());
            String uuid = ONewsSdk.INSTANCE.getUUID();
            // An empty uuid leaves any uuid stored by an earlier call in the map.
            if (!TextUtils.isEmpty(uuid)) {
                commonParams.put("uuid", uuid);
            }
        }
    }

    protected abstract String getHostForMode(@NonNull Mode mode);

    protected abstract HttpMethod getMethodForMode(@NonNull Mode mode);

    protected abstract Map<String, Object> buildParamsForMode(@NonNull Mode mode, @NonNull Context context, Map<String, Object> map, Map<String, List<JsonSerializable>> map2);

    /**
     * The int code, 0 for GET and 1 for POST, is what ReportBuilder passes to ReportSender as the
     * request method.
     */
    protected enum HttpMethod {
        GET(0),
        POST(1);
        private int mCode;

        private HttpMethod(int i) {
            setCode(i);
        }

        public int getCode() {
            return this.mCode;
        }

        private void setCode(int code) {
            this.mCode = code;
        }
    }

    protected enum Mode {
        DOMESTIC,
        OVERSEAS
    }
}
