/*
 * Holds one laid-out line of reader text: its content, measured width and the x position of each
 * character. The five-argument constructor stores the content, width, completeLine and
 * trailing-punctuation flag, then calls layoutChars. layoutChars turns the caller's per-character
 * offsets into charPositions, widening the gaps so the line reaches AutoReadSetting's visible
 * width. The no-argument constructor leaves charPositions empty for other code to fill.
 */
package com.dordetra.sdk.modules.read.model

import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import com.dordetra.sdk.modules.read.constant.ReaderConstants
import com.dordetra.sdk.modules.read.k.AutoReadSetting
import java.io.Serializable

class NovelLineBean : Serializable {

    var lineContent: String? = null

    var lineLength = 0F

    var completeLine: Int = -1

    var lastIsPunct: Boolean = false

    var charPositions = ArrayList<Float>()

    var startOffset: Int = 0

    var endOffset: Int = 0

    var tag: String? = null

    var lastLine: Boolean = false

    var indent: Int = 0

    var lineSpacing: Float = 0F

    constructor()

    constructor(lineContent: String, lineLength: Float, completeLine: Int, lastIsPunct: Boolean, arrLenths: ArrayList<Float>?) {
        this.lineContent = lineContent
        this.lineLength = lineLength
        this.completeLine = completeLine
        this.lastIsPunct = lastIsPunct

        layoutChars(arrLenths)
    }

    // Spreads the characters so the line fills the visible width; a trailing punctuation mark is centered in half a character cell.
    private fun layoutChars(arrLenths: ArrayList<Float>?) {

        // On null or empty offsets, or empty content, charPositions is left as it is.
        if (arrLenths == null || arrLenths.isEmpty() || TextUtils.isEmpty(lineContent)) {
            return
        }

        val length = lineContent!!.length
        // Worked example: with visibleWidth 300, lineLength 280 and 5 characters and no trailing
        // punctuation, each gap grows by 20/4 = 5, so the last character moves 20 right. With
        // trailing punctuation the punctuation gap is left out of the divisor. Lengths 1 or 2 use
        // 0, which avoids dividing by zero.
        val growLenth = if (lastIsPunct) {
            if (length != 2) (AutoReadSetting.instance.visibleWidth - lineLength) / (length - 2) else 0F
        } else {
            if (length != 1) (AutoReadSetting.instance.visibleWidth - lineLength) / (length - 1) else 0F
        }
        if (!charPositions.isEmpty()) {
            charPositions.clear()
        }
        for (i in 0 until length) {
            // arrLenths must hold at least as many entries as lineContent has characters.
            var mLenth = AutoReadSetting.instance.paddingStart + arrLenths[i] + i * growLenth
            val c = lineContent!![i]
            // This tests the actual final character, not lastIsPunct. The step back of one
            // growLenth and the glyph's left bearing also happen when lastIsPunct is false.
            if (i == length - 1 && isPunctuation(c)) {
                val rect = Rect()
                AutoReadSetting.instance.textPaint?.getTextBounds(c.toString(), 0, 1, rect)
                mLenth = mLenth - growLenth - rect!!.left
                mLenth += (ReaderConstants.textSize / 2 - rect!!.width()) / 2
            }

            charPositions.add(mLenth)
        }
    }

    private fun isPunctuation(c: Char): Boolean {
        var isPunct = false
        for (punct in ReaderConstants.punctuations) {
            if (c == punct) {
                isPunct = true
                break
            }
        }
        return isPunct
    }

    override fun toString(): String {
        return "NovelLineBean{" +
                "lineContent=" + lineContent +
                '}'.toString()
    }

    companion object {

        private val serialVersionUID = 9173402120406347893L
    }
}
