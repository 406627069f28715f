/*
 * Pairs a chapter with the list of pages its text was split into.
 */
package com.dordetra.sdk.modules.read.model

import com.dordetra.sdk.bean.Chapter

data class NovelChapter(var chapter: Chapter, var separateList: ArrayList<NovelPageBean>)
