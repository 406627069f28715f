/*
 * Abstract base for themed dialogs, where the four-argument constructor does all setup and the
 * other constructors pass it the default pure_dialog_style theme or a null token. That constructor
 * offsets and dims the window through updateDialogBg. Given a token, it turns the window into a
 * sub-panel attached to that token. It then calls the subclass's onCreate, sizes the window from
 * getDesiredWidth and getDesiredHeight, and makes the background transparent.
 */
package com.cmcm.stimulate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.telbenex.keyboard.commonutils.R;
import com.telbenex.keyboard.commonutils.SystemEnv;

public abstract class CommonDialog extends Dialog {
    public CommonDialog(Context context, IBinder windowToken) {
        this(context, R.style.pure_dialog_style, windowToken);
    }

    public CommonDialog(Context context, IBinder windowToken, int theme) {
        this(context, theme, windowToken);
    }

    public CommonDialog(Context context, int theme) {
        this(context, theme, null);
    }

    public CommonDialog(Context context, int theme, IBinder windowToken) {
        super(context, theme);
        LayoutParams layoutParams = getWindow().getAttributes();
        updateDialogBg(layoutParams);
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
        // Only with a token are the attributes applied a second time after the token and type
        // change, and FLAG_ALT_FOCUSABLE_IM is added to change how the window relates to the input
        // method.
        if (windowToken != null) {
            layoutParams.token = windowToken;
            layoutParams.type = LayoutParams.TYPE_APPLICATION_SUB_PANEL;
            //change the type of dialog which could be displaying above the keyboard layer.
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // onCreate runs inside the superclass constructor, so a subclass's own field initializers
        // have not yet run when it executes.
        onCreate();
        getWindow().setLayout(getDesiredWidth(), getDesiredHeight());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected abstract void onCreate();

    @Override
    public void show() {
        // Any exception from showing is swallowed; the stack trace is printed only when
        // SystemEnv.sDisabled is true.
        try {
            super.show();
        } catch (Exception e) {
            if (SystemEnv.sDisabled) {
                e.printStackTrace();
            }
        }
    }

    public int getDesiredWidth() {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final int defaultMaxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.theme_dialog_max_width);
        // Smaller of screen width and theme_dialog_max_width, e.g. a 1080 px screen with a 960 px
        // maximum gives 960.
        return Math.min(metrics.widthPixels, defaultMaxWidth);
    }

    protected void updateDialogBg(LayoutParams layoutParams) {
        // Negative y moves the dialog up by theme_rating_offset_y; the 0.8 dim takes effect with
        // the FLAG_DIM_BEHIND the constructor adds.
        layoutParams.y = -getContext().getResources().getDimensionPixelSize(R.dimen.theme_rating_offset_y);
        layoutParams.dimAmount = .8f;
    }

    public int getDesiredHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
