/*
 * Wraps a centered CommonDialog2 built from the add-to-shelf layout and forwards its cancel and
 * confirm button clicks to callbacks assigned by the caller. The click handlers only invoke those
 * callbacks, so closing the dialog is left to the callback or to dismiss().
 */
package com.dordetra.sdk.modules.read.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.dordetra.sdk.R
import com.dordetra.sdk.widget.dialog.CommonDialog2

class AddShelfDialog(activity: Activity) {

    private val dialog = CommonDialog2(activity, R.layout.dialog_reader_add_shelf, Gravity.CENTER)

    /**
     * Read at click time, so it can be assigned after construction; while null the button does
     * nothing.
     */
    var cancelCallback: (() -> Unit)? = null
    var confirmCallback: (() -> Unit)? = null

    init {
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // If the layout has no such button, no listener is attached.
        dialog.findViewById<Button>(R.id.btn_cancel_common)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cancelCallback?.invoke()
            }
        })
        dialog.findViewById<Button>(R.id.btn_confirm_common)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                confirmCallback?.invoke()
            }
        })
    }

    fun show() {
        dialog.findViewById<LinearLayout?>(R.id.ll_common)?.visibility = View.VISIBLE
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun isShowing(): Boolean = dialog.isShowing
}
