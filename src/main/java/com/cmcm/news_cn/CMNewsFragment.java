/*
 * Turns resume, pause and hide changes into single enter and leave callbacks for the tab
 * subclasses.
 */
package com.cmcm.news_cn;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments. The tabs are shown and hidden in one container, so a tab is "entered"
 * when it is resumed while shown or shown while resumed, and "left" the other way round.
 */
public class CMNewsFragment extends Fragment {
    /** Which tab this fragment is: 1 news, 2 task. */
    private byte fragmentType;

    protected void setFragmentType(byte type) {
        this.fragmentType = type;
    }

    protected void onUserEnter() {
    }

    protected void onUserLeave() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab is not entered on resume; it is entered later, when shown.
        if (!isHidden()) {
            onUserEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onUserLeave();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide changes while paused are ignored, since onResume and onPause already pair each
        // enter with a leave. Hiding a paused tab calls nothing, and resuming it later while
        // hidden calls nothing either.
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            onUserLeave();
        } else {
            onUserEnter();
        }
    }
}
