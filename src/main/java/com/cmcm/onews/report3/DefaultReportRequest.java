/*
 * Singleton request description used by ReportBuilder when no other base is given. For either mode
 * it uses the news report host from ONewsSdk and POST. Its parameter map is the shared common
 * parameters, then the caller's plain params, then each named list turned into a JSONArray of its
 * items' toJson results.
 */
package com.cmcm.onews.report3;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.onews.sdk.ONewsSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DefaultReportRequest extends ReportRequestBase {
    public static final String DATA_KEY = "data";
    private static final HttpMethod DOMESTIC_METHOD = HttpMethod.POST;
    private static final HttpMethod OVERSEAS_METHOD = HttpMethod.POST;
    public static final String UPACK_KEY = "upack";

    @Override
    protected String getHostForMode(@NonNull Mode mode) {
        return ONewsSdk.INSTANCE.getNewsReportHost();
    }

    @Override
    protected HttpMethod getMethodForMode(@NonNull Mode mode) {
        // Both modes currently map to POST. Any other mode value is rejected with
        // IllegalArgumentException.
        switch (mode) {
            case DOMESTIC:
                return DOMESTIC_METHOD;
            case OVERSEAS:
                return OVERSEAS_METHOD;
            default:
                throw new IllegalArgumentException("Unknow Mode!");
        }
    }

    @Override
    protected Map<String, Object> buildParamsForMode(@NonNull Mode mode, @NonNull Context context, Map<String, Object> params, Map<String, List<JsonSerializable>> lists) {
        // Later puts win: a caller param named like a common one, e.g. v, replaces it, and a list
        // key replaces a param of the same name. Copying into a new map keeps the shared common
        // map from getting request-specific keys.
        Map<String, Object> result = new HashMap();
        result.putAll(getCommonParams(context));
        if (params != null) {
            result.putAll(params);
        }
        if (lists != null) {
            for (Map.Entry<String, List<JsonSerializable>> entry : lists.entrySet()) {
                JSONArray jsonArray = new JSONArray();
                for (JsonSerializable item : entry.getValue()) {
                    // Null entries are skipped, so a list of three items with one null yields a
                    // two-element array.
                    if (item != null) {
                        jsonArray.put(item.toJson());
                    }
                }
                result.put(entry.getKey(), jsonArray);
            }
        }
        return result;
    }

    /**
     * The holder class is initialised on first call, so the instance is created once and lazily by
     * the JVM's class initialisation.
     */
    public static DefaultReportRequest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DefaultReportRequest INSTANCE = new DefaultReportRequest();

        private InstanceHolder() {
        }
    }

    private DefaultReportRequest() {
    }
}
