/*
 * Maps animation progress through a cubic ease-out curve, so motion starts fast and slows toward
 * the end; getInterpolation always uses easeOut with exponent 3.
 */
package com.dordetra.sdk.modules.read.flip

import android.view.animation.Interpolator

class FlipInterpolator : Interpolator {

    override fun getInterpolation(input: Float): Float {

        return easeOut(input, 3.0)
    }

    /**
     * 减速曲线
     */
    private fun easeOut(input: Float, factor: Double): Float {

        // Example: input 0.5 gives 1 - 0.5^3 = 0.875, while input 0 gives 0 and input 1 gives 1.
        return (1.0.toDouble() - Math.pow((1.0f - input).toDouble(), factor)).toFloat()
    }

    /**
     * 加速减速曲线
     */
    private fun easeInOut(input: Float, factor: Double): Float {

        return if (input * 2.0f < 1.0f) {

            ((Math.pow((input * 2.0f).toDouble(), factor)) * (0.5.toDouble())).toFloat()

        } else {

            (1.0.toDouble() - Math.abs(Math.pow((2.0f - input * 2.0f).toDouble(), factor)) * (0.5.toDouble())).toFloat()
        }
    }
}
