/*
 * Clips the drawing of a Volley NetworkImageView to a circle centred in the view, rebuilding one
 * reused clip path on every frame from the current size.
 */
package com.cmcm.cn.loginsdk.historyui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView drawn inside the largest circle that fits it (the round avatar).
 */
public class CircleNetworkImageView extends NetworkImageView {
    private final Path clip = new Path();

    public CircleNetworkImageView(Context context) {
        super(context);
    }

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // For a 100 by 60 view the circle is centred at (50, 30) with radius 30, so the left and
        // right edges are cut off.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore bracket the clip so it does not reach whatever is drawn after this
        // view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
