/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

/**
 * The SDK's start-up config: app id, package name, custom data and options.
 */
public class k {
    final String appId;
    final String packageName;

    k(a_2 b) {
        appId = b.appId;
        packageName = b.packageName;
    }

    public static class a_2 {
        private String appId;
        private String packageName;

        public a_2 a(String appId) {
            this.appId = appId;
            return this;
        }

        public a_2 b(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public a_2 c(String data) {
            return this;
        }

        public a_2 b(boolean value) {
            return this;
        }

        public a_2 c(int value) {
            return this;
        }

        public a_2 d(boolean value) {
            return this;
        }

        public a_2 e(boolean value) {
            return this;
        }

        public a_2 f(boolean value) {
            return this;
        }

        public a_2 a(int... networkTypes) {
            return this;
        }

        public k a() {
            return new k(this);
        }
    }
}
