/*
 * Shows the reminder layout as one shared view that removes itself from its parent a second after
 * creation. Removal also clears the shared reference, so the next obtain call builds a fresh view.
 */
package com.dordetra.sdk.modules.read.view

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dordetra.sdk.R

class AdReminderView(context: Context) : LinearLayout(context) {

    init {
        inflate(context, R.layout.ad_dialog_reminder_layout, this)

        // Remove itself from the parent after one second
        this.postDelayed({
            // Removal and the reset only happen if the view has a parent when the delayed task
            // runs; otherwise obtain keeps returning this view.
            if (parent != null) {
                (parent as ViewGroup).removeView(this@AdReminderView)
                instance = null
            }
        }, 1000)
    }

    companion object {

        private var instance: AdReminderView? = null

        fun obtain(context: Context): AdReminderView {
            if (instance == null) {
                synchronized(AdReminderView::class) {
                    if (instance == null) {
                        instance = AdReminderView(context)
                    }
                }
            }
            return instance!!
        }

    }
}
