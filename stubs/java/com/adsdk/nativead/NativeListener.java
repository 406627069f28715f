/*
 * Stand-in for the native-ad wrapper SDK of the Baidu and GDT ad networks (com.adsdk.nativead), which
 * no registry serves: only the members that the app calls.
 */
package com.adsdk.nativead;

import java.util.List;

public interface NativeListener {
    void onLoaded(List<NativeItem> items);

    void onError(NativeError error);

    void onItemLoaded(NativeItem item);
}
