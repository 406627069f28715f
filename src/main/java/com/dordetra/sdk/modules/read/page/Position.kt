/*
 * Identifies a page by chapter group and by index within it, with childTotal as the chapter's page
 * count (-1 when unknown). Neighbours are built as new objects, and equality compares only the
 * three numbers.
 */
package com.dordetra.sdk.modules.read.page

data class Position(
val bookIdentifier: String,
var groupNumber: Int = 0,
var indexNumber: Int = 0,
var childTotal: Int = -1
) {
    var dirty: Boolean = false
    var status: Int = 0

    // 本章还有后续页时取下一页，否则转到下一章第一页
    fun nextPosition(): Position =
            if (indexNumber < childTotal - 1) {
                Position(bookIdentifier, groupNumber, indexNumber.inc(), childTotal)
            } else {
                // The next chapter starts at index 0 with childTotal unknown; e.g. index 4 of 5
                // pages moves to group+1, index 0.
                Position(bookIdentifier, groupNumber.inc(), 0)
            }

    // 本章第一页时转到上一章（页码 -1），否则取上一页
    fun previousPosition(): Position =
            if (indexNumber == 0) {
                // The previous chapter gets index -1 and an unknown childTotal.
                Position(bookIdentifier, groupNumber.dec(), -1)
            } else {
                Position(bookIdentifier, groupNumber, indexNumber.dec(), childTotal)
            }

    override fun toString(): String = "$groupNumber:$indexNumber:$childTotal"

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is Position) {
            groupNumber == other.groupNumber && indexNumber == other.indexNumber && childTotal == other.childTotal
        } else {
            val desc = "Position not equal $this != (other)$other"
            println(desc)
            false
        }
    }

    /**
     * Equal positions share group and index, so their hashes agree; 1:2 and 2:1 collide.
     */
    override fun hashCode(): Int {
        return groupNumber.hashCode() + indexNumber.hashCode()
    }
}
