/*
 * Sets span sizes for the finish grid: types 129, 130 and 128 fill a whole row of three spans, and
 * every other type takes one span.
 */
package com.dordetra.sdk.modules.finish.util;

import android.support.v7.widget.GridLayoutManager;

import com.dordetra.sdk.adapter.BookFinishAdapter;

public class FinishSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private BookFinishAdapter adapter;

    public FinishSpanSizeLookup(BookFinishAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        int viewType = adapter.getItemViewType(position);

        // These item types take the whole row
        if (viewType == 129 || viewType == 130 || viewType == 128) {
            return 3;
        }

        return 1;
    }

    /**
     * getSpanSize reads the adapter, so it can only be used before this clears the reference.
     */
    public void release() {
        if (adapter != null) {
            adapter = null;
        }
    }

}
