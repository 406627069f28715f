/*
 * Pager adapter that builds ranking result pages from an ordered list of page descriptions.
 * addPage appends the title to the navigation strip and the description to the list, then notifies
 * the pager. getItem creates the page's fragment class by name, with its bundle, on first request
 * and caches it by position until destroyItem evicts it. The constructor binds this adapter to the
 * pager and the pager to the strip, so both must be non-null. release drops the context, the
 * pager's views and both lists.
 */
package com.dordetra.sdk.modules.billboard.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dordetra.sdk.bean.ViewPagerInformation;
import com.dordetra.sdk.modules.billboard.view.fragment.BillboardResultFragment;
import com.dordetra.sdk.widget.NavigationBarStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BillboardPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only fragments the pager currently has created, keyed by position; updateQuery reaches
     * just these.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    private final ArrayList<ViewPagerInformation> pageInfos = new ArrayList<>();

    protected NavigationBarStrip navigationBar;

    private final ViewPager viewPager;

    private WeakReference<Context> contextRef;

    public BillboardPagerAdapter(Context context, FragmentManager fm, NavigationBarStrip navigationBar, ViewPager viewPager) {
        super(fm);
        contextRef = new WeakReference<>(context);


        this.navigationBar = navigationBar;
        this.viewPager = viewPager;

        this.viewPager.setAdapter(this);
        this.navigationBar.setViewPager(viewPager);
    }

    public void addPage(String title, String key, Class<?> name, Bundle bundle) {
        // Initialize a ViewPagerInformation and add to list
        ViewPagerInformation info = new ViewPagerInformation(title, key, name, bundle);
        addPageInformation(info);
    }

    private void addPageInformation(ViewPagerInformation pageInformation) {
        if (pageInformation == null) {
            return;
        }

        if (navigationBar != null) {
            navigationBar.addTitle(pageInformation.title);
        }
        pageInfos.add(pageInformation);
        // Each page addition notifies the pager; with POSITION_NONE below, the pager then drops
        // and rebuilds every page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        ViewPagerInformation info = pageInfos.get(position);
        if (fragments.get(position) != null) {
            return fragments.get(position);
        }
        // Fails after release, since contextRef is then null; the bundle becomes the new
        // fragment's arguments.
        Fragment fragment = Fragment.instantiate(contextRef.get(), info.className.getName(), info.bundle);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every object makes the pager treat all pages as removed on
        // each notifyDataSetChanged and recreate them.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        ViewPagerInformation info = pageInfos.get(position);
        return info.title;
    }

    public void updateQuery(String newQuery) {
        try {
            if (fragments != null) {
                int len = pageInfos.size();
                for (int i = 0; i < len; i++) {
                    // Every cached fragment is cast to BillboardResultFragment. A failing cast or
                    // call is caught below, which also skips the remaining positions.
                    BillboardResultFragment currentFragment = (BillboardResultFragment) fragments.get(i);
                    if (currentFragment != null) {
                        currentFragment.updateQuery(newQuery);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }

        if (viewPager != null) {
            viewPager.removeAllViews();
        }

        if (fragments != null) {
            fragments.clear();
        }

        if (pageInfos != null) {
            pageInfos.clear();
        }
    }
}
