/*
 * Keeps process-wide reader paging state as a singleton: a screen offset, a page style and three
 * Offset records for normal, title and cover pages. isPagingEnabled is re-evaluated from AppConfig
 * and ReaderContext.config on every read. screenOffset accepts writes only while it is true.
 * resetOffsets zeroes everything, and copyOffset copies fields between records.
 */
package com.dordetra.sdk.modules.read.model

import com.dordetra.sdk.AppConfig
import com.dordetra.sdk.modules.read.ReaderContext
import com.dordetra.sdk.modules.read.page.GLReaderView
import com.dordetra.sdk.modules.read.page.Position

object PageConfig {

    var screenOffset: Int = 0
        set(offset) {
            // When paging is disabled the write is dropped, even from resetOffsets. Negative
            // values clamp to 0, so -5 is stored as 0.
            if (isPagingEnabled) {
                field = Math.max(offset, 0)
            }
        }

    var pageStyle = Position("")

    var normalOffset = Offset()

    var titleOffset = Offset()

    var coverOffset = Offset()

    val isPagingEnabled: Boolean
        get() = !AppConfig.DEVELOPER && !ReaderContext.config.isAutoReading && ReaderContext.config.pageMode !== GLReaderView.PageMode.LIST

    fun resetOffsets() {
        screenOffset = 0
        titleOffset.clear()
        normalOffset.clear()
        coverOffset.clear()
    }

    /**
     * The first parameter is the target, and the second parameter's values are written into it.
     */
    fun copyOffset(origin: Offset, offset: Offset) {
        origin.group = offset.group
        origin.leftOffset = offset.leftOffset
        origin.rightOffset = offset.rightOffset
    }

    data class Offset(var leftOffset: Int = 0, var rightOffset: Int = 0, var group: Int = 0) {

        internal fun clear() {
            leftOffset = 0
            rightOffset = 0
            group = 0
        }

        override fun toString(): String {
            return ("leftOffset" + leftOffset
                    + "\trightOffset" + rightOffset)
        }

        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else {
                other is Offset
                        && leftOffset == other.leftOffset
                        && rightOffset == other.rightOffset
                        && group == other.group
            }
        }

        override fun hashCode(): Int {
            // Combines the same three fields that equals compares, so equal offsets hash alike.
            return (leftOffset * 31 + rightOffset) * 31 + group
        }
    }
}
