/*
 * A full-screen loading overlay for the reader that switches between an animated loading view and
 * a tap-to-retry error view. Callers set manager, then call display with a LoadingType. The first
 * display adds the fragment, and later calls only swap the visible state. The show listener in
 * onCreateDialog applies the first state. The retry click returns to loading and then runs
 * callback.
 */
package com.dordetra.sdk.modules.read.fragment

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.dordetra.sdk.R
import com.dordetra.sdk.modules.read.view.ReaderViewHolder

internal class LoadingDialogFragment : DialogFragment() {

    /**
     * True from the moment display starts adding the fragment until onDismiss, so the fragment is
     * not added twice while a show is pending.
     */
    @Volatile
    var isShowing = false

    private var type = LoadingType.LOADING

    /**
     * Used both to add the fragment and to look for the fragment tagged "menu"; display shows
     * nothing while this is null.
     */
    var manager: FragmentManager? = null
    var callback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        // The full-screen flag is skipped when a fragment tagged "menu" is present in the manager.
        if (manager?.findFragmentByTag("menu") == null) {
            dialog.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        dialog.setContentView(R.layout.frag_loading_dialog)
        val window = dialog.window
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Back is handed to the activity and consumed, since the dialog itself cannot be
        // cancelled.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity?.onBackPressed()
                true
            } else {
                false
            }
        }
        // Applies the state that display stored before showing, so type must be set before show is
        // called.
        dialog.setOnShowListener {
            if (LoadingType.LOADING == type) {
                showLoadingState()
            } else {
                showErrorState()
            }
        }
        return dialog
    }

    fun display(type: LoadingType, callback: (() -> Unit)? = null) {
        try {
            this.type = type
            this.callback = callback
            // The first call adds the fragment; later calls made while it is shown update the
            // views in place.
            if (!isShowing) {
                isShowing = true
                manager?.let {
                    try {
                        super.show(it, "loading")
                    } catch (e: Exception) {
                        // Resets the flag so a later display can try again; the rethrown exception
                        // is swallowed by the outer catch.
                        isShowing = false
                        throw e
                    }
                }
            } else {
                if (isDialogShowing) {
                    if (LoadingType.LOADING == this.type) {
                        showLoadingState()
                    } else {
                        showErrorState()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun showLoadingState() {
        dialog?.findViewById<LinearLayout>(R.id.ll_loading_content)?.let {
            it.visibility = View.VISIBLE
        }
        val imageView = dialog?.findViewById<ImageView>(R.id.img_anim)
        (imageView?.drawable as? AnimationDrawable)?.let {
            it.start()
        }
        dialog?.findViewById<LinearLayout>(R.id.ll_reload_content)?.let {
            it.visibility = View.GONE
        }
    }

    fun showErrorState() {
        dialog?.findViewById<LinearLayout>(R.id.ll_loading_content)?.let {
            it.visibility = View.GONE
        }
        val imageView = dialog?.findViewById<ImageView>(R.id.img_anim)
        (imageView?.drawable as? AnimationDrawable)?.let {
            it.stop()
        }
        dialog?.findViewById<LinearLayout>(R.id.ll_reload_content)?.let {
            it.visibility = View.VISIBLE
        }
        dialog?.findViewById<LinearLayout>(R.id.ll_reload_content)?.let {
            // Tapping retry switches back to the loading view at once and runs callback 500 ms
            // later on the main handler.
            it.setOnClickListener {
                showLoadingState()
                ReaderViewHolder.MainHandler.handler().postDelayed({
                    callback?.invoke()
                }, 500)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        val imageView = this@LoadingDialogFragment.dialog?.findViewById<ImageView>(R.id.img_anim)
        (imageView?.drawable as? AnimationDrawable)?.let {
            it.stop()
        }
        // Clearing the flag lets the next display add the fragment again.
        isShowing = false
    }

    fun dismissDialog(allowingStateLoss: Boolean) {
        // Without state loss, dismiss runs directly while the activity is alive; otherwise it is
        // attempted and any exception is ignored.
        if (!allowingStateLoss) {
            if (activity != null && !activity.isFinishing) {
                if (activity.fragmentManager != null) {
                    super.dismiss()
                    return
                }
            }
            try {
                super.dismiss()
            } catch (e: Exception) {

            }
        } else {
            this.dismissAllowingStateLoss()
        }
    }

    override fun dismissAllowingStateLoss() {
        // Skips the dismiss when no dialog is on screen.
        if (isDialogShowing) {
            super.dismissAllowingStateLoss()
        }
    }

    val isDialogShowing: Boolean
        get() = dialog != null && dialog.isShowing

    override fun onDestroyView() {
        super.onDestroyView()
    }

    enum class LoadingType {
        LOADING, ERROR
    }
}
