/*
 * Shows a fixed grid of book-store categories, each as an icon cell, and reports the tapped
 * category to a PairCallback. Three parallel tables drive it: the ordered name list sets the item
 * count and positions, one map gives each name a drawable, and another gives each name one of two
 * type-list paths. Binding stores the name as a tag on the icon, so the click handler reads the
 * name back from the view rather than from a position. The context is held weakly, and release
 * drops the context, inflater and listener.
 */
package com.dordetra.sdk.modules.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.sdk.R;
import com.dordetra.sdk.listener.PairCallback;
import com.dordetra.sdk.modules.home.holder.StoreCategoryHolder;
import com.dordetra.sdk.utils.StatEvents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BookStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held weakly so the adapter does not keep the screen's context alive; release sets it to
     * null, so release must be the last call made on the adapter.
     */
    private WeakReference<Context> contextRef;
    private LayoutInflater inflater;
    private PairCallback listener;

    /**
     * Fixed order of the cells: position n shows the nth name, and getItemCount returns the list
     * size, 15 here.
     */
    private ArrayList<String> categories = new ArrayList<String>() {
        {
            this.add("玄幻奇幻");
            this.add("总裁豪门");
            this.add("都市小说");
            this.add("穿越重生");
            this.add("悬疑惊悚");
            this.add("古典架空");
            this.add("武侠仙侠");
            this.add("宫斗宅斗");
            this.add("科幻灵异");
            this.add("仙侠种田");
            this.add("热血青春");
            this.add("幻想灵异");
            this.add("乡村生活");
            this.add("游戏体育");
            this.add("婚恋职场");
        }
    };

    // Category name to its icon
    private HashMap<String, Integer> categoryIcons = new HashMap<String, Integer>() {
        {
            this.put("玄幻奇幻", R.drawable.icon_store_category_xuanhuan);
            this.put("总裁豪门", R.drawable.icon_store_category_zongcai);
            this.put("都市小说", R.drawable.icon_store_category_dushi);
            this.put("穿越重生", R.drawable.icon_store_category_chongsheng);
            this.put("悬疑惊悚", R.drawable.icon_store_category_xuanyi);
            this.put("古典架空", R.drawable.icon_store_category_gudian);
            this.put("武侠仙侠", R.drawable.icon_store_category_xianxia);
            this.put("宫斗宅斗", R.drawable.icon_store_category_gongdou);
            this.put("科幻灵异", R.drawable.icon_store_category_kehuan);
            this.put("仙侠种田", R.drawable.icon_store_category_zhongtian);
            this.put("热血青春", R.drawable.icon_store_category_rexue);
            this.put("幻想灵异", R.drawable.icon_store_category_huanxiang);
            this.put("乡村生活", R.drawable.icon_store_category_xiangcun);
            this.put("游戏体育", R.drawable.icon_store_category_youxi);
            this.put("婚恋职场", R.drawable.icon_store_category_hunlian);
        }
    };

    // Category name to the path of its type list
    private HashMap<String, String> categoryTypes = new HashMap<String, String>() {
        {
            // Each name maps to one of two paths, and that path is passed unchanged as the second
            // value of the pair on click.
            this.put("玄幻奇幻", "/v2/sdk/type/boy");
            this.put("总裁豪门", "/v2/sdk/type/girl");
            this.put("都市小说", "/v2/sdk/type/boy");
            this.put("穿越重生", "/v2/sdk/type/girl");
            this.put("悬疑惊悚", "/v2/sdk/type/boy");
            this.put("古典架空", "/v2/sdk/type/girl");
            this.put("武侠仙侠", "/v2/sdk/type/boy");
            this.put("宫斗宅斗", "/v2/sdk/type/girl");
            this.put("科幻灵异", "/v2/sdk/type/boy");
            this.put("仙侠种田", "/v2/sdk/type/girl");
            this.put("热血青春", "/v2/sdk/type/boy");
            this.put("幻想灵异", "/v2/sdk/type/girl");
            this.put("乡村生活", "/v2/sdk/type/boy");
            this.put("游戏体育", "/v2/sdk/type/boy");
            this.put("婚恋职场", "/v2/sdk/type/girl");
        }
    };

    /**
     * The inflater is taken from the context at construction, so the context must still be live
     * when the adapter is built.
     */
    public BookStoreAdapter(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.inflater = LayoutInflater.from(this.contextRef.get());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Every position uses the same layout, so the view type is ignored.
        return new StoreCategoryHolder(inflater.inflate(R.layout.layout_view_store_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String category = categories.get(position);

        if (TextUtils.isEmpty(category)) return;

        // A name with no icon entry keeps whatever image the reused view last showed.
        if (categoryIcons.containsKey(category)) {
            ((StoreCategoryHolder)holder).categoryIcon.setImageResource(categoryIcons.get(category));
        }

        ((StoreCategoryHolder)holder).categoryIcon.setTag(R.id.click_object, category);
        ((StoreCategoryHolder)holder).categoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before setListener, or after release has nulled the listener, do nothing.
                if (listener == null) return;

                // The name comes from the view's tag set during binding, so a reused icon reports
                // the category it was most recently bound to.
                String category = (String)view.getTag(R.id.click_object);
                if (TextUtils.isEmpty(category)) return;

                // Only names with a type path are reported and logged; the listener gets the name
                // first and the path second, and the tap is then recorded through StatEvents with
                // the current context.
                if (categoryTypes.containsKey(category)) {
                    listener.onPairSelected(category, categoryTypes.get(category));
                    StatEvents.logBookStoreCategory(contextRef.get(), category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories == null || categories.isEmpty() ? 0 : categories.size();
    }

    public void setListener(PairCallback listener) {
        this.listener = listener;
    }

    /**
     * After this, taps return early because listener is null, and no new rows can be created
     * because the inflater is gone.
     */
    public void release() {
        if (this.contextRef != null) {
            this.contextRef.clear();
            this.contextRef = null;
        }

        if (this.inflater != null) {
            this.inflater = null;
        }

        if (this.listener != null) {
            this.listener = null;
        }
    }
}
