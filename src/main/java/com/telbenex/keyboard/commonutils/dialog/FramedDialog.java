/*
 * Dialog that dims what lies behind it and places the caller's content view inside a full-size
 * FrameLayout at a fixed share of the screen width. The constructor lets applyWindowParams adjust
 * the window attributes before they are applied and dimming is turned on. setContentView wraps the
 * view first and then measures it, recording the size for getContentWidth and getContentHeight.
 * setCallback only stores a Callback2; nothing in this class calls it, and onClick is empty.
 */
package com.telbenex.keyboard.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FramedDialog extends Dialog implements View.OnClickListener {

    /**
     * Static and read each time createContentParams runs, so changing it affects every later
     * content view; 0.9 of a 1080 px wide screen gives 972 px.
     */
    protected static float widthRatio = 0.9f;

    protected View content;

    protected Callback2 callback;
    protected int contentWidth;
    protected int contentHeight;

    public FramedDialog(Context context, int theme) {
        super(context, theme);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        applyWindowParams(attr);
        getWindow().setAttributes(attr);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    public void applyWindowParams(WindowManager.LayoutParams attr) {
        attr.dimAmount = 0.6f;
    }

    @Override
    public void setContentView(View view) {
        content = view;
        // Wrapping must come first: addView attaches the content params to the view, and the
        // measure step below reads them through getLayoutParams.
        FrameLayout root = wrapInFrame(view);
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // lp.width is the fixed frame width, so the measured width equals it; the height spec is
        // unspecified, so contentHeight is the view's own natural height.
        view.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), 0, lp.width),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.height));
        contentWidth = view.getMeasuredWidth();
        contentHeight = view.getMeasuredHeight();
        super.setContentView(root);
    }

    public FrameLayout wrapInFrame(View view) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams contentParams = createContentParams();
        frame.addView(view, contentParams);
        return frame;
    }

    public FrameLayout.LayoutParams createContentParams() {

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        return new FrameLayout.LayoutParams((int) (screenWidth * widthRatio), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
    }

    public View getContent() {
        return content;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void show() {
        // Any exception while showing is printed and swallowed, so the caller gets no sign that
        // the dialog did not appear.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface Callback2 {
        public void onConfirm();

        public void onCancel();
    }
}
