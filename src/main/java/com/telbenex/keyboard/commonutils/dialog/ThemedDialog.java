/*
 * Abstract base for dimmed dialogs with a transparent window background whose content comes from
 * the subclass's onCreate(). Every constructor reaches the (Context, int, IBinder) one, which
 * applies updateDialogBg to the window attributes, turns on dimming, optionally binds to a window
 * token as an application panel, calls onCreate, then sizes the window. Constructors without a
 * theme use pure_dialog_style.
 */
package com.telbenex.keyboard.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.WindowManager;

import com.telbenex.keyboard.commonutils.R;

public abstract class ThemedDialog extends Dialog {
    private Context mContext;
    public ThemedDialog(Context context, IBinder bindToken) {
        this(context, R.style.pure_dialog_style, bindToken);
    }

    /**
     * Same as the main constructor with token and theme swapped, so either argument order works.
     */
    public ThemedDialog(Context context, IBinder bindToken, int theme) {
        this(context, theme, bindToken);
    }

    public ThemedDialog(Context context, int theme) {
        this(context, theme, null);
    }

    public ThemedDialog(Context context, int theme, IBinder bindToken) {
        super(context, theme);
        mContext = context;
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        updateDialogBg(attr);
        getWindow().setAttributes(attr);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if(bindToken != null){
            // Binding token to dialog
            attr.token = bindToken;
            attr.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // A no-argument hook distinct from Dialog.onCreate(Bundle); it runs inside this
        // constructor, before subclass field initializers, and before setLayout so the content
        // exists when the window is sized.
        onCreate();
        getWindow().setLayout(getDesiredWidth(), getDesiredHeight());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected abstract void onCreate();

    public Context getNewContext() {
        return mContext;
    }

    /**
     * Caps the width at theme_dialog_max_width: with a 1080 px screen and a 900 px cap the result
     * is 900; on a 720 px screen it is 720.
     */
    public int getDesiredWidth() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.theme_dialog_max_width);
        return Math.min(screenWidth, maxWidth);
    }

    protected void updateDialogBg(WindowManager.LayoutParams attr) {
        attr.y = -getContext().getResources().getDimensionPixelSize(R.dimen.theme_rating_offset_y);
        attr.dimAmount = 0.8f;
    }

    public int getDesiredHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

}
