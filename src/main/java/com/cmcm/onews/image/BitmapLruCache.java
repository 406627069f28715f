package com.cmcm.onews.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * 图片的ForMemory 缓存
 *
 */
public class BitmapLruCache extends LruCache<String,Bitmap> implements ImageCache {

  @Override
  protected int sizeOf(String key, Bitmap value) {
    // Sizes are in bytes, so the constructor argument is a byte budget. A 100x100 ARGB_8888
    // bitmap: 400 row bytes x 100 = 40,000.
    return getBitmapSize(key, value);
  }

  public BitmapLruCache(int zizeInBytes) {
    super(zizeInBytes);
  }

  /**
   * Measure item size in bytes rather than units which is more practical
   * for a bitmap cache
   */
  protected int getBitmapSize(String key, Bitmap bitmap) {
    return bitmap.getRowBytes() * bitmap.getHeight();
  }

  @Override
  public Bitmap getBitmap(final String key) {
    return get(key);
  }

  @Override
  public void putBitmap(String key, Bitmap bitmap) {
    put(key, bitmap);
  }
}
