/*
 * Stand-in for the native-ad wrapper SDK of the Baidu and GDT ad networks (com.adsdk.nativead), which
 * no registry serves: only the members that the app calls.
 */
package com.adsdk.nativead;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A network's loader for one ad slot: answers on the main thread with the number of ads asked
 * for, each item first, then the list; without an app id or slot id it answers an error.
 */
public class NativeLoader {
    public static final int ERROR_NOT_INITIALISED = 1001;
    private final String network;
    private final String appId;
    private final String slotId;
    private final NativeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int served;

    public NativeLoader(String network, String appId, String slotId, NativeListener listener) {
        this.network = network;
        this.appId = appId;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void load(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || slotId == null || slotId.isEmpty()) {
                    listener.onError(new NativeError(ERROR_NOT_INITIALISED, network + " slot not set"));
                    return;
                }
                List<NativeItem> items = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    NativeItem item = new Item(network + " ad " + slotId + "-" + (++served));
                    listener.onItemLoaded(item);
                    items.add(item);
                }
                listener.onLoaded(items);
            }
        });
    }

    private static class Item implements NativeItem {
        private final String title;

        Item(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDescription() {
            return title;
        }
    }
}
