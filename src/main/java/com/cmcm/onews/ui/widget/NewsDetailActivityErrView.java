/*
 * Builds its three states in code as overlapping children of a FrameLayout, all hidden at first: a
 * centred spinner and two full-size message panels, each a text above a button. Callers switch
 * each state on or off on its own and attach the buttons' click handlers. Nothing here hides one
 * state when another is shown, so the caller keeps them exclusive.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;

/**
 * What a detail page shows in place of the article: loading, no network (with refresh), or an
 * article that cannot be shown (with back).
 */
public class NewsDetailActivityErrView extends FrameLayout {

    private final ProgressBar loading;
    private final LinearLayout noNetLayout;
    private final LinearLayout contentIdErrLayout;
    private final Button refreshButton;
    private final Button backButton;

    public NewsDetailActivityErrView(Context context) {
        this(context, null);
    }

    public NewsDetailActivityErrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        // Added first, so it is drawn beneath both message panels when several are visible.
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshButton = new Button(context);
        refreshButton.setText(R.string.onews_sdk_retry);
        // The panels are added after the spinner in this order, so the error panel covers the
        // no-network one if both show.
        noNetLayout = message(context, R.string.onews_sdk_no_network, refreshButton);
        backButton = new Button(context);
        backButton.setText(R.string.onews_sdk_back);
        contentIdErrLayout = message(context, R.string.onews_sdk_detail_error, backButton);
        // The spinner starts hidden like the panels, which message hides as it adds them.
        loading.setVisibility(GONE);
    }

    /**
     * Adds the panel to this view as a side effect and returns it, so the constructor can keep a
     * reference for toggling.
     */
    private LinearLayout message(Context context, int text, Button button) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText(text);
        layout.addView(message);
        layout.addView(button);
        layout.setVisibility(GONE);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void showLoading() {
        loading.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(GONE);
    }

    public void setNoNetLayoutDisplay(boolean show) {
        noNetLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setContentIdErrLayoutDisplay(boolean show) {
        contentIdErrLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNewsRefreshBtnListener(View.OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    public void setContentIdErrBackBtnListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
