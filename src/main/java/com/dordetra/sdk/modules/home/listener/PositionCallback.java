/*
 * Callback that passes back one selected position as an int.
 */
package com.dordetra.sdk.modules.home.listener;

public interface PositionCallback {

    void onPositionSelected(int position);

}
