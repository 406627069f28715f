/*
 * A confirm dialog fragment. Callers set the message, both button labels and a DialogCallback,
 * then show it. onCreateDialog builds a platform AlertDialog from whatever was set by then, and
 * each button reports its click to the callback.
 */
package com.dordetra.sdk.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A confirm dialog: a message with cancel and confirm buttons, answered to the DialogCallback.
 */
public class CustomDialogFragment extends DialogFragment {

    /**
     * These are read only in onCreateDialog, so set them before the dialog is shown; a change made
     * later never reaches a dialog that is already built.
     */
    private String contentText;
    private String cancelText;
    private String confirmText;
    private DialogCallback callback;

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * The AlertDialog closes itself after either button, so the callback only hears which button
     * was tapped.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(contentText)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback set, the button just closes the dialog.
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .create();
    }
}
