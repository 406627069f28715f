/*
 * Holds a touch's down coordinates; reset sets both back to zero.
 */
package com.cmcm.onews.ui.item;

public class TouchState {
    public int downX;
    public int downY;

    public void reset() {
        downX = 0;
        downY = 0;
    }

}
