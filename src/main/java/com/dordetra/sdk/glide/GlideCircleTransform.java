/*
 * A Glide bitmap transformation. transform draws the source through a clamped shader onto a square
 * bitmap from the pool, filling only an anti-aliased circle. updateDiskCacheKey adds fixed bytes
 * so the transformed result gets its own entry in the disk cache.
 */
package com.dordetra.sdk.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Crops an image to the largest centred circle (author avatars).
 */
public class GlideCircleTransform extends BitmapTransformation {

    /**
     * Fixed bytes fed into the cache key, so every instance yields the same key for the same
     * source image.
     */
    private static final byte[] ID = "com.dordetra.sdk.glide.GlideCircleTransform".getBytes();

    /**
     * The context is accepted but not stored or used.
     */
    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // Example: a 300x200 source gives size 200, x 50 and y 0, so the middle 200x200 square is
        // kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // The output is always square at the source's shorter side; outWidth and outHeight do not
        // affect it.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // A square source needs no shift, so the matrix is built only when one of the offsets is
        // non-zero.
        if (x != 0 || y != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // Shifting the shader by (-x, -y) brings the centred square to the canvas origin,
            // where the circle is drawn.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // Radius is half the side, and the circle is centred at (radius, radius), so it touches
        // all four edges and leaves the corners undrawn.
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
