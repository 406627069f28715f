/*
 * setAdOperatorListener names who hears of user actions on the view, each action given as a
 * number.
 */
package com.cmcm.ad.api.sdk.view;

import android.view.View;

/**
 * An ad's view: prepare binds the ad to it, render shows it, getView gives the view to put in a
 * list or page.
 */
public interface AdView {
    void prepare();

    void render();

    View getView();

    void setAdOperatorListener(OnAdOperatorListener listener);
}
