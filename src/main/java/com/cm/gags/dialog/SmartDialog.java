/*
 * Base dialog that wraps its content view in a full-size FrameLayout and records the content's
 * measured size at screen width. When shown, it anchors the window to the bottom at full width.
 * Subclasses adjust it by overriding applyWindowParams, which the constructor calls once, and
 * createContentLayoutParams, which wrapContent uses on every setContentView.
 */
package com.cm.gags.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cmcm.onews.sdk.R;

public class SmartDialog extends Dialog {

    private View contentView;
    private int contentWidth;
    private int contentHeight;

    public SmartDialog(Context context) {
        this(context, R.style.SmartDialogStyle);
    }

    public SmartDialog(Context context, int style) {
        super(context, style);

        // applyWindowParams runs inside the constructor, so an override executes before the
        // subclass's field initializers and constructor body; FLAG_DIM_BEHIND makes the dimAmount
        // it sets take effect.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        applyWindowParams(p);
        getWindow().setAttributes(p);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Override to set custom window parameters.
     */
    public void applyWindowParams(WindowManager.LayoutParams p) {
        p.dimAmount = 0.6f;
    }

    /**
     * Wrap the provided content view.
     * @param contentView the provided content view.
     * @return the FrameLayout wrapper.
     */
    public FrameLayout wrapContent(View contentView) {
        FrameLayout container = new FrameLayout(getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The container fills the window, and the params from createContentLayoutParams decide how
        // the content sits inside it: by default full width, wrapped height, centered.
        FrameLayout.LayoutParams params = createContentLayoutParams();
        container.addView(contentView, params);
        return container;
    }


    /**
     * Create layout params for content layout.
     */
    public FrameLayout.LayoutParams createContentLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated with no parent, so the root's layout params from the XML are not kept;
        // wrapContent supplies the params instead.
        setContentView(LayoutInflater
                .from(getContext()).inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        FrameLayout container = wrapContent(view);
        // Measures at exactly the display width with unbounded height, before the view is
        // attached. getContentWidth therefore equals the screen width, and getContentHeight is the
        // content's natural height.
        view.measure(View.MeasureSpec.makeMeasureSpec(
                        getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentWidth = view.getMeasuredWidth();
        contentHeight = view.getMeasuredHeight();
        super.setContentView(container);
    }

    public View getContentView() {
        return contentView;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void show() {

        // Width, height and gravity are overwritten on every show, whatever applyWindowParams set,
        // so each SmartDialog sits at the bottom at full width and content height.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);

        super.show();
    }
}
