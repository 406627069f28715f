/*
 * Shows a paged banner carousel inside one list row and turns its pages on a timer. bind copies
 * the banners into the holder's own list, installs a fresh BannerAdapter and starts a 10-second
 * tick on a Handler; each tick advances the pager one page and re-arms itself. The page listener
 * and the tick share currentPage, and recycle stops the ticks and releases the adapter.
 */
package com.dordetra.sdk.modules.home.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Banner;
import com.dordetra.sdk.listener.BannerListener;
import com.dordetra.sdk.modules.home.adapter.BannerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    private ArrayList<Banner> banners;
    public ViewPager bannerPager;

    private BannerAdapter adapter;
    private BannerHandler handler;

    /**
     * Index of the shown page, written both by user swipes and by timer ticks, so the next tick
     * continues from wherever the user left off.
     */
    private int currentPage;

    public BannerViewHolder(View view) {
        super(view);
        currentPage = 0;
        banners = new ArrayList<>();

        bannerPager = view.findViewById(R.id.recommend_banner_content);
        if (bannerPager != null) {
            bannerPager.setOffscreenPageLimit(1);
            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Example: the user swipes to page 3, so the next tick moves to page 4 rather
                    // than to the page the timer set last.
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Null or empty input changes nothing, so the previous banners and timer stay as they were.
     */
    public void bind(Context context, ArrayList<Banner> tempBanners, BannerListener listener) {
        if (tempBanners != null && tempBanners.size() > 0) {
            if (banners == null) {
                banners = new ArrayList<>();
            } else {
                banners.clear();
            }
            // Copying element by element means later adds or removes on the caller's list don't
            // reach the list handed to the adapter.
            for (Banner banner : tempBanners) banners.add(banner);
            if (!banners.isEmpty()) {
                if (handler == null) handler = new BannerHandler(context);
                currentPage = 0;
                adapter = new BannerAdapter(context, banners, listener);
                bannerPager.setAdapter(adapter);
                // Clearing any pending tick first keeps a rebind from leaving two timers running,
                // which would advance pages twice per interval.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 10000L);
            }
        }
    }

    public void recycle() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (bannerPager != null) bannerPager.removeAllViews();
        if (handler != null) { //销毁控制器
            // Passing null removes every pending message and callback, so no tick fires after
            // recycle; the timer restarts only with the next bind.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private class BannerHandler extends Handler {
        private WeakReference<Context> contextRef;

        public BannerHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextRef != null) {
                currentPage++;
                bannerPager.setCurrentItem(currentPage);
                // Each tick schedules the next through the outer field, so the carousel keeps
                // moving every 10 seconds until recycle or a rebind clears the queue.
                handler.sendEmptyMessageDelayed(0, 10000L);
            }
        }
    }
}
