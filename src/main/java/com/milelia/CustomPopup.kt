/*
 * Wraps an Android PopupWindow around a view inflated from a layout resource. Construction
 * inflates the view and sizes the window once, from the constructor arguments. The show methods
 * and dismiss all forward to that same window. Subclasses reach the view and the window through
 * the protected getters, and may override dismiss.
 */
package com.milelia

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

open class CustomPopup(
    private var context: Context,
    private var layout: Int,
    private var width: Int,
    private var height: Int
    ) {
    /**
     * Inflating with a null root leaves the layout's root layout parameters unapplied, so the
     * window's size comes from width and height in init.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(layout, null)
    private val popupWindow = PopupWindow(contentView)

    init {
        this.popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.width = width
        this.popupWindow.height = height
    }

    fun setLayout(layout: Int) {
        this.layout = layout
    }

    fun setContext(context: Context) {
        this.context = context
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun getContext(): Context {
        return context
    }

    fun getLayout(): Int {
        return layout
    }

    fun getWidth(): Int {
        return width
    }

    fun getHeight(): Int {
        return height
    }

    protected fun getContentView(): View {
        return contentView
    }

    protected fun getPopupWindow(): PopupWindow {
        return popupWindow
    }

    fun showAsDropDown(view: View, xoff: Int = 0, yoff: Int = 0) {
        popupWindow.showAsDropDown(view, xoff, yoff)
    }

    fun showAtLocation(
        parent: View,
        gravity: Int = Gravity.BOTTOM,
        x: Int = 0,
        y: Int = 0
    ) {
        // By default the popup sits at the bottom of the parent's window, with no offset.
        popupWindow.showAtLocation(parent, gravity, x, y)
    }

    fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener)
    }

    open fun dismiss() {
        popupWindow.dismiss()
    }
}
