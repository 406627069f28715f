/*
 * Gives grid items left and right insets that depend on which of the three cells in a row they
 * fill. Items of types 129 and 130 keep the default offsets. For every other type it counts how
 * many directly following items share that type, and the count picks the inset pair.
 */
package com.dordetra.sdk.modules.finish.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordetra.sdk.R;

public class FinishItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel sizes read once from dimension resources; narrow and wide swap sides between the first
     * and third columns.
     */
    private int narrowOffset;
    private int mediumOffset;
    private int wideOffset;

    public FinishItemDecoration(Context context) {
        Resources resources = context.getResources();

        this.narrowOffset = resources.getDimensionPixelOffset(R.dimen.width_24);
        this.mediumOffset = resources.getDimensionPixelOffset(R.dimen.width_30);
        this.wideOffset = resources.getDimensionPixelOffset(R.dimen.width_36);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();

        if (adapter != null) {
            int itemCount = adapter.getItemCount();

            int position = parent.getChildAdapterPosition(view);

            // getChildAdapterPosition gives -1 for a view with no adapter position, and such views
            // leave outRect as it was.
            if (position > -1 && position < itemCount) {
                int viewType = adapter.getItemViewType(position);

                if (viewType != 129 && viewType != 130) {
                    // Example: six same-type items at positions 2 to 7 give counts 5, 4, 3, 2, 1,
                    // 0. The insets go narrow/wide, medium, wide/narrow, then repeat for the
                    // second row.
                    int length = countSameType(adapter, viewType, position);

                    // The column is derived from how many following items share this type
                    if (length == 5 || length == 2) {
                        outRect.left = this.narrowOffset;
                        outRect.right = this.wideOffset;
                    } else if (length == 4 || length == 1) {
                        outRect.left = this.mediumOffset;
                        outRect.right = this.mediumOffset;
                    } else if (length == 3 || length == 0) {
                        outRect.left = this.wideOffset;
                        outRect.right = this.narrowOffset;
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        }
    }

    // Counts the directly following items (at most five) with the same view type
    private int countSameType(RecyclerView.Adapter adapter, int key, int position) {
        int length = position;

        // At most five following positions are checked, so counts above 5 never occur;
        // out-of-range positions are skipped rather than ending the run.
        for (int index = position + 1; index < position + 3 * 2; index++) {
            if (index > -1 && index < adapter.getItemCount()) {
                if (key == adapter.getItemViewType(index)) {
                    length = index;
                } else {
                    break;
                }
            }
        }

        return length - position;
    }

}
