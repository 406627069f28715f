/*
 * Defines the reader's font style ids, 128 to 131, and a lookup that returns Typeface.DEFAULT for
 * FONT_STYLE_1 and for every other id alike, so the result is never null.
 */
package com.dordetra.sdk.modules.read.l

import android.graphics.Typeface
import java.util.Hashtable

internal object ReaderTypefaces {

    @JvmField
    val FONT_STYLE_1 = 128
    @JvmField
    val FONT_STYLE_2 = 129
    @JvmField
    val FONT_STYLE_3 = 130
    @JvmField
    val FONT_STYLE_4 = 131

    private val typefaceCache = Hashtable<String, Typeface>()

    fun getTypeface(fontFamily: Int): Typeface? {
        when (fontFamily) {
            FONT_STYLE_1 -> return Typeface.DEFAULT
            else -> return Typeface.DEFAULT
        }
    }

}
