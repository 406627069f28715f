/*
 * A loading/retry overlay that switches between a spinning icon and a retry label, using its own
 * visibility and clickability as the state. After inflation it looks up both children and installs
 * a click handler on the whole layout. That handler switches to loading before it forwards the
 * click to the registered retry listener. The show and hide methods use the children found in
 * onFinishInflate, so the view must be inflated from a layout that contains both ids.
 */
package com.cmcm.news_cn.common.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.cmcm.news_cn.R;

public class LoadingRetryView extends ConstraintLayout {


    private View retryView;
    private View loadingIcon;
    private OnClickListener retryClickListener;

    public LoadingRetryView(Context context) {
        super(context);
    }

    public LoadingRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingRetryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    public void setOnRetryClickListener(OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }


    /**
     * Clicks go to the whole layout, not to the retry label. Only showRetry makes the view
     * clickable, and a click switches straight back to loading, so repeated taps cannot fire the
     * listener twice. Setting the listener also marks the view clickable, so before any show
     * method runs a tap still gets through.
     */
    public void initView() {
        loadingIcon = findViewById(R.id.iv_loading_earn_coin);
        retryView = findViewById(R.id.tv_retry_earn_coin);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (retryClickListener != null) {
                    retryClickListener.onClick(v);
                }
            }
        });

    }

    /**
     * Loading is inferred rather than stored: visible and not clickable matches only what
     * showLoading leaves, while hide() makes the view invisible, so this then reads false.
     */
    public boolean isLoading() {
        return getVisibility() == VISIBLE && !isClickable();
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        setClickable(false);
        loadingIcon.clearAnimation();
        loadingIcon.startAnimation(getProgressAnimation());
        retryView.setVisibility(GONE);
    }

    public void showRetry() {
        setClickable(true);
        setVisibility(VISIBLE);
        loadingIcon.clearAnimation();
        retryView.setVisibility(VISIBLE);

    }

    public void hide() {
        setClickable(false);
        setVisibility(INVISIBLE);
        loadingIcon.clearAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The rotation repeats forever, so it is stopped explicitly once the view leaves the
        // window.
        loadingIcon.clearAnimation();
    }

    private RotateAnimation getProgressAnimation() {
        // The pivot is at 50% of the icon's own width and height, so it spins about its centre. It
        // makes one linear full turn per 1000 ms and keeps restarting until clearAnimation is
        // called.
        RotateAnimation anim = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1000);
        return anim;
    }
}
