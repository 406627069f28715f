/*
 * Holds the reader's GLSurfaceView for others to redraw, and a handler on the main looper.
 */
package com.dordetra.sdk.modules.read.view

import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper

/**
 * The reader screen's page view, which PageManager asks to redraw; null while no reader is open.
 */
object ReaderViewHolder {
    var surfaceView: GLSurfaceView? = null

    /**
     * The main thread's handler, for work the reader posts back to the UI.
     */
    object MainHandler {
        /**
         * Created on first use, and always bound to the main looper whatever thread asks.
         */
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        fun handler(): Handler = mainHandler
    }
}
