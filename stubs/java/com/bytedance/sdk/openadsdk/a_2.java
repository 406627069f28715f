/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

/**
 * An ad request: the code id (the network's slot), image size, orientation and ad count.
 */
public class a_2 {
    String codeId;
    int width;
    int height;
    int orientation = 1;
    int count = 1;

    public static class a_3 {
        final a_2 slot = new a_2();

        public a_3 a(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public a_3 a(boolean supportDeepLink) {
            return this;
        }

        public a_3 a(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public a_3 a(int count) {
            slot.count = count;
            return this;
        }

        public a_3 c(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public a_2 a() {
            return slot;
        }
    }
}
