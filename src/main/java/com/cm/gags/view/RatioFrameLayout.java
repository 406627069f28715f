/*
 * Frame layout whose height comes from its measured width divided by a ratio read from the ratio1
 * attribute, with a default of 1 (a square).
 */
package com.cm.gags.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cmcm.onews.sdk.R;

public class RatioFrameLayout extends FrameLayout {
    private float ratio = 1;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        ratio = a.getFloat(R.styleable.RatioFrameLayout_ratio1, ratio);
        a.recycle();
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * The new ratio takes effect at the next measure pass; this does not request a layout.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is width / ratio and is forced EXACTLY; for example, width 720 with ratio 1.6
        // gives 450. A ratio of zero or below keeps the parent's height spec as it is.
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) ((width) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
