/*
 * Renders a news entry with a title, a source and a row of three equal pictures, each a third of
 * the screen width after padding. The constructor computes the picture size once per item. getView
 * binds the text, label and theme colors. It then resets and loads the pictures only when fresh or
 * when the recycled view last showed another item, and finally applies the size to all three image
 * views. The holder's boundModel, kept on the view's tag, is what lets a not-fresh call leave
 * pictures already shown untouched.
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
import com.cmcm.onews.util.ViewUtils;

import java.util.List;

public class ThreeIconItem extends LabelledNewsItem {

    private ThreeIconHolder holder;
    private Context context;

    // 用于设置图片大小
    private final static int IMAGE_BASE_WIDTH = ViewUtils.dp(105);
    /**
     * Both sizes are converted from dp once, at class load; only their ratio of 73 to 105 is used.
     */
    private final static int IMAGE_BASE_HEIGHT = ViewUtils.dp(73);
    // 总padding
    private final static int PADDING_DP = ViewUtils.dp(45);
    // 缩放后宽度
    private int itemWidth;
    // 缩放后高度
    private int itemHeight;

    public ThreeIconItem(Context context, NewsItem item, ONewsScenario scenario) {
        super(item, scenario);
        itemType = ItemFactory.TYPE_THREE_ICON;
        this.context = context;
        // Example: with 945 px left after padding, each picture is 315 px wide. At a density where
        // dp(73) and dp(105) stay 73 and 105, the height is 315 × 73 / 105 = 219 px, and the int
        // cast drops any fraction.
        this.itemWidth = (ViewUtils.screenWidth() - PADDING_DP) / 3;
        this.itemHeight = (int) (itemWidth * IMAGE_BASE_HEIGHT * 1.0f / IMAGE_BASE_WIDTH); // 保持横纵比不变
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View view, boolean fresh) {
        initColors();

        if (view == null || needsNewHolder(view, ThreeIconHolder.class)) {

            holder = new ThreeIconHolder();
            view = layoutInflater.inflate(R.layout.onews__item_threeicon, null);
            holder.container = view.findViewById(R.id.item_container);
            holder.title = view.findViewById(R.id.item_title);
            holder.source = view.findViewById(R.id.item_source);
            holder.label = view.findViewById(R.id.item_label);
            holder.leftImage = view.findViewById(R.id.item_three_left);
            holder.centerImage = view.findViewById(R.id.item_three_center);
            holder.rightImage = view.findViewById(R.id.item_three_right);
            view.setTag(holder);

        } else {
            holder = (ThreeIconHolder) view.getTag();
        }

        holder.title.setText(getTitle2());
        holder.source.setText(getSource());
        applyLabel(holder.label, holder.source);

        holder.container.setBackgroundDrawable(ThemeUtils.getDrawable2(R.drawable.onews__sdk_item_bg));
        if (ThemeUtils.isNightMode()) {
            holder.title.setTextColor(titleLightBlackColor);
        } else {
            holder.title.setTextColor(titleBlackColor);
        }
        holder.source.setTextColor(bigGrayColor);

        // When not fresh and the view last showed this same item, the images are neither reset nor
        // reloaded; they are only resized below. Not fresh on a view of another item gives the
        // placeholders only.
        if (fresh || holder.boundModel != getModel()) {
            holder.boundModel = getModel();
            holder.leftImage.setImageResource(R.drawable.onews_sdk_item_small_default);
            holder.centerImage.setImageResource(R.drawable.onews_sdk_item_small_default);
            holder.rightImage.setImageResource(R.drawable.onews_sdk_item_small_default);
            List<String> urls = fresh ? getModel().getImageList() : null;
            if (urls != null) {
                // Only the first three URLs are used. With fewer URLs, the remaining views keep
                // the placeholder, and a null list loads nothing.
                for (int i = 0; i < urls.size(); i++) {
                    if (i == 0) {
                        ImageLoader.loadResized(context, urls.get(0), holder.leftImage, itemWidth, itemHeight);
                    } else if (i == 1) {
                        ImageLoader.loadResized(context, urls.get(1), holder.centerImage, itemWidth, itemHeight);
                    } else if (i == 2) {
                        ImageLoader.loadResized(context, urls.get(2), holder.rightImage, itemWidth, itemHeight);
                    }
                }
            }
        }
        // Sizing runs on every call, whether or not the pictures were reloaded, so a recycled view
        // always takes this item's computed size.
        sizeImages(holder.leftImage, holder.centerImage, holder.rightImage, fresh);
        finishView();
        return view;
    }

    private void sizeImages(ImageView leftImage, ImageView centerImage, ImageView rightImage, boolean fresh) {
        if (leftImage != null) {
            ViewUtils.setLayoutSize(leftImage, itemWidth, itemHeight);
        }
        if (centerImage != null) {
            ViewUtils.setLayoutSize(centerImage, itemWidth, itemHeight);
        }
        if (rightImage != null) {
            ViewUtils.setLayoutSize(rightImage, itemWidth, itemHeight);
        }
    }

    public static class ThreeIconHolder {
        ImageView leftImage, centerImage, rightImage;
        TextView title, source;
        NewsItemRootLayout container;
        TextView label;
        /**
         * The model last bound to this view. It is compared by identity with getModel to decide
         * whether the pictures must be reset.
         */
        Object boundModel;
    }
}
