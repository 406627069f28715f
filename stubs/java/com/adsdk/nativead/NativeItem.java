/*
 * Stand-in for the native-ad wrapper SDK of the Baidu and GDT ad networks (com.adsdk.nativead), which
 * no registry serves: only the members that the app calls.
 */
package com.adsdk.nativead;

/**
 * One native ad of a network.
 */
public interface NativeItem {
    String getTitle();

    String getDescription();
}
