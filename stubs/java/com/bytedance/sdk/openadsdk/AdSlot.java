/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot extends a_2 {

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder a(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder d(String userId) {
            return this;
        }

        public Builder a(boolean supportDeepLink) {
            return this;
        }

        public Builder a(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder c(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
