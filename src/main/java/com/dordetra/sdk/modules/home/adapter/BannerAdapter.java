package com.dordetra.sdk.modules.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Banner;
import com.dordetra.sdk.glide.GlideRoundTransform;
import com.dordetra.sdk.listener.BannerListener;
import com.dordetra.sdk.utils.StatEvents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Banner pager adapter
 */
public class BannerAdapter extends PagerAdapter {

    /**
     * Context
     */
    private WeakReference<Context> contextRef;

    /**
     * Banners
     */
    private ArrayList<Banner> banners;

    /**
     * Banner listener
     */
    private BannerListener listener;

    /**
     * Banner views
     */
    private SparseArray<View> views = new SparseArray<>();

    /**
     * Pager position each cached banner view is currently shown at
     */
    private SparseIntArray viewPositions = new SparseIntArray();

    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * Initialize
     *
     * @param context  Context
     * @param banners  Banner group
     * @param listener Listener
     */
    public BannerAdapter(Context context, ArrayList<Banner> banners, BannerListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.banners = banners;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 计数
     *
     * @return count
     */
    @Override
    public int getCount() {
        // The pager treats the banner list as endless, and every position is folded onto a banner
        // by modulo: with 3 banners, position 7 shows banner 1.
        return Integer.MAX_VALUE;
    }

    /**
     * 判断视图和对象是否为同一个
     *
     * @param view   视图
     * @param object 对象
     * @return true 或者 false
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 销毁 item
     *
     * @param container 容器
     * @param position  排列
     * @param object    对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same modulo as instantiateItem, so it removes the shared view cached for that
        // banner index, but only while that view is still shown for this position.
        int index = position % banners.size();
        if (viewPositions.get(index, -1) == position) {
            container.removeView(views.get(index));
        }
    }

    /**
     * 实例化 item
     *
     * @param container 容器
     * @param position  排列
     * @return object 对象
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // banners must be non-empty, since an empty list makes this a modulo by zero and throws
        // ArithmeticException.
        int index = position % banners.size();
        // One view is cached per banner index and shared by every position that maps to it, e.g.
        // positions 1, 4 and 7 with 3 banners.
        View view = views.get(index);
        Banner banner;

        if (view == null) {
            banner = banners.get(index);
            view = inflater.inflate(R.layout.layout_item_banner_content, container, false);

            // A null banner leaves the view unbound and uncached, so that index is inflated anew
            // on every call.
            if (view != null && banner != null) {
                bindBanner(view, banner, index);
                views.put(index, view);
            }
        }

        // The shared view may still be attached for another position with the same index. Adding a
        // view that already has a parent throws IllegalStateException, so it is detached first.
        if (container.indexOfChild(view) >= 0) {
            container.removeView(view);
        }

        container.addView(view);
        viewPositions.put(index, position);
        // The view itself is the page key, which isViewFromObject checks by identity.
        return view;
    }

    /**
     * 绑定 banner
     *
     * @param view     视图
     * @param banner   头部内容
     * @param position 排列
     */
    private void bindBanner(View view, Banner banner, final int position) {
        if (view == null || banner == null) {
            return;
        }

        ImageView imageView = view.findViewById(R.id.banner_image);

        if (imageView == null) {
            return;
        }

        if (!TextUtils.isEmpty(banner.image_icon_banner)) {
            Glide.with(contextRef.get()).load(banner.image_icon_banner)
                    .apply(new RequestOptions().skipMemoryCache(true).transform(new GlideRoundTransform(contextRef.get())).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_banner_default).error(R.drawable.icon_banner_default)).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.icon_banner_default);
        }

        // The click handler reads the banner and its index from these tags when the click happens.
        imageView.setTag(R.id.click_object, banner);
        imageView.setTag(R.id.click_position, position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once release() has cleared the listener, clicks neither notify nor log.
                if (listener != null) {
                    Banner banner = (Banner) v.getTag(R.id.click_object);
                    listener.onBannerClick(banner);

                    // This is the banner index in 0..size-1, not the pager position.
                    int index = (int) v.getTag(R.id.click_position);
                    StatEvents.logRecommendBanner(contextRef.get(), index);
                }
            }
        });
    }

    /**
     * 释放 banner 资源
     */
    public void release() {
        // inflater and contextRef are null afterwards, so no item may be instantiated after this
        // call.
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }

        if (inflater != null) {
            inflater = null;
        }

        if (listener != null) {
            listener = null;
        }

        if (views != null && views.size() > 0) {
            for (int index = 0; index < views.size(); index++) {
                if (views.get(index) != null) {
                    views.get(index).destroyDrawingCache();
                }
            }
        }

        if (views != null) {
            views.clear();
        }
    }
}
