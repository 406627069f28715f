package com.cmcm.sdk.stat;

import android.content.Context;

import com.cmcm.sdk.log.SdkLog;
import com.cmcm.sdk.push.PushUploader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the CM push SDK's event statistics (com.cmcm.sdk.stat), which no registry serves.
 * a().a(context, event, params, flag, extra) reports a named event with its parameters (flag 1 marks a
 * repeat, sent with an empty name) through the SDK's report upload.
 */
public class StatReporter {
    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter a() {
        return INSTANCE;
    }

    public void a(Context context, String event, Map<String, String> params, int flag, Object extra) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (params != null) {
            fields.putAll(params);
        }
        fields.put("event", event);
        fields.put("flag", String.valueOf(flag));
        fields.put("pkg", context.getPackageName());
        SdkLog.b("stat " + fields);
        PushUploader.post("push_stat", fields);
    }
}
