/*
 * Lets a callback veto touch dispatch. When the callback returns false, the event reaches neither
 * the children nor this layout, and dispatch reports it unconsumed.
 */
package com.dordetra.sdk.modules.read.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

/**
 * description: 可通过回调拦截触摸事件的 RelativeLayout
 */
class BlockTouchRelativeLayout : RelativeLayout {

    var canTouchCallbak: ((MotionEvent?) -> Boolean)? = null


    // 默认构造函数
    constructor(context: Context) : super(context)

    // 未指定样式的视图创建
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // 指定样式 的试图创建
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null callback allows every event. A false result short-circuits, so
        // super.dispatchTouchEvent is skipped; refusing ACTION_DOWN means Android sends the rest
        // of that gesture elsewhere.
        val tc = canTouchCallbak?.invoke(ev) ?: true
        return when {
            (tc && super.dispatchTouchEvent(ev)) -> true
            else -> false
        }
    }
}
