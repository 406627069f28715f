/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

/**
 * Progress of a video ad's playing or of the app that it downloads.
 */
public interface t {
    void a();

    void a(long total, long current, String name, String extra);

    void b(long total, long current, String name, String extra);

    void c(long total, long current, String name, String extra);

    void a(long current, String name, String extra);

    void a(String name, String extra);
}
