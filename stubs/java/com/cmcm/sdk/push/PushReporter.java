package com.cmcm.sdk.push;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the CM push SDK's message reporter (com.cmcm.sdk.push.PushReporter), which no registry
 * serves. a().a(context, action, msgId, msgType, brand, clicked) reports what happened to a push
 * message (1 delivered, 2 clicked, -1 dropped) to the push SDK's report server.
 */
public class PushReporter {
    private static final PushReporter INSTANCE = new PushReporter();

    public static PushReporter a() {
        return INSTANCE;
    }

    public void a(Context context, int action, String msgId, String msgType, String brand, int clicked) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("pkg", context.getPackageName());
        fields.put("action", String.valueOf(action));
        fields.put("msg_id", msgId);
        fields.put("msg_type", msgType);
        fields.put("platform", brand);
        fields.put("clicked", String.valueOf(clicked));
        PushUploader.post("push_message", fields);
    }
}
