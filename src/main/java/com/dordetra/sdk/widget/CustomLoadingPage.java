/*
 * Lays a full-size TextView over the content layout when built, showing the loading text.
 * onSuccess hides it. onError turns it into a tappable retry prompt; a tap shows the loading text
 * again, makes it unclickable so further taps do nothing, and calls the reload action, which
 * should end in onSuccess or onError again. release removes the overlay and drops every reference,
 * after which every method does nothing.
 */
package com.dordetra.sdk.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordetra.sdk.utils.DebugLog;

import java.util.concurrent.Callable;

/**
 * A loading state laid over a content view: "loading" until onSuccess removes it, or a retry
 * prompt after onError, whose tap runs the reload action.
 */
public class CustomLoadingPage {

    private ViewGroup contentLayout;
    private TextView stateView;
    /**
     * Set by setReloadAction; taps do nothing until it is set.
     */
    private Callable<?> reloadAction;

    public CustomLoadingPage(Activity activity, ViewGroup contentLayout) {
        this.contentLayout = contentLayout;
        stateView = new TextView(activity);
        stateView.setGravity(Gravity.CENTER);
        stateView.setBackgroundColor(0xFFFFFFFF);
        stateView.setText("加载中…");
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clickable doubles as the error-state flag, so only the retry prompt reacts to
                // taps.
                if (reloadAction != null && stateView.isClickable()) {
                    stateView.setText("加载中…");
                    stateView.setClickable(false);
                    try {
                        // If the action throws, the error is logged and the overlay stays at the
                        // loading text, unclickable, until onError is called.
                        reloadAction.call();
                    } catch (Exception e) {
                        DebugLog.error("reload: " + e);
                    }
                }
            }
        });
        // setOnClickListener makes a view clickable, so this resets it: the loading state must not
        // take taps.
        stateView.setClickable(false);
        contentLayout.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setReloadAction(Callable<?> reloadAction) {
        this.reloadAction = reloadAction;
    }

    public void onSuccess() {
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
    }

    public void onError() {
        if (stateView != null) {
            stateView.setText("加载失败，点击重试");
            stateView.setClickable(true);
            stateView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowingError() {
        // Visible and clickable together is exactly the state onError leaves.
        return stateView != null && stateView.getVisibility() == View.VISIBLE && stateView.isClickable();
    }

    public void release() {
        if (contentLayout != null && stateView != null) {
            contentLayout.removeView(stateView);
        }
        contentLayout = null;
        stateView = null;
        reloadAction = null;
    }
}
