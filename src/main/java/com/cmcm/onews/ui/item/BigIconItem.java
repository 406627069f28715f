/*
 * Renders a news entry as a large-image row, reusing the holder in a recycled view's tag when
 * needsNewHolder allows. The fresh flag picks between two looks. Fresh shows the image from
 * getImageUrl under a bottom overlay, with white text and the first title view. Not fresh hides
 * the image, clears the overlay, and uses theme colors with the second title view. Both title
 * views get getTitle2, so only their visibility decides which one the user sees.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.internal.image.ImageLoader;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.theme.ThemeUtils;
import com.cmcm.onews.ui.wave.NewsItemRootLayout;

public class BigIconItem extends LabelledNewsItem {

    /**
     * Holder of the view most recently built or reused by getView; it is reassigned on every call.
     */
    private BigIconHolder holder;
    private Context context;

    public BigIconItem(Context context, NewsItem item,
            ONewsScenario scenario) {
        super(item, scenario);
        itemType = ItemFactory.TYPE_BIG_ICON;
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View view, boolean fresh) {
        // A null view, or one whose tag does not fit this holder type, is inflated anew and
        // tagged, so later calls can reuse its view lookups.
        if (view == null || needsNewHolder(view, BigIconHolder.class)) {
            holder = new BigIconHolder();
            view = layoutInflater.inflate(R.layout.onews__item_bigicon, null);
            holder.image = view.findViewById(R.id.item_img);
            holder.title = view.findViewById(R.id.item_title);
            holder.source = view.findViewById(R.id.item_source);
            holder.container = view.findViewById(R.id.item_container);
            holder.bottom = view.findViewById(R.id.news_item_bottom);
            holder.titleTwo = view.findViewById(R.id.item_title_two);
            holder.label = view.findViewById(R.id.item_label);

            view.setTag(holder);
        } else {
            holder = (BigIconHolder) view.getTag();
        }

        holder.title.setText(getTitle2());
        holder.source.setText(getSource());
        holder.titleTwo.setText(getTitle2());


        if (fresh) {
            holder.image.setVisibility(View.VISIBLE);
            // The default drawable is set before the load so that a reused view does not keep the
            // previous row's picture until the load replaces it.
            holder.image.setImageResource(R.drawable.onews_sdk_item_big_default);
            ImageLoader.load(context, getImageUrl(), holder.image);

            holder.bottom.setBackgroundResource(R.drawable.onews_sdk_item_big_bottom);
            holder.title.setTextColor(Color.parseColor("#FFFFFFFF"));
            holder.titleTwo.setTextColor(Color.parseColor("#FFFFFFFF"));
            holder.source.setTextColor(Color.parseColor("#FFFFFFFF"));
        } else {
            holder.image.setVisibility(View.GONE);
            holder.bottom.setBackgroundResource(R.drawable.onews_sdk_drawable_transparent);

            // When not fresh, the text sits on the list background rather than on the image, so
            // its color follows night mode; the source uses bigGrayColor in both modes.
            if (ThemeUtils.isNightMode()) {
                holder.title.setTextColor(titleLightBlackColor);
                holder.titleTwo.setTextColor(titleLightBlackColor);
            } else {
                holder.title.setTextColor(titleBlackColor);
                holder.titleTwo.setTextColor(titleBlackColor);
            }
            holder.source.setTextColor(bigGrayColor);
        }

        if (fresh) {
            holder.title.setVisibility(View.VISIBLE);
            holder.titleTwo.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.GONE);
            holder.titleTwo.setVisibility(View.VISIBLE);
        }
        applyContainerStyle(holder.container, fresh);
        applyLabel(holder.label, holder.source);
        finishView();
        return view;
    }

    public static class BigIconHolder {
        ImageView image;
        TextView title, source;
        NewsItemRootLayout container;
        RelativeLayout bottom;
        TextView titleTwo;
        TextView label;
    }
}
