/*
 * Moves the activity's content into this frame and watches touches. A down within 24 dp of the
 * left edge marks a possible swipe; a move further right than the touch slop takes the gesture
 * from the children; an up after more than a third of the width finishes the activity.
 */
package com.dordetra.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe back: put around an activity's content (attachToActivity), a swipe to the right that
 * starts at the left edge closes the activity.
 */
public class LeftSlideLayout extends FrameLayout {

    private Activity activity;
    private float downX;
    private boolean fromEdge;
    private final int edge;
    private final int touchSlop;

    public LeftSlideLayout(Context context) {
        this(context, null);
    }

    public LeftSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 24 dp in pixels: at density 2.0 the edge is 48 px.
        edge = (int) (24 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Moves the activity's content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only the decor's first child is moved; afterwards the decor holds this layout with that
        // child inside it.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            fromEdge = downX < edge;
        }
        // With edge 48 and a touch slop of 16, a down at x 10 then a move to x 30 travels 20 > 16
        // and is intercepted.
        return fromEdge && event.getAction() == MotionEvent.ACTION_MOVE && event.getX() - downX > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a 1080 px wide layout the finger must travel more than 360 px.
        if (event.getAction() == MotionEvent.ACTION_UP && fromEdge && event.getX() - downX > getWidth() / 3f
                && activity != null) {
            activity.finish();
        }
        // Takes every event that reaches it, so a short swipe simply ends without closing
        // anything.
        return true;
    }
}
