/*
 * The two answers a confirm dialog reports: cancel or confirm.
 */
package com.dordetra.sdk.widget.dialog;

/**
 * Hears a confirm dialog's answer.
 */
public interface DialogCallback {
    void onCancel();

    void onConfirm();
}
