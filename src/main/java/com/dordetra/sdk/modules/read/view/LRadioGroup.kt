/*
 * Makes Checkable descendants, including ones in nested layouts, act as one exclusive group. Each
 * added child is scanned recursively, and every Checkable found gets a click listener. That
 * listener checks the clicked view, unchecks the others and then reports its id.
 */
package com.dordetra.sdk.modules.read.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout

/**
 * description: RadioGroup 带有选中变化的回调
 */
class LRadioGroup : LinearLayout {

    private val checkables = arrayListOf<View>()
    private var checkedChangeListener: ((Int) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    fun registerCheckable(child: View) {
        when (child) {
            is Checkable -> {
                checkables.add(child)
                // This replaces any click listener already set on the child.
                child.setOnClickListener {
                    this.checkById(child.id)
                    // This runs after the group state is updated, even when the clicked child was
                    // already checked.
                    this.checkedChangeListener?.invoke(child.id);
                }
            }
            is ViewGroup -> {
                registerCheckablesIn(child)
            }
        }
    }

    fun registerCheckablesIn(child: ViewGroup) {
        for (i in 0 until child.childCount) {
            registerCheckable(child.getChildAt(i))
        }
    }

    fun uncheckAll() {
        checkables.forEach(fun(v: View) {
            (v as Checkable).isChecked = false
        })
    }

    fun checkById(id: Int) {
        checkables.forEach(fun(v: View) {
            (v as Checkable).isChecked = v.id == id
        })
    }

    fun setOnCheckedChangeListener(listener: ((Int) -> Unit)?) {
        this.checkedChangeListener = listener;
    }

    /**
     * Nested Checkables are registered only if present when their container is added here; later
     * ones need registerCheckablesIn.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        registerCheckable(child)
    }

}
