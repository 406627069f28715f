/*
 * Keeps up to five same-sized RGB_565 bitmaps in fixed slots, creating each lazily on first
 * request and returning the same object for that slot afterwards. recycleAll frees every slot, so
 * the next getBitmap call for a slot allocates afresh.
 */
package com.dordetra.sdk.support;

import android.graphics.Bitmap;

public class BitmapPool {

    private final Bitmap[] bitmaps = new Bitmap[POOL_SIZE];

    private static final int POOL_SIZE = 5;

    private int width, height;

    public BitmapPool(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Index must be 0 to 4. At 2 bytes per pixel, a 1080 by 1920 slot takes 4,147,200 bytes, so a
     * full pool holds about 20 MB.
     */
    public Bitmap getBitmap(int index) {
        if (index >= POOL_SIZE) {
            throw new IllegalArgumentException();
        }

        if (bitmaps[index] == null) {
            try {
                bitmaps[index] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();

                System.gc();
                System.runFinalization();

                try {
                    bitmaps[index] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError remedyError) {
                    remedyError.printStackTrace();

                    System.gc();
                    System.runFinalization();

                    bitmaps[index] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                }
            }
        }

        return bitmaps[index];
    }

    public void recycleAll() {
        for (int index = 0; index < bitmaps.length; index++) {
            if (bitmaps[index] != null && !bitmaps[index].isRecycled()) {
                bitmaps[index].recycle();
                // Nulling the slot is what lets getBitmap recreate it; otherwise the recycled
                // bitmap would be handed out again.
                bitmaps[index] = null;
            }
        }

        System.gc();
    }

}
