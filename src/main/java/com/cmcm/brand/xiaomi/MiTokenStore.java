/*
 * Gives callers one process-wide token store, created on the first getInstance call; the subclass
 * only fixes the preferences name, and all token logic is inherited.
 */
package com.cmcm.brand.xiaomi;

import android.content.Context;

import com.cmcm.brand.huawei.PushTokenStore;

/**
 * Keeps the latest MiPush token and the time (s) it was registered, as PushTokenStore does for HMS, in
 * its own preferences file.
 */
public class MiTokenStore extends PushTokenStore {
    private static MiTokenStore instance;

    private MiTokenStore(Context context) {
        super(context, "xiaomi_push_token");
    }

    public static synchronized MiTokenStore getInstance(Context context) {
        if (instance == null) {
            instance = new MiTokenStore(context);
        }
        return instance;
    }
}
