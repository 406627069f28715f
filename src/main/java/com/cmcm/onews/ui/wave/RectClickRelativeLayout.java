/*
 * A RelativeLayout that shows a RippleEffect when touched and hands its click listener to that
 * ripple, so clicks do not go through View's own click handling. Touch events that the layout
 * consumes are forwarded to the ripple, size changes set the ripple's radii and bounds, and onDraw
 * paints the ripple unless setIsDispatchDraw(true) has been called.
 */
package com.cmcm.onews.ui.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class RectClickRelativeLayout extends RelativeLayout {
    public RippleEffect rippleEffect = null;
    /**
     * When false, touches still reach the RelativeLayout but the ripple receives none of them.
     */
    protected boolean dispatchTouch = true;
    /**
     * When true, onDraw skips painting the ripple.
     */
    private boolean isDispatchDraw = false;

    public RectClickRelativeLayout(Context context) {
        this(context, null);
    }

    public RectClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, and this turns it back on so the ripple can be
        // painted.
        setWillNotDraw(false);
        // Builds a non-circular ripple whose click is delivered as soon as the press fade starts.
        rippleEffect = new RippleEffect(this, false);
        rippleEffect.markNoDelay();
        // A listener must be set so the view stays clickable; real clicks go through the ripple.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0 && w > 0 && rippleEffect != null) {
            // setSize takes the height first.
            rippleEffect.setSize(h, w);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        if (dispatchTouch) {
            // The event is forwarded only when the layout consumed it, which the empty listener
            // set in the constructor makes it do.
            if (b) {
                rippleEffect.handleTouchEvent(event);
            }
        }
        return b;
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // Replaces View's click handling: the listener is stored in the ripple, which calls it
        // after the ripple has played.
        rippleEffect.setClickListener(l);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDispatchDraw) {
            // This runs after the view's own content and before the children are dispatched, so
            // the children draw on top of the ripple.
            rippleEffect.draw(canvas);
        }
    }

    public void setIsDispatchDraw(boolean dispatch) {
        this.isDispatchDraw = dispatch;
    }

    public void setRippleAlphas(int pressStartAlpha, int pressEndAlpha,
                                int backgroundStartAlpha, int backgroundEndAlpha) {
        rippleEffect.setAlphaRanges(pressStartAlpha, pressEndAlpha, backgroundStartAlpha, backgroundEndAlpha);
    }
}
