/*
 * View that paints its bitmap through a BitmapShader inside a circle whose diameter is the view's
 * shorter side, centred in the view. A new shader and scale matrix are built on every draw, so
 * setBitmap only has to store the bitmap and invalidate.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a bitmap cropped to a circle (the WeChat avatar).
 */
public class CircleImageView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a bitmap is set and the view has been laid out with a non-zero
        // size.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The bitmap's shorter side is scaled to the circle's diameter; for example, a 100 px
        // circle and a 200 by 300 bitmap give 0.5. With no translation, the bitmap's top-left
        // corner sits at the view's top-left.
        float scale = size / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, mPaint);
    }
}
