/*
 * Renders a news entry as a text row with an optional small picture, reusing the holder tagged on
 * a recycled view when needsNewHolder allows. The picture shows only when the item was built with
 * showImage and getView is called with fresh; every other case hides it. Colors are refreshed
 * through initColors first, and the title color follows night mode.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.internal.image.ImageLoader;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.theme.ThemeUtils;
import com.cmcm.onews.ui.wave.NewsItemRootLayout;

public class RightIconItem extends LabelledNewsItem {

    private RightIconHolder holder;
    /**
     * Set by the factory: true for the display code that asks for an image, false for the plain
     * rows and the fallback rows.
     */
    private boolean showImage;
    private Context context;

    public RightIconItem(Context context, NewsItem item, ONewsScenario scenario, boolean showImage) {
        super(item, scenario);
        itemType = ItemFactory.TYPE_RIGHT_ICON;
        this.showImage = showImage;
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View view, boolean fresh) {
        initColors();

        if (view == null || needsNewHolder(view, RightIconHolder.class)) {
            holder = new RightIconHolder();
            view = layoutInflater.inflate(R.layout.onews__item_righticon, null);
            holder.image = view.findViewById(R.id.item_img);
            holder.title = view.findViewById(R.id.item_title);
            holder.source = view.findViewById(R.id.item_source);
            holder.container = view.findViewById(R.id.item_container);
            holder.label = view.findViewById(R.id.item_label);
            view.setTag(holder);

        } else {

            holder = (RightIconHolder) view.getTag();
        }

        // The background is set on every call rather than only at inflation, so a reused view
        // picks up the current theme.
        holder.container.setBackgroundDrawable(ThemeUtils.getDrawable2(R.drawable.onews__sdk_item_bg));
        holder.title.setText(getTitle2());
        holder.source.setText(getSource());

        if (showImage) {
            if (fresh) {
                holder.image.setVisibility(View.VISIBLE);
                // The placeholder is set first so that a reused view does not keep the previous
                // row's picture until the load replaces it.
                holder.image.setImageResource(R.drawable.onews_sdk_item_small_default);
                ImageLoader.load(context, getImageUrl(), holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }


        if (ThemeUtils.isNightMode()) {
            holder.title.setTextColor(titleLightBlackColor);
        } else {
            holder.title.setTextColor(titleBlackColor);
        }
        holder.source.setTextColor(bigGrayColor);

        applyLabel(holder.label, holder.source);
        finishView();
        return view;
    }

    public static class RightIconHolder {
        TextView title, source;
        ImageView image;
        NewsItemRootLayout container;
        TextView label;
    }
}
