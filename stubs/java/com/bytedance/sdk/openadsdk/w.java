/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

/**
 * A feed ad: what it shows and what a tap on it does (3 opens a landing page).
 */
public interface w {
    String getTitle();

    String getDescription();

    String getImageUrl();

    String getIconUrl();

    String getButtonText();

    int getInteractionType();
}
