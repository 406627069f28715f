/*
 * Animatable drawable that spins a 270-degree arc with round caps and changes colour once per
 * turn. A linear ValueAnimator that repeats forever, 1333 ms per cycle, maps its 0 to 1 value to a
 * start angle of 0 to 360 degrees and invalidates the parent view. Each repeat raises mTurns,
 * which draw uses to pick the next colour from mColors. start and stop only run or cancel the
 * animator, and setSizeParameters sets the intrinsic size and the arc's geometry.
 */
package com.cmcm.stimulate.turntable.view.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc that steps through its colours, one per turn (the pull-to-refresh spinner).
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {
    /**
     * This view is invalidated on every frame, so the spin shows only where this view draws the
     * drawable.
     */
    private final View mParent;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private int[] mColors = {0xFF2196F3};
    private int mWidth;
    private int mHeight;
    private float mInnerRadius;
    private float mRotation;
    /**
     * Counts finished turns and is never reset, so after stop and start the colours carry on where
     * they left off.
     */
    private int mTurns;

    public MaterialProgressDrawable(Context context, View parent) {
        mParent = parent;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mAnimator.setDuration(1333);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: an animated value of 0.25 gives a start angle of 90 degrees.
                mRotation = (Float) animation.getAnimatedValue() * 360f;
                mParent.invalidate();
            }
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                mTurns++;
            }
        });
    }

    public void setColorSchemeColors(int... colors) {
        // Null or empty arrays are ignored and the previous colours stay, so the modulo in draw
        // never divides by zero; the given array itself is kept, not copied.
        if (colors != null && colors.length > 0) {
            mColors = colors;
        }
    }

    /** Size of the drawable, radius of the arc's inside and its stroke; the arrow sizes are not drawn. */
    public void setSizeParameters(int width, int height, int innerRadius, int strokeWidth, int arrowWidth, int arrowHeight) {
        // Width and height only set the intrinsic size; the arc is always centred in the
        // drawable's bounds.
        mWidth = width;
        mHeight = height;
        mInnerRadius = innerRadius;
        mPaint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        // Half the stroke is added so the stroke's inner edge lies at mInnerRadius; for example,
        // inner radius 10 and stroke 4 give an arc radius of 12.
        float radius = mInnerRadius + mPaint.getStrokeWidth() / 2f;
        mArc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The colour index is turns modulo colour count: with three colours, the fourth turn
        // (mTurns 3) uses the first colour again.
        mPaint.setColor(mColors[mTurns % mColors.length]);
        // The sweep is fixed at 270 degrees, leaving a quarter-circle gap that rotates with
        // mRotation.
        canvas.drawArc(mArc, mRotation, 270f, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the arc's pixels are painted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        mAnimator.start();
    }

    @Override
    public void stop() {
        // cancel leaves mRotation at its last value, so a redraw after stop shows the arc where it
        // stopped.
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
