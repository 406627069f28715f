package com.dordetra.sdk.modules.read.model

data class NovelPageBean(var lines: ArrayList<NovelLineBean>, var offset: Int, var chapterNameLines: ArrayList<NovelLineBean>) {

    /**
     * These are declared in the body, so the data-class equals, hashCode and copy ignore them.
     */
    var height: Float = 0.toFloat()

    var endsChapter: Boolean = false

    var index: Int = 0

    var title: String = ""
}
