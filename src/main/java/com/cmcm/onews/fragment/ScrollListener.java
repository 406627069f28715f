/*
 * Callback interface that reports a list's current line and offset.
 */
package com.cmcm.onews.fragment;

public interface ScrollListener {

    void onPositionChanged(int curLine, int offset);

}
