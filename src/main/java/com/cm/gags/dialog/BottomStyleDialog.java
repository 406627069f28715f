/*
 * Builds a bottom-anchored confirm dialog on top of SmartDialog. The constructor inflates a layout
 * with a content area, a bold OK button and a bold cancel button, and setContent fills them in.
 * Button clicks, back presses and outside-touch cancels all pass through this class. It forwards
 * them to an optional OK OnClickListener, an OnCancelListener and a ButtonCallback. The static
 * confirmed flag becomes true once an OK click has reached a non-null OK listener.
 */
package com.cm.gags.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;

/**
 * Generic bottom style dialog.
 */
public class BottomStyleDialog extends SmartDialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    private static final int animationDuration = 300;
    private TextView okButton;
    private LinearLayout contentLayout;
    private OnCancelListener cancelListener;
    private View.OnClickListener okListener;
    private ButtonCallback callback;
    /**
     * Static, so one value is shared by every instance; nothing in this class sets it back to
     * false.
     */
    public static boolean confirmed = false;

    public BottomStyleDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Called from SmartDialog's constructor before this class's fields are assigned, so it must
     * only touch params; the bottom gravity set here is set again by SmartDialog.show.
     */
    @Override
    public void applyWindowParams(WindowManager.LayoutParams params) {
        params.dimAmount = 0.2f;
        params.gravity = Gravity.BOTTOM;
    }

    private void initViews() {
        getWindow().setWindowAnimations(R.style.smartDialogAnimation);
        // Goes through SmartDialog.setContentView, which wraps the layout using this class's
        // createContentLayoutParams, so the layout fills the wrapper in both directions.
        setContentView(R.layout.bottom_style_dialog);
        contentLayout = findViewById(R.id.content);
        okButton = findViewById(R.id.dialog_ok_btn);
        okButton.setOnClickListener(this);

        // set bold for ok button.
        okButton.getPaint().setFakeBoldText(true);

        // set bold for cancel button


        TextView cancelBtn = findViewById(R.id.dialog_cancel_btn);
        cancelBtn.getPaint().setFakeBoldText(true);

        // Registers the dialog itself as the platform cancel listener, because the overridden
        // setOnCancelListener below only stores the caller's listener; outside touches and back
        // presses then reach onCancel, which forwards to it.
        super.setOnCancelListener(this);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setCallback(ButtonCallback cb) {
        callback = cb;
    }


    /**
     * ok is a string resource id and is always applied. Any cancel value above 0 sets the cancel
     * text, shows the button and routes its clicks here; 0 leaves the button as the layout defines
     * it. A null contentView hides the content area without clearing it. A null listener keeps the
     * previous OK listener.
     */
    public void setContent(View contentView, int ok, int cancel, View.OnClickListener listener) {

        if (contentView != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        okButton.setText(contentLayout.getResources().getString(ok));
        if (listener != null) {
            okListener = listener;
        }

        if (cancel > 0) {

            TextView cancelBtn = findViewById(R.id.dialog_cancel_btn);
            cancelBtn.setText(cancel);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(this);
        }
    }

    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
    }

    @Override
    public FrameLayout.LayoutParams createContentLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        // OK runs the listener before dismiss and the callback after it. Cancel calls onCancel by
        // hand, because dismiss does not fire the cancel listener.
        int id = v.getId();
        if (id == R.id.dialog_ok_btn) {
            if (okListener != null) {
                okListener.onClick(v);
                confirmed = true;
            }
            dismiss();
            if (callback != null) {
                callback.onOkClicked();
            }
        } else if (id == R.id.dialog_cancel_btn) {
            onCancel(this);
            dismiss();
            if (callback != null) {
                callback.onCancelClicked();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onBackPressed() {
        // The callback hears of the back press first; super.onBackPressed then cancels the dialog,
        // which reaches onCancel and the stored cancel listener.
        if (callback != null) {
            callback.onBackClicked();
        }
        super.onBackPressed();
    }


    public interface ButtonCallback {
        public void onOkClicked();

        public void onCancelClicked();

        public void onBackClicked();
    }
}
