package com.dordetra.sdk.modules.read.view

import android.opengl.GLSurfaceView

/**
 * The reader screen's page view, which PageManager asks to redraw; null while no reader is open.
 */
object ReaderViewHolder {
    var surfaceView: GLSurfaceView? = null
}
