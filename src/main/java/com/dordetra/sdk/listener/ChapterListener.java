/*
 * Receives a clicked Chapter together with an int offset passed alongside it.
 */
package com.dordetra.sdk.listener;

import com.dordetra.sdk.bean.Chapter;

public interface ChapterListener {

    void onChapterClick(Chapter chapter, int offset);

}
