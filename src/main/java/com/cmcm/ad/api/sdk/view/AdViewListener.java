/*
 * Adds nothing to OnAdOperatorListener; it is the same listener under another name.
 */
package com.cmcm.ad.api.sdk.view;

public interface AdViewListener extends OnAdOperatorListener {
}
