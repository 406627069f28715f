/*
 * Wraps an item view without looking up or binding any of its children.
 */
package com.dordetra.sdk.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
