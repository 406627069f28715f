/*
 * Holder for the shelf's add tile; it only finds the tile's container view.
 */
package com.dordetra.sdk.modules.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordetra.sdk.R;

/**
 * The shelf's add tile, which opens the store.
 */
public class ShelfInsertHolder extends RecyclerView.ViewHolder {

    /**
     * Public so the adapter can set its click behaviour.
     */
    public View shelfContainer;

    public ShelfInsertHolder(View view) {
        super(view);
        shelfContainer = view.findViewById(R.id.shelf_add_content);
    }
}
