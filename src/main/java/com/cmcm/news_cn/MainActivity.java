/*
 * Runs the app's tabbed main screen. onCreate builds a MainTabController for the views and a
 * MainTabManager for the pages, wires one shared click listener to all four tabs, and picks the
 * first page to show. Each tab switch, whether from a click or from onNewIntent extras, reports a
 * stats code, may request permissions, refreshes the user's coin info and then asks the manager to
 * show the page. onResume repeats the coin fetch and may check for a version update. A back press
 * exits only when a second one arrives within three seconds.
 */
package com.cmcm.news_cn;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.FeatureFlags;
import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.AppUpdateInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.CoinInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.AuthenticatedRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.VersionUpdateRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cn.loginsdk.historyui.LoginHistoryDiglogActivity;
import com.cmcm.news_cn.common.util.ToastUtils;
import com.cmcm.news_cn.main.MainTabController;
import com.cmcm.news_cn.main.MainTabManager;
import com.cmcm.news_cn.main.PermissionHelper;
import com.cmcm.news_cn.me.VersionDialog;
import com.cmcm.news_cn.me.about.ReminderHelper;
import com.cmcm.stimulate.util.RewardLog;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

public class MainActivity extends CMNewsActivity {
    /**
     * Owns the pages. It is created in onCreate after the presenter, so it is null until then, and
     * every refresh method checks for that.
     */
    private MainTabManager newsPage;
    private MainTabController presenter;
    /**
     * The elapsedRealtime of the last back press that passed the guide check. It starts at 0, so
     * the first press, measured against time since boot, normally only warns.
     */
    private long lastBackPressTime = 0L;

    /**
     * One listener is shared by all four tabs, and onTabClick tells them apart by view id.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onTabClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before setContentView and setupTabs use it, and before the
        // manager, which is handed it.
        presenter = new MainTabController(this);
        setContentView(presenter.getRootView());

        setupTabs();

        newsPage = new MainTabManager(this, presenter);
        // The manager restores its own state from the bundle that onSaveInstanceState filled.
        newsPage.restoreState(savedInstanceState);

        // Opens on the task page when the novel and news features are on and the task guide flag
        // is 1. The first-start block below sets that flag only after this check, so a new user
        // reaches the task page on a later start.
        if (FeatureFlags.getInstance().isNovelEnabled()
                && LoginHelper.getTaskStatus(this) == 1
                && FeatureFlags.getInstance().isNewsEnabled()) {
            refreshTaskPage();
        } else {
            newsPage.showSelectedTab();
        }
        // A first start makes the user new, as the cloud's guide switches allow: the news guide and
        // the new-user packet (user status), the task guide and the me guide each show while their
        // flag is 1 and set it to 2 once done.
        if (LoginHelper.isFirstEnter(this)) {
            // The first-enter flag is cleared before the guide flags are set, so this block runs
            // only while it still reads true.
            LoginHelper.saveFirstEnter(this, false);
            if (AppConfig.getInstance().isGuideNewerSwitchOn()) {
                LoginHelper.saveUserStatus(this, 1);
                LoginHelper.saveTaskStatus(this, 1);
            }
            if (AppConfig.getInstance().isGuideMySwitchOn()) {
                LoginHelper.saveMeGuideStatus(this, 1);
            }
        }

        // Runs last, after the pages and guide flags are in place.
        initStatistics();
    }

    public MainTabController getPresenter() {
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The earlier accounts' list (the me tab's sign-in after a sign-out) closes without an account
        // when the user adds another one or none could be listed: sign-in goes on to the login screen.
        if (requestCode == LoginHistoryDiglogActivity.RESULT_CODE_CALLBACK
                && resultCode != LoginHistoryDiglogActivity.RESULT_CODE_CALLBACK) {
            LoginHelper.openLoginActivity(this, LoginHelper.TYPE_FIRST);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Extras can ask for the task tab, the novel tab, or both. Both are honoured in that
        // order, so with both set the novel page is requested last.
        if (intent != null) {
            boolean isTaskTab = intent.getBooleanExtra("extra_tab_task", false);
            boolean isNovelTab = intent.getBooleanExtra("extra_tab_novel", false);
            // Sources 1 and 2 report the codes (1, 2, 1) and (1, 2, 2). Any other value, including
            // the default 0, reports nothing.
            int source = intent.getIntExtra("task_form_source", 0);
            if (source == 1) {
                StatsReporter.getInstance().reportTripleCode((byte) 1, (byte) 2, (byte) 1);
            } else if (source == 2) {
                StatsReporter.getInstance().reportTripleCode((byte) 1, (byte) 2, (byte) 2);
            }
            RewardLog.e("我切换了大哥");
            if (isTaskTab) {
                showTaskTab();
            }
            if (isNovelTab){
                // Gives -1 when the extra is absent, the same index a click on the novel tab uses.
                int novelTabIndex = intent.getIntExtra("novel_tab_index",-1);
                showNovelTab(novelTabIndex);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void onTabClick(View v) {
        if (v == null) {
            return;
        }
        // The network-error toast helper is called on every non-null click before the switch.
        ToastUtils.showNetworkErrorToast(this);

        switch (v.getId()) {
            case R.id.news_rb:
                showNewsTab();
                break;
            case R.id.novel_rb:
                // Leaving for the novel, task or me tab sends the "player_pause" broadcast; a news
                // click does not.
                showNovelTab(-1);
                sendPlayerPauseBroadcast();
                break;
            case R.id.task_rb:
                showTaskTab();
                sendPlayerPauseBroadcast();
                break;
            case R.id.me_rb:
                showMeTab();
                sendPlayerPauseBroadcast();
                break;
            default:
                break;
        }
    }

    /**
     * Reports (2, tab, 4), where the show methods pass tab 1 for news, 2 for task, 3 for me and 4
     * for novel.
     */
    private void reportTab(byte tab) {
        StatsReporter.getInstance().reportTripleCode((byte) 2, tab, (byte) 4);
    }

    /**
     * Each show method follows the same order: report the tab, request permissions with that tab's
     * code (news 1, task 2, me 3, novel 5) when its guide switch is on, refresh the coin info,
     * then show the page.
     */
    public void showNewsTab() {
        reportTab((byte) 1);

        if (AppConfig.getInstance().isNewsTabGuideOn()) {
            PermissionHelper.requestPermissions(this, 1);
        }
        fetchConfig();
        refreshNewsPage();
    }

    private void showTaskTab() {
        reportTab((byte) 2);

        if (AppConfig.getInstance().isTaskTabGuideOn()) {
            PermissionHelper.requestPermissions(this, 2);
        }
        fetchConfig();
        refreshTaskPage();
    }

    private void showMeTab() {
        reportTab((byte) 3);

        if (AppConfig.getInstance().isMyTabGuideOn()) {
            PermissionHelper.requestPermissions(this, 3);
        }
        fetchConfig();
        refreshMePage();
        // Of the four show methods, only the me tab pauses the presenter after its page is shown.
        presenter.onPause();
    }

    public MainTabManager getNewsPage() {
        return newsPage;
    }

    private void showNovelTab(int index) {
        reportTab((byte) 4);

        if (AppConfig.getInstance().isNovelTabGuideOn()) {
            PermissionHelper.requestPermissions(this, 5);
        }

        fetchConfig();
        refreshNovelPage(index);
    }

    public void refreshNewsPage() {
        if (newsPage != null) {
            newsPage.showNewsList();
        }
    }

    public void refreshTaskPage() {
        if (newsPage != null) {
            newsPage.showTask();
        }
    }

    public void refreshMePage() {
        if (newsPage != null) {
            newsPage.showMe();
        }
    }

    public void refreshNovelPage(int index) {
        if (newsPage != null) {
            newsPage.showNovel(index);
        }
    }

    /**
     * Runs on every tab switch and on each resume. The user-info request calls back with CoinInfo.
     * On success the three coin fields are copied into UserSession and the total is stored through
     * setEarnBarCount with 5. Errors are ignored.
     */
    private void fetchConfig() {
        UserSession.getInstance().fetchUserInfo(this, new AuthenticatedRequest.ResultCallback<CoinInfo>() {
            @Override
            public void onSuccess(CoinInfo coinInfo, Object... args) {
                if(coinInfo != null) {
                    UserSession.getInstance().setToken(coinInfo.getTodayCoin());
                    UserSession.getInstance().setUserId(coinInfo.getTotalCoin());
                    UserSession.getInstance().setSessionSecret(coinInfo.getExchangeRate());
                    try {
                        // A total that is not an integer, such as "12a", throws
                        // NumberFormatException. It is printed and the earn bar count stays
                        // unchanged, while the session fields above are already updated.
                        int totalCoin = Integer.valueOf(coinInfo.getTotalCoin()).intValue();
                        AppPreferences.getInstance().setEarnBarCount(5, totalCoin);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume can raise the update dialog, refresh the coin info, report permission
        // status and report the tab exposure, in that order.
        checkVersionUpdate();
        fetchConfig();
        PermissionHelper.reportPermissionStatus(this);
        presenter.reportTabExposure();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the presenter's pending guide messages while the activity is paused.
        presenter.removeGuideMessages();
    }

    /**
     * StatsReporter is released before getInstance is used again. The first-launch flag is then
     * read, reported as toggle 1, and reset only after it has been reported.
     */
    private void initStatistics() {
        StatsReporter.release();
        boolean firstLaunch = AppInfoHelper.isFirstLaunch();
        StatsReporter.getInstance().reportToggle((byte) 1, firstLaunch);
        AppInfoHelper.resetFirstLaunch();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the presenter's guide is unfinished. With no presenter, back is
        // handled as usual.
        if (presenter == null || presenter.isGuideFinished()) {
            handleBackPress();
        }
    }

    private void handleBackPress() {
        long elapsedTime = SystemClock.elapsedRealtime();
        // Example: presses at 10,000 ms and 12,500 ms are 2,500 ms apart, under 3,000, so the
        // second one finishes. A press at 14,000 ms after one at 10,000 ms only shows the quit
        // warning. The time is stored either way, so each warning restarts the window.
        if ((elapsedTime - lastBackPressTime) < 3000) {
            finish();
        } else {
            ToastUtils.showToast(this, getString(R.string.quit_warn));
        }
        lastBackPressTime = elapsedTime;
    }

    private void setupTabs() {
        if (presenter == null) {
            return;
        }
        // The news tab starts checked to match the page the manager shows by default.
        presenter.setNewsTabChecked(true);
        presenter.setNewsTabClickListener(tabClickListener);
        presenter.setTaskTabClickListener(tabClickListener);
        presenter.setMeTabClickListener(tabClickListener);
        presenter.setNovelTabClickListener(tabClickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The manager writes its page state into the same bundle that onCreate later passes to
        // restoreState.
        if (newsPage != null) {
            newsPage.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    public LinearLayout getMeGoldInfoLayout() {
        // Returns null until onCreate has built the manager.
        if(newsPage == null) {
            return null;
        }
        return newsPage.getMeLayout();
    }

    public void resetPresenter(){
        // Repeats the presenter's user-guide check. It does nothing before onCreate sets the
        // presenter.
        if(presenter != null){
            presenter.showUserGuideIfNeeded();
        }
    }

    private void checkVersionUpdate() {
        // The request is sent only when ReminderHelper allows a reminder, and its errors are
        // ignored.
        if (ReminderHelper.shouldShowReminder()) {
            VersionUpdateRequest request = new VersionUpdateRequest();
            request.setListener(new BaseTaskRequest.ResultCallback<AppUpdateInfo>() {
                @Override
                public void onSuccess(final AppUpdateInfo info) {
                    if (info == null) {
                        return;
                    }
                    // A mandatory update stores 0 as the last check time instead of now, so it is
                    // not recorded as recently checked.
                    if (info.getMandatoryUpdate() == 1) {
                        PreferenceStore.setCheckUpdateTime(0);
                    } else {
                        PreferenceStore.setCheckUpdateTime(System.currentTimeMillis());
                    }

                    // The dialog is built through runOnUiThread, so it is created on the UI thread
                    // whatever thread delivers the result.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VersionDialog versionDialog = new VersionDialog(MainActivity.this);
                            versionDialog.setVersionInfo(info);
                            versionDialog.showIfReady();
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {

                }
            });
            request.fetch(this);
        }
    }

    private void sendPlayerPauseBroadcast() {
        // A plain broadcast with the "player_pause" action reaches any receiver registered for it.
        Intent intent = new Intent("player_pause");
        sendBroadcast(intent);
    }
}
