/*
 * A WebView that turns raw scroll and touch input into coarse navigation callbacks on a single
 * TouchListener. Scroll direction is tracked by run counters in onScrollChanged. onTouchEvent
 * reports moves and a downward finger drag on release, and passes every event to a GestureDetector
 * that classifies horizontal flings. The view also holds the NewsItem being shown, and reads its
 * body and URLs from it, so setONews must be called before getArticle, getShareUrl,
 * getOrignalNewsUrl or hasArticle. Every callback is skipped while no listener is set.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.cmcm.onews.model.NewsItem;

public class DetailWebview extends WebView {
	private String TAG = DetailWebview.class.getSimpleName();
	/**
	 * Length of the current run of downward scroll steps; reset when the direction flips or
	 * onScrolledDown fires.
	 */
	private int scrollDownCount = 0;
	private int scrollUpCount = 0;
	/**
	 * Offset recorded at the first step of the current run; later steps in that run measure their
	 * travel from it.
	 */
	private int lastScrollY = 0;
	/**
	 * Y of the last ACTION_DOWN, compared with the ACTION_UP Y to detect a downward drag.
	 */
	private float touchDownY = 0;
	private TouchListener touchListener;
	private NewsItem news;
    private boolean pageReady;
    public Long contentId;
    private GestureDetector gestureDetector;
    /**
     * Screen width in pixels; it is the base for the fling distance threshold.
     */
    private float screenWidth = 0;
    private Context context;

    public boolean isNeedReSetTitle() {
        return needReSetTitle;
    }

    public void setNeedReSetTitle(boolean needReSetTitle) {
        this.needReSetTitle = needReSetTitle;
    }

    private boolean needReSetTitle = true;

    public interface TouchListener {
        void onScrolledDown();
        void onScrolledUp();
        void onSwipeRight();
        void onSwipeLeft();
        void onPageEnd();
        void onTouchMove();
    }
    
	public void setOnDetailWebviewTouchListener(TouchListener l){
		touchListener = l;
	}
	
	public DetailWebview(Context context) {
        this(context, null);	
    }
	
	public DetailWebview(Context context, AttributeSet attrs){
		super(context, attrs);
        this.context = context;
        // gestureListener is a field initialiser, which runs before this constructor body, so it
        // is already non-null here.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// An upward run needs more than 10px of travel from its first step. For example, if t goes
		// 500, 495, 488, 480, the first call records 495, the next sees only 7px, and the third
		// sees 15px and fires onScrolledUp. Until a step fires, the count keeps growing and the
		// recorded offset stays put.
		if (t < oldt) {
            scrollUpCount++;
            scrollDownCount = 0;
            if (scrollUpCount < 2) {
                lastScrollY = t;
            } else if (lastScrollY - t > 10) {
                if (touchListener != null) {
                    touchListener.onScrolledUp();
                }
                scrollUpCount = 0;
            }
		} else {
            scrollUpCount = 0;
            scrollDownCount++;
            if (scrollDownCount < 2) {
                lastScrollY = t;
            } else if (t - lastScrollY > 120) {
                if (touchListener != null) {
                    touchListener.onScrolledDown();
                }
                scrollDownCount = 0;
            }
        }

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownY = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && touchListener != null) {
			touchListener.onTouchMove();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The finger moved more than 100px down the screen between press and release. This is
			// reported as onScrolledUp, the same callback as an upward scroll run.
			if ((event.getY() - touchDownY) > 100 && touchListener != null) {
				touchListener.onScrolledUp();
			}
		}
        // The detector sees every event so that onFling can fire, but its result is ignored and
        // the WebView still handles the event.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
	}
	
	//html文本字符串
	public String getArticle() {
		return news.getBody();
	}

	public String getShareUrl() {
		return news.getUrl();
	}

	//原文地址
	public String getOrignalNewsUrl() {
		return news.getOriginalUrl();
	}
	
	public void setONews(NewsItem n) {
		news = n;
	}
	
	public NewsItem getONews() {
		return news;
	}

	public void setPageReady(boolean ready) {
        pageReady = ready;
    }

    public boolean isPageReady() {
        return pageReady;
    }

	public boolean hasArticle() {
		// A null body and an empty body both count as no article.
		if((news.getBody() == null || "".equals(news.getBody()))){
			return false;
		}else{
			return true;
		}
	}

    /** 快速横向滑动的手势识别 **/
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float dx, float dy) {
            float tdx = downEvent.getX();
            float mdx = moveEvent.getX();
            float tdy = downEvent.getY();
            float mdy = moveEvent.getY();
            if (touchListener != null) {
                // A fling counts only if the finger travelled over 15% of the screen width and the
                // horizontal velocity exceeds 100 px/s. For example, on a 1080px screen the finger
                // must travel more than 162px.
                if (Math.abs(tdx - mdx) > screenWidth * 15 / 100 && Math.abs(dx) > 100) {
                    /* horizontal distance must be at least twice the vertical one */
                    if (Math.abs(tdx - mdx) >= Math.abs(tdy - mdy)*2) {
                        // A finger moving leftward (start X greater than end X) is reported as
                        // onSwipeRight.
                        if (tdx > mdx) {
                            touchListener.onSwipeRight();
                        } else {
                            touchListener.onSwipeLeft();
                        }
                    }
                    // The fling is consumed even when it is too diagonal to count as a swipe.
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float dx, float dy) {
            return true;
        }
    };

    final int STATE_NONE = 0, STATE_ACTIVE = 1, STATE_INVALID = -1;

    int state = STATE_NONE;
    private int stateFlag = 0;
    private int stateExtra = 0;

}
