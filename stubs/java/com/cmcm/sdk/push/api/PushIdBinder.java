package com.cmcm.sdk.push.api;

import android.content.Context;

import com.cmcm.sdk.push.PushUploader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the CM push SDK's id binding (com.cmcm.sdk.push.api.PushIdBinder): a(context, id) tells
 * the push SDK's server that the device's latest push token belongs to this id.
 */
public class PushIdBinder {
    public static void a(Context context, String id) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("pkg", context.getPackageName());
        fields.put("bind_id", id);
        fields.put("reg_id", PushDispatcher.a().regId(context));
        PushUploader.post("push_bind", fields);
    }
}
