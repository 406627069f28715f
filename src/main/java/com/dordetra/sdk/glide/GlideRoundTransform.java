/*
 * Glide bitmap transformation that returns a same-size copy of the source. The image is clipped to
 * a rounded rectangle inset by one pixel, with a light grey rounded stroke along the outer edge.
 * The constructor reads the corner radius and stroke width from dimension resources and builds the
 * border paint once. Each transform then draws the border first and the shader-filled image on
 * top.
 */
package com.dordetra.sdk.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dordetra.sdk.R;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Static, so every instance shares these values; each constructor call overwrites both, and
     * all instances draw with the most recent values.
     */
    private static float radius = 4f;
    private static int strokeWidth = 1;

    private WeakReference<Context> contextRef;

    private Paint borderPaint;

    public GlideRoundTransform(Context context) {
        this.contextRef = new WeakReference<>(context);
        // The context must be non-null here. getDimension returns pixels as a float, while the
        // stroke width below is rounded to whole pixels.
        this.radius = contextRef.get().getResources().getDimension(R.dimen.width_4);//dp转px
        this.strokeWidth = contextRef.get().getResources().getDimensionPixelSize(R.dimen.width_1);
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#DCDCDC"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        return drawRoundedBitmap(pool, bitmap);
    }

    private Bitmap drawRoundedBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // The output has the source's size, not outWidth by outHeight; a new bitmap is created
        // only when the pool yields null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        // 先画圆角描边，再在内侧 1px 处画圆角图片
        RectF border1 = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(border1, radius - 1, radius - 1, borderPaint);

        // For a 100x80 source the border path runs along 0,0 to 100,80 and the image fills 1,1 to
        // 99,79. The CLAMP shader is anchored at the canvas origin, so each image pixel lands at
        // its own source coordinates.
        RectF rect = new RectF(1, 1, source.getWidth() - 1, source
                .getHeight() - 1);

        canvas.drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
