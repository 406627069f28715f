/*
 * Declares the calls a page-flip animation exposes: start, stop, pause, reset, release, buffer
 * upload and touch-position updates.
 */
package com.dordetra.sdk.modules.read.flipswitch

interface PageAnimator {
    fun startAnimation()
    fun stopAnimation()
    fun pause()
    fun reset()
    fun release()
    fun uploadBuffers()
    fun updateTouchPosition(xPos: Float, yPos: Float)
    fun setTouchPosition(xPos: Float, yPos: Float)
    fun setTouchPosition3D(x: Float, y: Float, z: Float)
}
