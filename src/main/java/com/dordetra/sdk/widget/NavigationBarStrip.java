/*
 * Builds one equally wide TextView per addTitle call. A title's index is its child position when
 * added, and a tap moves the pager to it. setViewPager listens for page changes so that swiping
 * the pager recolors the titles. Each added title recolors all of them against the pager's current
 * item, or item 0 before a pager is set.
 */
package com.dordetra.sdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab titles over a pager: a tap shows that page, and the shown page's title is marked.
 */
public class NavigationBarStrip extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFF4CAF50;
    private static final int COLOR_NORMAL = 0xFF666666;

    private ViewPager viewPager;

    public NavigationBarStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public NavigationBarStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
    }

    public void addTitle(String title) {
        // Titles must be added in pager order, since the index is fixed when added.
        final int index = getChildCount();
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        // Zero width with weight 1 splits the strip equally between the titles.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        markSelected(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        // Every child is treated as a TextView, so only titles may be added to the strip.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // setSelected serves state-based drawables; the text color is set directly as well.
            child.setSelected(i == position);
            ((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
