package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for MiPush's message (MiPushMessage, obfuscated p): a() the message id, d() the content,
 * p() the extras as a Bundle.
 */
public class p implements Serializable {
    private final String messageId;
    private final String content;
    private final HashMap<String, String> extra = new HashMap<>();

    public p(String messageId, String content, Map<String, String> extra) {
        this.messageId = messageId;
        this.content = content;
        if (extra != null) {
            this.extra.putAll(extra);
        }
    }

    public String a() {
        return messageId;
    }

    public String d() {
        return content;
    }

    public Bundle p() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : extra.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }
}
