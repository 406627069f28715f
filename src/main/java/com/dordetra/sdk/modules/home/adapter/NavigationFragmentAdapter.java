package com.dordetra.sdk.modules.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dordetra.sdk.bean.ViewPagerInformation;
import com.dordetra.sdk.widget.NavigationBarStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fragment adapter with tag navigation bar
 */

public class NavigationFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * 上下文
     */
    private WeakReference<Context> contextRef;

    /**
     * 导航条
     */
    private NavigationBarStrip navigationBar;


    /**
     * View pager
     */
    private ViewPager viewPager;

    /**
     * Information
     */
    private ArrayList<ViewPagerInformation> pageInformations = new ArrayList<>();

    /**
     * Fragments
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    /**
     * Initialize
     *
     * @param context           Context
     * @param fragmentManager   Fragment manager
     * @param navigationBar     Navigation bar
     * @param viewPager         View pager
     */
    public NavigationFragmentAdapter(Context context, FragmentManager fragmentManager, NavigationBarStrip navigationBar, ViewPager viewPager) {
        // The adapter is attached to the pager before the strip is bound, so the strip is handed a
        // pager that already has this adapter.
        super(fragmentManager);

        this.contextRef = new WeakReference<>(context);
        this.navigationBar = navigationBar;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.navigationBar.setViewPager(this.viewPager);
    }

    /**
     * Add page
     *
     * @param title     Title
     * @param className Class name
     * @param clazz     Fragment class
     * @param bundle    Bundle
     */
    public void addPage(String title, String className, Class<?> clazz, Bundle bundle) {
        addPageInformation(new ViewPagerInformation(title, className, clazz, bundle));
    }

    /**
     * Add page information
     *
     * @param information Single page information
     */
    private void addPageInformation(ViewPagerInformation information) {
        if (information == null) {
            return;
        }

        if (navigationBar != null) {
            // Titles go to the strip in the same order as pages are appended below, so index i in
            // the strip and in pageInformations name the same page.
            navigationBar.addTitle(information.title);
        }

        pageInformations.add(information);
        // Together with getItemPosition returning POSITION_NONE, every existing page is dropped
        // and requested again, so a newly added page shows up.
        notifyDataSetChanged();
    }

    /**
     * Fragments size
     *
     * @return Fragments count
     */
    @Override
    public int getCount() {
        return pageInformations.size();
    }

    /**
     * Fragment based on position
     *
     * @param position Current position
     * @return Fragment
     */
    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1, before the
        // cache is looked at.
        ViewPagerInformation information = pageInformations.get(position);

        // Fragments are cached by position and removed when the pager destroys them or in
        // release(), so a position keeps its fragment while that fragment is still in use.
        if (fragments.get(position) != null) {
            return fragments.get(position);
        }

        // contextRef is null after release(), so this must not run once the adapter has been
        // released.
        Fragment fragment = Fragment.instantiate(contextRef.get(), information.className.getName(), information.bundle);
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * Page title based on position
     *
     * @param position Current position
     * @return Page title
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return pageInformations.get(position).title;
    }

    /**
     * Release the resources
     */
    public void release() {
        // Afterwards viewPager, navigationBar and contextRef are null and the adapter is not meant
        // to be used again.
        if (fragments != null) {
            fragments.clear();
        }

        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }

        if (pageInformations != null) {
            pageInformations.clear();
        }

        if (navigationBar != null) {
            navigationBar = null;
        }

        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    /**
     * 页面数据变化时全部重新创建
     *
     * @param object 对象
     * @return int
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
