/*
 * Tells a GridLayoutManager how many columns each shelf item spans by asking the ShelfAdapter for
 * that item's view type.
 */
package com.dordetra.sdk.modules.home.layout;

import android.support.v7.widget.GridLayoutManager;

import com.dordetra.sdk.modules.home.adapter.ShelfAdapter;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private ShelfAdapter adapter;

    public HeaderSpanSizeLookup(ShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        int type = adapter.getItemViewType(position);
        // View type 130 spans 2 columns and every other type spans 1; in a 2-column grid, a
        // type-130 item fills a whole row.
        if (type == 130) return 2;
        else return 1;
    }

    /**
     * Drops the adapter reference; span sizes must not be requested after this.
     */
    public void release() {
        if (adapter != null) adapter = null;
    }
}
