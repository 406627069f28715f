package com.cmcm.news_cn.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.FeatureFlags;
import com.cmcm.news_cn.MainActivity;
import com.cmcm.news_cn.me.MeFragment;
import com.cmcm.news_cn.news.NewsListFragment;
import com.cmcm.news_cn.novel.NovelFragment;
import com.cmcm.news_cn.task.TaskFragment;
import com.dordetra.sdk.modules.home.view.HomeFragment;

public class MainTabManager {

    private static final String NEWS_LIST_TAG = "news_list_fragment";

    private static final String TASK_TAG = "task_fragment";

    private static final String ME_TAG = "me_fragment";

    public MainTabManager(MainActivity activity,MainTabController listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private HomeFragment novelFragment;

    private static final String NOVEL_TAG = "novel_fragment";

    private NewsListFragment newsListFragment;
    private TaskFragment taskFragment;
    private MainTabController listener;
    private MeFragment meFragment;
    private MainActivity activity;
    private Fragment currentFragment;

    public void showSelectedTab() {
        int index = AppConfig.getInstance().getMainShow();
        if (index == 0) {
            showNewsList();
        } else if (index == 1) {
            showTask();
        } else if (index == 2) {
            showMe();
        } else if (index == 3) {
            showNovel(-1);
        }
    }
    public void showNewsList() {
        if (newsListFragment == null) {
            newsListFragment = new NewsListFragment();
        }
        showFragment(newsListFragment);

        if (listener != null) {
            listener.setNewsTabChecked(true);
        }

    }
    public TaskFragment getTaskFragment() {
        return taskFragment;
    }
    public void showTask() {
        if (!FeatureFlags.getInstance().isNewsEnabled()) {
            return;
        }

        if (taskFragment == null) {
            taskFragment = new TaskFragment();
        }
        showFragment(taskFragment);

        if (listener != null) {
            listener.setTaskTabChecked(true);
        }
    }
    public void showMe() {
        if (meFragment == null) {
            meFragment = new MeFragment();
        }
        showFragment(meFragment);

        if (listener != null) {
            listener.setMeTabChecked(true);
        }
    }
    public void showNovel(int index) {
        int enter = AdSdkImpl.getInstance().getCloudValueGetter().getValue(3,"cmnewscn_news_novels","show",0);
        if(enter != 1){
            return;
        }
        if (novelFragment == null) {
            novelFragment = new NovelFragment();
        }
        if(index >= 0)
            novelFragment.setHomeIndex(index);
        showFragment(novelFragment);
        if (listener != null) {
            listener.setNovelTabChecked(true);
        }
    }
    private void showFragment(Fragment fragment) {

        if (listener == null || fragment == null || activity == null) {
            return;
        }
        FrameLayout container = listener.getContainer();
        if (container == null) {
            return;
        }

        if (currentFragment != null && currentFragment == fragment) {
            return;
        }

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        currentFragment = fragment;


            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(container.getId(), fragment).show(fragment);
            }


        ft.commitAllowingStateLoss();
    }

    public void saveState(Bundle outState) {
        if (outState == null || activity == null) {
            return;
        }

        if (newsListFragment != null) {
            activity.getSupportFragmentManager().putFragment(outState, NEWS_LIST_TAG, newsListFragment);
        }

        if (taskFragment != null) {
            activity.getSupportFragmentManager().putFragment(outState, TASK_TAG, taskFragment);
        }

        if (meFragment != null) {
            activity.getSupportFragmentManager().putFragment(outState, ME_TAG, meFragment);
        }

        if (novelFragment != null) {
            activity.getSupportFragmentManager().putFragment(outState, NOVEL_TAG, novelFragment);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null || activity == null) {
            return;
        }

        Fragment fragment = activity.getSupportFragmentManager().getFragment(savedInstanceState, NEWS_LIST_TAG);
        if (fragment instanceof NewsListFragment) {
            newsListFragment = (NewsListFragment) fragment;
        }

        Fragment task = activity.getSupportFragmentManager().getFragment(savedInstanceState, TASK_TAG);
        if (task instanceof TaskFragment) {
            taskFragment = (TaskFragment) task;
        }

        Fragment me = activity.getSupportFragmentManager().getFragment(savedInstanceState, ME_TAG);
        if (me instanceof MeFragment) {
            meFragment = (MeFragment) me;
        }

        Fragment novel = activity.getSupportFragmentManager().getFragment(savedInstanceState, NOVEL_TAG);
        if (novel instanceof com.dordetra.sdk.modules.home.view.HomeFragment) {
            novelFragment = (com.dordetra.sdk.modules.home.view.HomeFragment) novel;
        }

        for (Fragment restored : new Fragment[]{newsListFragment, taskFragment, meFragment, novelFragment}) {
            if (restored != null && !restored.isHidden()) {
                currentFragment = restored;
            }
        }
    }

    public LinearLayout getMeLayout() {
        if (meFragment == null) {
            return null;
        }

        return meFragment.getGoldInfoLayout();
    }



}
