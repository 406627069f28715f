/*
 * ViewPager whose swipe handling can be switched off. When scrollEnabled is true, both touch hooks
 * return false, so the pager neither intercepts nor consumes gestures. Exceptions thrown while
 * drawing are caught and logged, and those thrown by the touch handler are swallowed, so neither
 * propagates.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class NewsViewPager extends ViewPager {
  private boolean scrollEnabled = false;

  public NewsViewPager(Context context) {
    super(context);
  }

  public NewsViewPager(Context context, AttributeSet set) {
    super(context, set);
  }

  public void setEnableScroll(boolean enable) {
    this.scrollEnabled = enable;
  }

  @Override
  public void draw(Canvas canvas) {
    try {
      super.draw(canvas);
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("NewsViewPager", e.toString());
    }
  }
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (scrollEnabled) return false;
    return super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (scrollEnabled) return false;
    try {
      return super.onTouchEvent(event);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Draws children in plain index order.
   */
  @Override protected int getChildDrawingOrder(int childCount, int i) {

    return i;
  }

}
