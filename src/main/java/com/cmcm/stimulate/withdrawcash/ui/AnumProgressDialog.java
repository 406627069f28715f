/*
 * Cancelable spinner progress dialog in the holo light theme, whose show and dismiss swallow any
 * exception.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.StringRes;

public class AnumProgressDialog extends ProgressDialog {

    /**
     * When false, show() does nothing, so a caller can build the dialog but suppress it.
     */
    private boolean mIsToShow = true;

    public AnumProgressDialog(Context context) {
        super(context,ProgressDialog.THEME_HOLO_LIGHT);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(true);
    }

    public AnumProgressDialog(Context context, @StringRes int messageId) {
        super(context,ProgressDialog.THEME_HOLO_LIGHT);
        setMessage(context.getResources().getString(messageId));
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(true);
    }

    public void setToShow(boolean isToShow) {
        mIsToShow = isToShow;
    }

    /**
     * Any exception from showing is caught and dropped, which leaves the dialog hidden.
     */
    public void show() {
        try {
            if (mIsToShow) {
                super.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses only a dialog that is showing; a dialog never shown, or already closed, is left
     * alone.
     */
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
