/*
 * init reads colour, inner radius, stroke width and arrow size from styled attributes, where -1
 * means "derive it". onLayout turns these and the measured size into the drawable's size
 * parameters and starts the spinner when the view is visible. setVisibility, window attach and
 * detach, and the public start/stop methods keep the drawable running only while the view can be
 * seen.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.onews.sdk.R;
import com.cmcm.stimulate.turntable.view.view.MaterialProgressDrawable;

/**
 * ImageView showing a MaterialProgressDrawable whose size and shape are set on every layout from the
 * measured size and the styled attributes.
 */
public class MareriaProgressBar extends ImageView {

    /**
     * Fallback side length in dp, used when the view measures to zero.
     */
    private static final int DEFAULT_SIZE_DP = 56;

    private static final int DEFAULT_STROKE_WIDTH = 3;

    /**
     * Used when no progress colour attribute is set; init then replaces colors with a one-element
     * array holding the chosen colour.
     */
    private static final int DEFAULT_PROGRESS_COLOR = 0xff1976d2;
    private int[] colors = new int[]{0xff000000};
    private int progressColor;

    private int drawableSize;

    private int innerRadius;
    private int strokeWidth;
    private int arrowWidth;
    private int arrowHeight;

    private MaterialProgressDrawable progressDrawable;

    public MareriaProgressBar(Context context) {
        super(context);
        this.init(context, null, 0);
    }

    public MareriaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs, 0);
    }

    public MareriaProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.onews_sdk_mlpb, defStyle, 0);
        float density = getContext().getResources().getDisplayMetrics().density;

        progressColor = a.getColor(R.styleable.onews_sdk_mlpb_mlpb_progress_color, DEFAULT_PROGRESS_COLOR);
        colors = new int[]{progressColor};
        // -1 marks inner radius, arrow width and arrow height as unset, and onLayout derives them
        // from the stroke width and size.
        innerRadius = a.getDimensionPixelOffset(R.styleable.onews_sdk_mlpb_mlpb_inner_radius, -1);
        // The default stroke is 3 dp truncated to whole pixels, for example 8 px at density 2.75.
        strokeWidth =
                a.getDimensionPixelOffset(R.styleable.onews_sdk_mlpb_mlpb_progress_stoke_width,
                        (int) (DEFAULT_STROKE_WIDTH * density));

        arrowWidth = a.getDimensionPixelOffset(R.styleable.onews_sdk_mlpb_mlpb_arrow_width, -1);
        arrowHeight = a.getDimensionPixelOffset(R.styleable.onews_sdk_mlpb_mlpb_arrow_height, -1);
        a.recycle();
        progressDrawable = new MaterialProgressDrawable(getContext(), this);
        super.setImageDrawable(progressDrawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float density = getContext().getResources().getDisplayMetrics().density;
        // The square side fits the smaller measured dimension.
        drawableSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (drawableSize <= 0) {
            // density is cast to int before multiplying, so at density 2.75 this gives 2*56 = 112
            // px rather than 154.
            drawableSize = (int) density * DEFAULT_SIZE_DP;
        }
        progressDrawable.setColorSchemeColors(colors);
        // With the defaults at density 2, a 112 px side and a 6 px stroke give an inner radius of
        // (112-12)/4 = 25 and an arrow of 24 by 12 px.
        progressDrawable.setSizeParameters(drawableSize, drawableSize, innerRadius <= 0 ? (drawableSize - strokeWidth
                * 2) / 4 : innerRadius,strokeWidth,arrowWidth < 0 ? 4 * strokeWidth : arrowWidth, arrowHeight < 0 ? 2 *strokeWidth : arrowHeight);
        // ImageView ignores a call that sets the drawable it already holds, so clearing it first
        // makes the view re-read the drawable's new size.
        super.setImageDrawable(null);
        super.setImageDrawable(progressDrawable);
        progressDrawable.setAlpha(255);

        // Starts the drawable on every layout pass while the view is visible.
        if (getVisibility() == View.VISIBLE) {
            progressDrawable.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // progressDrawable is null until init has run.
        if (progressDrawable != null) {
            progressDrawable.setVisible(visibility == View.VISIBLE, false);
            if (visibility != View.VISIBLE) {
                progressDrawable.stop();
            } else {
                // A running drawable is stopped before being started again each time the view is
                // shown.
                if (progressDrawable.isRunning()) {
                    progressDrawable.stop();
                }
                progressDrawable.start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stops the drawable and requests a layout, so onLayout recomputes its size and starts it
        // again if the view is visible.
        if (progressDrawable != null) {
            progressDrawable.stop();
            progressDrawable.setVisible(getVisibility() == View.VISIBLE, false);
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressDrawable != null) {
            // Stops the animation and hides the drawable while the view is off the window.
            progressDrawable.stop();
            progressDrawable.setVisible(false, false);
        }
    }

    public void stopAnimation() {
        // Guarded by isRunning, so repeated calls do nothing.
        if (progressDrawable != null && progressDrawable.isRunning()) {
            progressDrawable.stop();
        }
    }

    public void startAnimation() {
        // Guarded by isRunning, so a drawable that is already spinning is not started again.
        if (progressDrawable != null && !progressDrawable.isRunning()) {
            progressDrawable.start();
        }
    }
}
