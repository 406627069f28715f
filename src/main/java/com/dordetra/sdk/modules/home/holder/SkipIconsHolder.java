/*
 * Holds the three text views of a skip row, looked up once when the holder is made; bind writes
 * each Direct's name into the icon at the same index.
 */
package com.dordetra.sdk.modules.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Direct;

import java.util.ArrayList;

/**
 * The recommend feed's three skip icons (ranks, lists...), each named by its Direct.
 */
public class SkipIconsHolder extends RecyclerView.ViewHolder {

    public TextView firstIcon;
    public TextView secondIcon;
    public TextView thirdIcon;

    public SkipIconsHolder(View view) {
        super(view);
        firstIcon = view.findViewById(R.id.recommend_skip_first);
        secondIcon = view.findViewById(R.id.recommend_skip_second);
        thirdIcon = view.findViewById(R.id.recommend_skip_third);
    }

    /**
     * Fills the icons in order for as long as both the array and the list last: two directs set
     * the first two icons and leave the third as it was, and a null list sets none.
     */
    public void bind(ArrayList<Direct> directs) {
        TextView[] icons = {firstIcon, secondIcon, thirdIcon};
        for (int i = 0; i < icons.length && directs != null && i < directs.size(); i++) {
            icons[i].setText(directs.get(i).name);
        }
    }
}
