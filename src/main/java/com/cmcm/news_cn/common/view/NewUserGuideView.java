/*
 * A full-screen dimming overlay that leaves one target rectangle uncovered and draws a tip image
 * just below it. The caller sets a type, which picks the bitmap and reports exposure, and the
 * target bounds. onDraw then builds four mask rectangles around the target, widened by
 * HIGHLIGHT_PADDING, and paints them. A touch-down strictly inside the target reports a click,
 * clears the parent RelativeLayout and hides it. Other touches are consumed, so the screen beneath
 * stays blocked.
 */
package com.cmcm.news_cn.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.news_cn.R;

public class NewUserGuideView extends View {
    public final static int TYPE_NEWS_MAIN = 1;
    public final static int TYPE_ME = 4;
    private final static int HIGHLIGHT_PADDING = 10;
    private Paint maskPaint;
    private Paint bitmapPaint;
    private Bitmap guideBitmap;
    private int[] xBounds = new int[2];
    private int[] yBounds = new int[2];
    private Rect topRect;
    private Rect leftRect;
    private Rect bottomRect;
    private Rect rightRect;
    private int type;


    public NewUserGuideView(Context context) {
        super(context);
        initPaint();
    }

    public void setType(int type) {
        this.type = type;
        switch (type) {
            case TYPE_NEWS_MAIN:
                guideBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.guide_tips_news_main)).getBitmap();
                break;
            case TYPE_ME:
                guideBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.guide_tips_me)).getBitmap();
                break;
            default:
                break;
        }
        reportExposure(type);
    }

    /**
     * Only the two known types report; any other type sends nothing. The second value of the pair
     * is 1 for TYPE_NEWS_MAIN and 6 for TYPE_ME, and reportClick uses the same mapping.
     */
    private void reportExposure(int type) {
        switch (type) {
            case TYPE_NEWS_MAIN:
                //新手引导曝光
                StatsReporter.getInstance().reportIntPair(1, 1);
                break;
            case TYPE_ME:
                //新手引导曝光
                StatsReporter.getInstance().reportIntPair(1, 6);
                break;
            default:
                break;
        }
    }

    private void reportClick(int type) {
        switch (type) {
            case TYPE_NEWS_MAIN:
                StatsReporter.getInstance().reportIntPair(2, 1);
                break;
            case TYPE_ME:
                //新手引导点击
                StatsReporter.getInstance().reportIntPair(2, 6);
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before the first draw: initRects builds the mask rectangles only once and
     * keeps them, so later calls change only touch hit-testing. Coordinates are in this view's own
     * space, the same space as MotionEvent.getX/getY.
     */
    public void setTargetRect(int xMin, int yMin, int xMax, int yMax) {
        xBounds[0] = xMin;
        xBounds[1] = xMax;
        yBounds[0] = yMin;
        yBounds[1] = yMax;
    }


    private void initPaint() {
        // 蒙板画笔
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(getResources().getColor(R.color.colorGuideBackground));
        // Overrides the colour's alpha with half opacity, so the content underneath shows through
        // dimmed.
        maskPaint.setAlpha(128);
        // 图片画笔
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    /**
     * The rectangles leave a hole padded by 10 px on each side. Example: a 1080x1920 view with
     * target x 100..300 and y 500..600 gives top 0,0-1080,490, left 0,490-90,1920, bottom
     * 90,610-310,1920 and right 310,490-1080,1920, so the hole is 90..310 by 490..610. Sizes come
     * from the measured size at the first draw.
     */
    private void initRects() {
        if (topRect == null) {
            topRect = new Rect(0, 0, getMeasuredWidth(), yBounds[0] - HIGHLIGHT_PADDING);
        }
        if (leftRect == null) {
            leftRect = new Rect(0, yBounds[0] - HIGHLIGHT_PADDING, xBounds[0] - HIGHLIGHT_PADDING, getMeasuredHeight());
        }
        if (bottomRect == null) {
            bottomRect = new Rect(xBounds[0] - HIGHLIGHT_PADDING, yBounds[1] + HIGHLIGHT_PADDING, xBounds[1] + HIGHLIGHT_PADDING, getMeasuredHeight());
        }
        if (rightRect == null) {
            rightRect = new Rect(xBounds[1] + HIGHLIGHT_PADDING, yBounds[0] - HIGHLIGHT_PADDING, getMeasuredWidth(), getMeasuredHeight());
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initRects();
        // 蒙板部分
        canvas.drawRect(topRect, maskPaint);//画上边
        canvas.drawRect(leftRect, maskPaint);//画左边
        canvas.drawRect(bottomRect, maskPaint);//画下边
        canvas.drawRect(rightRect, maskPaint);//画右边

        if (guideBitmap == null) {
            return;
        }
        // 图片
        float left = (getWidth() - guideBitmap.getWidth()) / 2;
        float top = yBounds[1] + 10;
        canvas.drawBitmap(guideBitmap, left, top, bitmapPaint);
        super.onDraw(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down outside the target returns true, so this view keeps the rest of the
        // gesture. A touch-down inside dismisses the overlay and returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return handleTouchDown(event);
            case MotionEvent.ACTION_UP:
                return isOutsideTarget(event);
            default:
                return true;
        }
    }

    private boolean handleTouchDown(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // The test uses the raw target bounds, exclusive on every edge. Touches on the border or
        // in the 10 px padded ring count as outside and are swallowed.
        if (touchX > xBounds[0] && touchX < xBounds[1] && touchY > yBounds[0] && touchY < yBounds[1]) {
            reportClick(type);
            // The parent must be a RelativeLayout. removeAllViews detaches this view together with
            // any siblings.
            RelativeLayout viewGroup = (RelativeLayout) getParent();
            viewGroup.removeAllViews();
            viewGroup.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    private boolean isOutsideTarget(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        return !(touchX > xBounds[0] && touchX < xBounds[1] && touchY > yBounds[0] && touchY < yBounds[1]);
    }
}
