/*
 * Builds a row of TextView tabs inside a horizontal scroll view from a ViewPager's adapter titles
 * and keeps tab and page in step both ways. setViewPager must come first: it registers the page
 * listener and builds the tabs, and notifyDataSetChanged reads the pager on every call. Tapping a
 * tab tells the click listener, then moves the pager. The pager's onPageSelected then runs select,
 * which recolours the tabs and scrolls the chosen one towards the middle. The index kept in
 * current is the tab the over-scroll report names.
 */
package com.cmcm.onews.ui.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The news tab strip: one title per page of the pager it is given, the current one marked. A tap
 * on a title moves the pager there, a page change scrolls the strip to its title; listeners hear
 * of taps, of page changes and of the strip scrolled past its first or last title.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Selected and unselected text colours are fixed here, not taken from ThemeUtils.
     */
    private static final int SELECTED_COLOR = Color.rgb(0xe0, 0x3c, 0x3c);
    private static final int NORMAL_COLOR = Color.rgb(0x33, 0x33, 0x33);

    public interface OnTabTextClickListener {
        void onTabTextClick(int position, String name);
    }

    public interface OnOverScrolledListener {
        void onOverScrolled(String channelName, int x, int y, int scrollRange, boolean isLeft,
                            boolean endWhileOverScrolled);
    }

    public interface OnTabScrolledListener {
        void onTabScrolled(int position, String tab);
    }

    private final LinearLayout tabs;
    private ViewPager pager;
    /**
     * Index of the last tab select accepted; it starts at 0 and only select changes it.
     */
    private int current;
    /**
     * Shared by the tap handler and select: true animates both the pager change and the strip's
     * scroll, false jumps.
     */
    private boolean showChangedAnim = true;
    private OnTabTextClickListener tabTextClickListener;
    private OnOverScrolledListener overScrolledListener;
    private OnTabScrolledListener tabScrolledListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the tab row to the strip's width when the titles together are
        // narrower than it.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its titles, so it can grow wider than the strip, which is what gives the
        // strip something to scroll.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                if (tabScrolledListener != null) {
                    tabScrolledListener.onTabScrolled(position, titleAt(position));
                }
            }
        });
        // Builds the tabs at once, so the strip matches an adapter already set on the pager.
        notifyDataSetChanged();
    }

    /**
     * Builds the titles again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are cleared first, so calling this again after the adapter changed never
        // duplicates titles; a pager without an adapter ends with no tabs.
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Captured per tab, so each click handler keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // 12 dp of side padding in pixels, e.g. 24 px at density 2.0.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears of the tap before the pager moves, so the old page is
                    // still current when it runs.
                    if (tabTextClickListener != null) {
                        tabTextClickListener.onTabTextClick(position, titleAt(position));
                    }
                    // Moving the pager fires onPageSelected, which does the selecting and notifies
                    // the scroll listener; a tap on the page already current fires nothing there.
                    pager.setCurrentItem(position, showChangedAnim);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the pager's current page among the freshly built tabs.
        select(pager.getCurrentItem());
    }

    /**
     * Selects a tab without moving the pager and without notifying any listener.
     */
    public void moveToTab(int index) {
        select(index);
    }

    public void setIsShowViewPagerChangedAnim(boolean show) {
        showChangedAnim = show;
    }

    public void setTabTextClickListener(OnTabTextClickListener listener) {
        tabTextClickListener = listener;
    }

    public void setOnOverScrolledListener(OnOverScrolledListener listener) {
        overScrolledListener = listener;
    }

    public void setTabScrolledTabListener(OnTabScrolledListener listener) {
        tabScrolledListener = listener;
    }

    /**
     * The title of the tab at that index, or an empty string when there is no tab there.
     */
    private String titleAt(int position) {
        View tab = tabs.getChildAt(position);
        return tab instanceof TextView ? ((TextView) tab).getText().toString() : "";
    }

    private void select(int position) {
        // Out-of-range indexes, including every index while there are no tabs, are ignored and
        // leave current unchanged.
        if (position < 0 || position >= tabs.getChildCount()) {
            return;
        }
        current = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        View tab = tabs.getChildAt(position);
        // Offset that centres the tab: a tab at left 400 px, 100 px wide, in a 300 px strip gives
        // 400 - (300 - 100) / 2 = 300; HorizontalScrollView clamps offsets outside its range.
        int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        if (showChangedAnim) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Only horizontal clamps are reported; the range is how far the row can scroll and is
        // never negative, and isLeft is true when clamped at the start.
        if (clampedX && overScrolledListener != null) {
            int range = Math.max(0, tabs.getWidth() - getWidth());
            overScrolledListener.onOverScrolled(titleAt(current), scrollX, scrollY, range, scrollX <= 0, false);
        }
    }
}
