package com.dordetra.sdk.modules.home.layout;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordetra.sdk.R;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(@NonNull Resources resources) {
        // The spacing is read once as whole pixels when the decoration is created.
        spacing = resources.getDimensionPixelOffset(R.dimen.width_8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only positions from 0 to itemCount - 1 get spacing on all four sides. For example, with
        // 6 items in the adapter, positions 0 to 5 are padded. A position of -1 falls back to the
        // default offsets.
        int count = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        if (position > -1 && position < count) {
            outRect.top = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        } else super.getItemOffsets(outRect, view, parent, state);
    }
}
