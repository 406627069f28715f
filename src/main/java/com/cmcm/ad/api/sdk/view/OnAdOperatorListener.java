/*
 * One callback for each user action, carrying the action number, the view and the ad.
 */
package com.cmcm.ad.api.sdk.view;

import android.view.View;

import com.cmcm.ad.api.ad.AdListener;

public interface OnAdOperatorListener {
    void onAdOperator(int action, View view, AdListener ad);
}
