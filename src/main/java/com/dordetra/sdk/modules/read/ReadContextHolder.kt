/*
 * Holds the Application globally; call initContext first, because reading context earlier throws.
 */
package com.dordetra.sdk.modules.read

import android.annotation.SuppressLint
import android.app.Application

@SuppressLint("StaticFieldLeak")
object ReadContextHolder {
    lateinit var context: Application

    fun initContext(context: Application) {
        this.context = context
    }
}
