/*
 * Decodes images from files, byte arrays, app resources and assets into Bitmaps while recovering
 * from OutOfMemoryError, and also scales, rotates, crops, copies, compresses and recycles bitmaps.
 * The public decode-and-scale methods start with decodeFileSampled or decodeBytesSampled. These
 * try a full-size decode first. On OOM they fall back to a bounds-only pass, a sample size from
 * calculateInSampleSize and computeSampleSize, and up to two retries with a larger sample. The
 * decoded bitmap may then be turned 90 degrees and goes through scaleBitmap, whose output size
 * comes from computeTargetSize. Intermediate bitmaps made along that chain are recycled once
 * replaced, so callers only hold the final result.
 */
package com.cmcm.ad.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

    private static final String EMPTY_PATH = null;

    /**
     * MAX_WIDTH and MAX_HEIGHT are multiplied into a pixel budget (1200 * 1200 = 1,440,000) for
     * sampled decoding; they are not used as per-side limits.
     */
    private static final int MAX_WIDTH = 1200;

    private static final int MAX_HEIGHT = 1200;

    /**
     * Recycles only a live bitmap, so null or already-recycled input is ignored and repeated calls
     * are harmless.
     */
    public static void recycleBitmap(final Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /**
     * Compress bitmap to PNG bytes.
     *
     * @param bmp the bmp
     * @return PNG bytes
     */
    public static byte[] compressToPng(final Bitmap bmp) {
        // Encodes into an in-memory stream and returns its bytes; a null bmp throws
        // NullPointerException. Closing a ByteArrayOutputStream has no effect, so the catch only
        // satisfies the checked exception.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 90, baos);
        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Decode file and scale it to the given size.
     *
     * @param path    the path
     * @param width   the width
     * @param height  the height
     * @return the bitmap
     */
    public static Bitmap decodeFileScaled(final String path, final int width,
            final int height) {
        if (path == null) {
            return null;
        }

        // With forceOriginal false, a full-resolution decode is tried first; the 1200x1200 pixel
        // budget applies only if that decode throws OutOfMemoryError.
        Bitmap original = decodeFileSampled(path, false, MAX_WIDTH, MAX_HEIGHT);
        if (original == null) {
            return null;
        }

        // If width and height are both zero or negative, the decoded bitmap comes back unscaled;
        // if scaling runs out of memory, the result is null.
        Bitmap scaled = scaleBitmap(original, new Size(width, height), false);
        // scaleBitmap may return the same object when no scaling is needed, so the original is
        // recycled only when a distinct bitmap was produced; otherwise the caller would receive a
        // recycled bitmap.
        if (scaled != original) {
            recycleBitmap(original);
        }

        return scaled;
    }

    /**
     * Decode file scaled rotated.
     *
     * @param path the path
     * @param width the width
     * @param height the height
     * @param allowEnlargeScale whether allow enlarge the bitmap
     * @return the bitmap
     */
    public static Bitmap decodeFileScaledRotated(final String path,
            final int width, final int height,
            final boolean allowEnlargeScale) {
        if (path == null) {
            return null;
        }

        Bitmap original = decodeFileSampled(path, false, MAX_WIDTH, MAX_HEIGHT);
        if (original == null) {
            return null;
        }

        // Landscape images are turned 90 degrees so the longer side is vertical; square images are
        // left alone, and if rotation fails the unrotated bitmap continues on.
        if (original.getWidth() > original.getHeight()) {
            Bitmap rotate = rotateBitmap(original, 90);
            if (rotate != null) {
                // The rotated copy replaces the original, which is recycled at once to free memory
                // before scaling allocates another bitmap.
                recycleBitmap(original);
                original = rotate;
            }
        }

        Bitmap scaled = scaleBitmap(original, new Size(width, height),
                                    allowEnlargeScale);
        // Same identity check as after decoding: recycle only when scaling produced a new bitmap.
        if (scaled != original) {
            recycleBitmap(original);
        }

        return scaled;
    }

    /**
     * Decode bytes and scale them to the given size.
     *
     * @param data    the data
     * @param width   the width
     * @param height  the height
     * @return the bitmap
     */
    public static Bitmap decodeBytesScaled(final byte[] data, final int width,
            final int height) {
        if (data == null) {
            return null;
        }

        // Same pipeline as decodeFileScaled, but over an encoded image held in memory.
        Bitmap original = decodeBytesSampled(data, false, MAX_WIDTH,
                                             MAX_HEIGHT);
        if (original == null) {
            return null;
        }

        Bitmap scaled = scaleBitmap(original, new Size(width, height), false);
        if (scaled != original) {
            recycleBitmap(original);
        }

        return scaled;
    }

    /**
     * Decode bytes scaled rotated.
     *
     * @param data the data
     * @param width the width
     * @param height the height
     * @param allowEnlargeScale whether allow enlarge the bitmap
     * @return the bitmap
     */
    public static Bitmap decodeBytesScaledRotated(final byte[] data,
            final int width, final int height,
            final boolean allowEnlargeScale) {
        if (data == null) {
            return null;
        }

        Bitmap original = decodeBytesSampled(data, false, MAX_WIDTH,
                                             MAX_HEIGHT);
        if (original == null) {
            return null;
        }

        // Same landscape-to-portrait rotation as decodeFileScaledRotated, falling back to the
        // unrotated bitmap if rotation fails.
        if (original.getWidth() > original.getHeight()) {
            Bitmap rotate = rotateBitmap(original, 90);
            if (rotate != null) {
                recycleBitmap(original);
                original = rotate;
            }
        }

        Bitmap scaled = scaleBitmap(original, new Size(width, height),
                                    allowEnlargeScale);
        if (scaled != original) {
            recycleBitmap(original);
        }

        return scaled;
    }


    /**
     * Scale the bitmap to fit the target size, keeping the aspect ratio.
     *
     * @param src     the bitmap
     * @param targetSize   target size
     * @param allowEnlargeScale whether allow enlarge the bitmap
     * @return result bitmap
     */
    public static Bitmap scaleBitmap(final Bitmap src,
                                            final Size targetSize,
                                            final boolean allowEnlargeScale) {
        // A null src gives null; a null targetSize throws NullPointerException.
        if (src == null) {
            return null;
        }
        return scaleBitmapTo(src, targetSize.width, targetSize.height, allowEnlargeScale);
    }


    private static Bitmap scaleBitmapTo(final Bitmap src, final int sw, final int sh,
                                        final boolean allowEnlargeScale) {

        // computeTargetSize returns null when no scaling is wanted or the computed size collapses
        // to zero, and src itself is then returned, which callers detect by identity.
        Size targetSize = computeTargetSize(src, sw, sh, allowEnlargeScale);

        if (targetSize == null) {
            return src;
        }

        Bitmap dst = null;
        try {
            // filter=true asks for filtered, smoother scaling; on OutOfMemoryError the result is
            // null rather than src.
            dst = Bitmap.createScaledBitmap(src, targetSize.width,
                                            targetSize.height, true);
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
        }

        return dst;
    }


    /**
     * Fits src into sw x sh keeping the aspect ratio, where a non-positive side means no
     * constraint in that direction. Example: 800x600 with sw=400, sh=200 gives ratio 2 and th=300,
     * which exceeds 200, so it refits by height: ratio 3, tw=266, th=200.
     */
    private static Size computeTargetSize(Bitmap src, int sw, int sh,
                                          boolean allowEnlargeScale) {
        int tw;
        int th;
        if (sw <= 0 && sh <= 0) {
            // No need for bitmap scale
            return null;
        }

        if (sw > 0) {
            float ratio = (float) src.getWidth() / (float) sw;
            th = (int) ((float) src.getHeight() / ratio);
            tw = sw;

            if (th > sh && sh > 0) {
                ratio = (float) src.getHeight() / (float) sh;
                tw = (int) ((float) src.getWidth() / ratio);
                th = sh;
            }
        } else {
            // Only sh is positive here; e.g. 800x600 with sh=300 gives ratio 2 and a 400x300
            // target.
            float ratio = (float) src.getHeight() / (float) sh;
            tw = (int) ((float) src.getWidth() / ratio);
            th = sh;
        }

        // Integer truncation can reach zero for extreme aspect ratios, e.g. 1000x1 fitted to width
        // 100 gives th=0, and that case skips scaling.
        if (tw <= 0 || th <= 0) {
            return null;
        }

        // Without enlargement, a result larger than src on both axes falls back to src's own size,
        // e.g. 100x50 fitted to width 400 gives 400x200, which is reset to 100x50. A result larger
        // on one axis only is kept, e.g. width 101 yields 101x50.
        if (!allowEnlargeScale && tw > src.getWidth()
                && th > src.getHeight()) {
            tw = src.getWidth();
            th = src.getHeight();
        }
        return new Size(tw, th);
    }

    /**
     * Decode bytes sampled.
     *
     * @param data           the data
     * @param forceOriginal  if false, first try decoding at full size; if true, decode sampled only
     * @param maxWidth       the max width
     * @param maxHeight      the max height
     * @return the bitmap
     */
    @SuppressLint("NewApi")
    public static Bitmap decodeBytesSampled(final byte[] data,
                                            final boolean forceOriginal, final int maxWidth,
                                            final int maxHeight) {
        if (data == null) {
            return null;
        }
        Bitmap bitmap = null;
        // A plain full-size decode is tried first and its result is returned directly, null
        // included; only OutOfMemoryError leads on to the sampled path.
        if (!forceOriginal) {
            try {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (OutOfMemoryError e) {
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; -1 there
        // means the data could not be parsed.
        options.inJustDecodeBounds = true;


        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            // minSideLength -1 turns off the side constraint, so the sample comes from the pixel
            // budget alone. Example: a 4000x3000 image against 1,440,000 pixels needs
            // ceil(sqrt(12,000,000 / 1,440,000)) = 3, which is rounded up to 4 and decodes at
            // 1000x750.
            options.inSampleSize = calculateInSampleSize(options, -1,
                    maxWidth * maxHeight);
            options.inJustDecodeBounds = false;
            // inScaled false stops density scaling, so the output size depends only on
            // inSampleSize.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        } catch (OutOfMemoryError e) {

            try {
                // Each retry raises inSampleSize by one, e.g. 4 then 5 then 6; after two failed
                // retries the result is null.
                options.inSampleSize += 1;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            } catch (OutOfMemoryError f) {
                try {
                    options.inSampleSize += 1;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (OutOfMemoryError g) {
                    bitmap = null;
                }

            }

        }


        return bitmap;
    }

    /**
     * File counterpart of decodeBytesSampled. Bounds are read with BitmapFactory.decodeFile, while
     * pixel decodes go through decodeFileStream, which deletes the file when decoding returns
     * null. A file that cannot be decoded is therefore removed, even on the first full-size
     * attempt.
     */
    @SuppressLint("NewApi")
    public static Bitmap decodeFileSampled(final String path,
                                            final boolean forceOriginal, final int maxWidth,
                                            final int maxHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        if (!forceOriginal) {
            try {
                return decodeFileStream(path, null);
            } catch (OutOfMemoryError e) {
                // System.gc() only asks the runtime to collect before the sampled path allocates
                // again.
                System.gc();
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options, -1,
                    maxWidth * maxHeight);
            options.inJustDecodeBounds = false;
            options.inScaled = false;

            bitmap = decodeFileStream(path, options);

        } catch (OutOfMemoryError e) {

            try {
                options.inSampleSize += 1;
                options.inJustDecodeBounds = false;
                bitmap = decodeFileStream(path, options);

            } catch (OutOfMemoryError f) {
                try {
                    options.inSampleSize += 1;

                    options.inJustDecodeBounds = false;
                    bitmap = decodeFileStream(path, options);
                } catch (OutOfMemoryError g) {
                    bitmap = null;
                    System.gc();
                }

            }

        }


        return bitmap;
    }

    // Decodes the file; deletes it when it cannot be decoded.
    private static Bitmap decodeFileStream(final String path, BitmapFactory.Options options) {
        File f = new File(path);
        FileInputStream fis = null;
        Bitmap bitmap = null;

        try {
            // Decodes from the stream's file descriptor, and the stream is closed in finally
            // either way. A missing file or I/O error yields null without deleting anything; only
            // a null decode result deletes the file.
            fis = new FileInputStream(f);
            if (options == null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD());
            } else {
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            }
            if (bitmap == null) {
                f.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Rounds computeSampleSize's result up: to the next power of two while it is at most 8, and
     * above that to the next multiple of 8. E.g. 3 gives 4, 8 stays 8, 9 and 13 give 16, and 17
     * gives 24.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options,
                                             final int minSideLength, final int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength,
                                            maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            // inSampleSize should be a power of 2 or divided by 8
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * lowerBound is the smallest whole factor that keeps w*h/factor² within maxNumOfPixels.
     * upperBound is the largest factor that keeps both sides at least minSideLength, or 128 when
     * that limit is off. Only -1 turns a limit off, and with both limits given upperBound wins
     * unless it falls below lowerBound.
     */
    private static int computeSampleSize(final BitmapFactory.Options options,
                                         final int minSideLength, final int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
            .ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
            Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Rotate bitmap.
     *
     * @param src     the src
     * @param degrees the degrees
     * @return the bitmap
     */
    public static Bitmap rotateBitmap(final Bitmap src, final int degrees) {
        if (src == null) {
            return null;
        }

        Matrix m = new Matrix();
        m.reset();
        // createBitmap sizes the output to the rotated bounds of this matrix, so 90 degrees turns
        // 800x600 into 600x800; OutOfMemoryError gives null.
        m.setRotate(degrees);
        Bitmap dst = null;
        try {
            dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                                      src.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            dst = null;
        }

        return dst;
    }

    /**
     * Copy bitmap.
     *
     * @param bitmap the bitmap
     * @return the bitmap
     */
    public static Bitmap copyBitmap(final Bitmap bitmap) {
        // Makes an independent, mutable ARGB_8888 copy by drawing src onto a new canvas, whatever
        // src's config was. Null, empty or recycled input and OutOfMemoryError give null.
        if (bitmap == null || bitmap.getHeight() <= 0
                || bitmap.getWidth() <= 0) {
            return null;
        }

        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }

            final Bitmap newBitmap = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                              Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, new Paint());
            return newBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Crop bitmap.
     *
     * @param src  the src
     * @param rect the rect
     * @return the bitmap
     */
    public static Bitmap cropBitmap(final Bitmap src, final Rect rect) {
        if (src == null) {
            return null;
        }

        // Rect.intersect clips the caller's rect in place to the bitmap bounds, so the passed Rect
        // is changed; with no overlap the result is null.
        if (!rect.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return null;
        }

        try {
            // A null matrix with filter off copies the clipped region at its own size.
            final Bitmap dst = Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height(),
                    null, false);
            return dst;
        } catch (final OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Always decodes sampled, with the screen's pixel count as the budget. On a 1080x1920 screen
     * the budget is 2,073,600, so a 4000x3000 resource gets ceil(sqrt(12,000,000 / 2,073,600)) =
     * 3, rounded to 4.
     */
    public static Bitmap decodeResourceScaled(Context context, int resId) {
        if (context == null) {
            return null;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {


            options.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(context.getResources(), resId, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options, -1,
                    width * height);
            options.inJustDecodeBounds = false;
            options.inScaled = false;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);

        } catch (OutOfMemoryError e) {

            try {
                // Same OOM retry ladder as decodeBytesSampled: inSampleSize grows by one per
                // attempt, with two attempts at most.
                options.inSampleSize += 1;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);

            } catch (OutOfMemoryError f) {
                try {
                    options.inSampleSize += 1;

                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
                } catch (OutOfMemoryError g) {
                    bitmap = null;
                }

            }

        }
        return bitmap;

    }


   /**
    * Decode an asset image, falling back to sampled decoding on OOM.
    *
    * @param context the context
    * @param p       the asset path
    * @return the bitmap
    */
    @SuppressLint("NewApi")
    public static Bitmap decodeAssetScaled(Context context, String p) {
        if (context == null) {
            return null;
        }
        if (p == null || p.length() <= 0) {
            return null;
        }

        // The asset is decoded at full size first; the screen-sized sampled decode is only a
        // fallback after OutOfMemoryError.
        AssetManager am = context.getAssets();
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = am.open(p);
        } catch (IOException e) {
            return null;
        }


        try {
            // The stream is closed and the bitmap returned, null included; an IOException from
            // close lands in the outer catch, which still returns the decoded bitmap.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;

        } catch (OutOfMemoryError e) {
            // After OOM, the screen size becomes the pixel budget; without a WindowManager the
            // stream is closed and null is returned, since bitmap was never assigned.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                try {
                    is.close();
                } catch (IOException e2) {

                }
                return bitmap;
            }
            int height = wm.getDefaultDisplay().getHeight();
            int width = wm.getDefaultDisplay().getWidth();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first decode consumed the stream, so every later pass reopens the asset from its
            // start through reopenAsset.
            try {
                options.inJustDecodeBounds = true;
                is = reopenAsset(am, p, is);
                BitmapFactory.decodeStream(is, null, options);
                if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                    return null;
                }
                options.inSampleSize = calculateInSampleSize(options, -1,
                        width * height);
                options.inJustDecodeBounds = false;
                options.inScaled = false;
                is = reopenAsset(am, p, is);
                bitmap = BitmapFactory.decodeStream(is, null, options);

            } catch (OutOfMemoryError e1) {

                try {
                    options.inSampleSize += 1;
                    options.inJustDecodeBounds = false;
                    is = reopenAsset(am, p, is);
                    bitmap = BitmapFactory.decodeStream(is, null, options);

                } catch (OutOfMemoryError f) {
                    try {
                        options.inSampleSize += 1;

                        options.inJustDecodeBounds = false;
                        is = reopenAsset(am, p, is);
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                    } catch (OutOfMemoryError g) {
                        bitmap = null;
                    }

                }

            }
            // Closes whichever stream the last pass opened.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e2) {

            }
            return bitmap;

        } catch (IOException e) {
            return bitmap;
        }

    }


    // Closes the given asset stream and opens the asset again from its start; null if it cannot.
    private static InputStream reopenAsset(AssetManager am, String p, InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        try {
            return am.open(p);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Mutable width/height pair, used both as a scale request, where a non-positive side means no
     * constraint, and as computeTargetSize's result.
     */
    public static class Size {

        public int width;
        public int height;

        public Size(int w, int h) {
            width = w;
            height = h;
        }

    }
}
