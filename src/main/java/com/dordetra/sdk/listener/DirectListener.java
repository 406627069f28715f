/*
 * Receives the Direct item that was clicked, through one callback method.
 */
package com.dordetra.sdk.listener;

import com.dordetra.sdk.bean.Direct;

public interface DirectListener {

    void onDirectClick(Direct direct);

}
