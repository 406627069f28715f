/*
 * Builds cancelable CustomProgressDialog instances from either resource ids or strings, attaching
 * a cancel listener when one is given.
 */
package com.cmcm.cn.loginsdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogFactory {
    public static ProgressDialog createDialog(Context context, int titleRes, int msgRes, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new CustomProgressDialog(context);
        // Goes to CustomProgressDialog.setTitle, which keeps the string as the loading text shown
        // under the spinner.
        dialog.setTitle(titleRes);
        dialog.setMessage(context.getString(msgRes));
        if (listener != null) {
            dialog.setOnCancelListener(listener);
        }
        // Both the back key and a touch outside cancel this variant.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    public static ProgressDialog createDialog(Context context, String titleRes, String msgRes, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new CustomProgressDialog(context, 0);
        // A null or empty title leaves the loading text unset, so onCreate hides the text view.
        if (!TextUtils.isEmpty(titleRes))
            ((CustomProgressDialog) dialog).setLoadingMessage(titleRes);
        dialog.setMessage(msgRes);
        if (listener != null) {
            dialog.setOnCancelListener(listener);
        }
        // Here a touch outside does not cancel, while the back key still does because
        // setCancelable is true.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(true);
        return dialog;
    }
}
