/*
 * Shows or hides a list row through both visibility and layout height. Hiding sets a full-width
 * list layout 1 pixel high, and showing restores wrap-content height when the row is 5 pixels high
 * or less.
 */
package com.cmcm.onews.ui;

import android.view.View;
import android.widget.AbsListView;

public class ViewVisibilityHelper {

    public void setVisibilityCollapsed(View view, int visibility) {
        if(view == null) return;
        // Returns early when the visibility already matches, so heights change only on an actual
        // switch.
        if(view.getVisibility() == visibility) return;

        view.setVisibility(visibility);
        if(visibility == View.GONE) {
            if(view.getHeight() != 1) {
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
            }
        } else if(visibility == View.VISIBLE) {
            if(view.getHeight() <= 5) {
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                view.requestLayout();
            }
        }
    }

    public boolean isVisible(View view) {
        if(view == null) return false;
        return view.getVisibility() == View.VISIBLE;
    }
}
