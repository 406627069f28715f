/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * A full-screen video ad: a() its interaction type, a(listener) its events, a(activity) shows it.
 */
public interface x {
    int a();

    void a(a_2 listener);

    void a(t listener);

    void a(Activity activity);

    void a(boolean mute);

    /**
     * Shown (a), bar clicked (b), closed (c), played to its end (d), skipped (e).
     */
    interface a_2 {
        void a();

        void b();

        void c();

        void d();

        void e();
    }
}
