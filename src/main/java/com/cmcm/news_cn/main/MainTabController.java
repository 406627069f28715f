/*
 * Builds the main screen's bottom tab bar from the activity_main layout and manages the state
 * around it: tab texts and visibility, the task tab's icon, first-use guide overlays and a popup
 * offering novel red packets. The constructor inflates the views, then reads the novel settings
 * from AppConfig; public methods let the activity set tab listeners and checked states and trigger
 * refreshes and guides. Novel info loaded by NovelInfoTask sets hasRedPacket, which, with the task
 * tab's checked state, picks one of four task icons. Guides are shown through a main-looper
 * WeakHandler, fed by delayed messages and by a background thread that polls the news area height.
 */
package com.cmcm.news_cn.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.gags.common.WeakHandler;
import com.cmcm.ad.AdSdkImpl;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.FeatureFlags;
import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.NovelInfoTask;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.NovelInfo;
import com.cmcm.news_cn.MainActivity;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.common.reward.RewardConfig;
import com.cmcm.news_cn.common.view.NewUserGuideView;
import com.cmcm.news_cn.common.view.NewUserGuideViewV2;
import com.cmcm.news_cn.news.NewsSdkHelper;
import com.cmcm.news_cn.task.TaskFragment;
import com.telbenex.keyboard.commonutils.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needed because initViews and showRewardPopup inflate layouts with a null parent.
 */
@SuppressLint("InflateParams")
public class MainTabController implements CompoundButton.OnCheckedChangeListener, WeakHandler.MessageListener {

    private static final int MSG_SHOW_NEWS_GUIDE = 0x1;
    private static final int MSG_SHOW_TASK_GUIDE = 0x2;
    private static final int MSG_HIDE_GUIDE = 0x3;
    private static final long ONE_SECOND_MS = 1000;
    private static final long GUIDE_HIDE_DELAY_MS = 3000;
    /**
     * Bound to the main looper, so every guide message, including the one posted from the polling
     * thread, is handled on the UI thread.
     */
    private WeakHandler<MainTabController> handler = new WeakHandler<>(Looper.getMainLooper(), this, this);

    private FrameLayout fragmentContainer;
    private RadioButton newsTab, taskTab, meTab, novelTab;
    private RadioGroup tabGroup;
    private MainActivity activity;
    private View rootView;
    private RelativeLayout newsGuideContainer;
    private RelativeLayout novelGuideContainer;
    /**
     * The defaults of 20 minutes and 3 popups last only until loadSettings overwrites both in the
     * constructor; rewardRemaining is later reset to the count left after each popup.
     */
    private int rewardIntervalMinutes = 20;
    private int rewardRemaining = 3;
    private Dialog rewardDialog;

    static int sessionCount;

    /**
     * A stored value of -1 means nothing has been saved yet, so the limit is seeded from AppConfig
     * and persisted; later calls then reuse the stored value instead of the config.
     */
    public static void initSessionCount() {
        sessionCount = PreferenceStore.getPermissionLimit();
        if (sessionCount == -1) {
            sessionCount = AppConfig.getInstance().getGuideMaxTimes();
            PreferenceStore.setPermissionLimit(sessionCount);
        }
    }

    /* novel */
    private NovelInfoTask novelTask;
    boolean hasRedPacket = false;
    private boolean novelEnabled;
    private boolean redPacketIconEnabled;
    private boolean rewardPopupEnabled;
    private String novelHeaderText;
    private String rewardStep1Text;
    private String rewardStep2Text;

    /**
     * Reads the settings once; later AppConfig changes reach this controller only through a new
     * instance.
     */
    private void loadSettings() {
        novelEnabled = AppConfig.getInstance().isNovelAllOn();
        redPacketIconEnabled = AppConfig.getInstance().isNovelTabTipsOn();
        rewardPopupEnabled = AppConfig.getInstance().isNovelPopOn();
        rewardIntervalMinutes = AppConfig.getInstance().getNovelInterval();
        rewardRemaining = AppConfig.getInstance().getNovelPopTimes();
        novelHeaderText = AppConfig.getInstance().getNovelPopTitle();
        rewardStep1Text = AppConfig.getInstance().getNovelPopOne();
        rewardStep2Text = AppConfig.getInstance().getNovelPopTwo();
    }
    /**
     * initViews must run first because it fills every view field; if activity is null it returns
     * early and the tab fields stay null.
     */
    public MainTabController(MainActivity activity) {
        this.activity = activity;
        initViews();
        loadSettings();
        initListeners();
    }

    /**
     * The task is created even when novels are disabled, but nothing is loaded then, so
     * hasRedPacket and the task icon keep their current state.
     */
    public void fetchNovelInfo() {
        if (novelTask == null) {
            novelTask = new NovelInfoTask();
        }
        if (!novelEnabled) return;
        novelTask.load(activity, new BaseTaskRequest.ResultCallback<NovelInfo>() {
            @Override
            public void onSuccess(NovelInfo info) {
                // -1 and 0 both clear the red packet and differ only in the first byte reported; a
                // count below -1 matches no branch and leaves hasRedPacket unchanged.
                int redPackets = info.getRed_packet_count();
                if (redPackets == -1) {
                    hasRedPacket = false;
                    refreshTaskIcon(false);
                    StatsReporter.getInstance().reportByteByteInt((byte) 3, (byte) 1, 0);
                } else if (redPackets == 0) {
                    hasRedPacket = false;
                    refreshTaskIcon(false);
                    StatsReporter.getInstance().reportByteByteInt((byte) 1, (byte) 1, 0);
                } else if (redPackets > 0) {
                    // The popup is skipped while the novel tab is in front, though the red icon is
                    // still set.
                    if (!isNovelTabChecked()) {
                        if (rewardPopupEnabled)
                            showRewardPopup(info);
                    }
                    hasRedPacket = true;
                    refreshTaskIcon(true);
                    StatsReporter.getInstance().reportByteByteInt((byte) 2, (byte) 1, 0);
                    StatsReporter.getInstance().reportByteByteInt((byte) 4, (byte) 1, 0);
                }
                // Reached on every successful load, so the task fragment gets the info whatever
                // the count was.
                dispatchInfoToFragment(info);
            }

            // A failed load changes nothing: the icon and hasRedPacket keep their last values.
            @Override
            public void onError(int code, String reason) {

            }
        });
    }

    /**
     * Drops the info when the activity is finishing or no task fragment exists yet.
     */
    private void dispatchInfoToFragment(NovelInfo info) {
        if (activity == null || activity.isFinishing()) return;
        MainTabManager pageManager = activity.getNewsPage();
        TaskFragment fragment = pageManager != null ? pageManager.getTaskFragment() : null;
        if (fragment == null) return;
        fragment.updateNovelTask(info);
    }

    /**
     * Uses the task tab's current checked state, so the icon matches whether or not the tab is
     * selected.
     */
    private void refreshTaskIcon(boolean hasTask) {
        updateTaskIcon(hasTask, isTaskTabChecked());
    }

    /**
     * Three gates run in order: user status must be 2, the interval must have passed, and popups
     * must remain. With the default 20 minutes, intervalMs is 20 × 60 × 1000 = 1,200,000, so a
     * popup shown 10 minutes ago blocks a new one.
     */
    private void showRewardPopup(NovelInfo info) {
        if (LoginHelper.getUserStatus(activity) != 2) return;
        long lastShowTime = PreferenceStore.getNovelPopTime();
        long currentTime = System.currentTimeMillis();
        long intervalMs = rewardIntervalMinutes * 60 * 1000;
        if (System.currentTimeMillis() - lastShowTime < intervalMs) {
            return;
        }
        // -1 means no count stored yet, so it is seeded from rewardRemaining. Starting from 3,
        // each shown popup stores 2, then 1, then 0, after which the limit is 0 or less and no
        // popup is shown.
        int limit = PreferenceStore.getNovelPopCounts();
        if (limit == -1) {
            limit = rewardRemaining;
            PreferenceStore.setNovelPopCounts(rewardRemaining);
        } else if (limit <= 0) return;
        // The dialog is built once and reused, so its three texts keep the values set here.
        if (rewardDialog == null && activity != null) {
            rewardDialog = new Dialog(activity, R.style.dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_novel_reward, null);
            TextView novel_header = view.findViewById(R.id.tv_novel_header);
            TextView step1 = view.findViewById(R.id.tv_pop_step1);
            TextView step2 = view.findViewById(R.id.tv_pop_step2);
            TextView but_receive = view.findViewById(R.id.but_novel_receive);
            but_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rewardDialog.dismiss();
                    if (activity != null && !activity.isFinishing()) {
                        activity.refreshTaskPage();
                        StatsReporter.getInstance().reportByteAlt((byte) 3);
                    }

                }
            });
            step1.setText(rewardStep1Text);
            step2.setText(rewardStep2Text);
            novel_header.setText(novelHeaderText);
            rewardDialog.setContentView(view);
            rewardDialog.setCanceledOnTouchOutside(false);
            // Dimming is undone here, so every way the dialog closes, button or back key, restores
            // full window alpha.
            rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    setWindowAlpha(1.0f);
                }
            });
            rewardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    reportRewardCancel();
                }
            });
        }
        // Time and count are saved only when the dialog really appears, so a finishing activity or
        // a dialog already showing uses up no popup.
        if (rewardDialog != null && !rewardDialog.isShowing()
                && activity != null && !activity.isFinishing()) {
            setWindowAlpha(0.6f);
            rewardDialog.show();
            StatsReporter.getInstance().reportByteAlt((byte) 1);
            PreferenceStore.setNovelPopTime(currentTime);
            // The stored count is rewritten after each show from the value read above, less one.
            rewardRemaining = limit - 1;
            PreferenceStore.setNovelPopCounts(rewardRemaining);
        }
    }

    /**
     * On each visit to the news tab: the novel red-packet state that the task icon shows, and, once,
     * the news guide, which waits until the news area is laid out.
     */
    public void refreshTabState() {
        fetchNovelInfo();
        // At most one polling thread is started per controller, so the news guide is requested
        // only once however often this is called.
        if (newsWaiter == null) {
            newsWaiter = new NewsReadyWaiter();
            new Thread(newsWaiter, "news-guide").start();
        }
    }

    /** The novel tab shown: its red packets are counted again, so the task icon follows. */
    public void onNovelTabShown() {
        fetchNovelInfo();
    }

    /**
     * Reports only if the dialog has been built at least once.
     */
    public void reportRewardCancel() {
        if (rewardDialog != null) {
            StatsReporter.getInstance().reportByteAlt((byte) 2);
        }
    }
    /**
     * Changes the activity window's alpha attribute: 0.6 dims the page behind the reward dialog,
     * 1.0 restores it.
     */
    private void setWindowAlpha(float value) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = value;
        activity.getWindow().setAttributes(params);
    }

    /**
     * With a novel guide on screen, the result comes from its handleBack; without one the answer
     * is true.
     */
    public boolean isGuideFinished() {
        if (novelGuideContainer != null && novelGuideContainer.getChildCount() > 0) {
            View guide = novelGuideContainer.getChildAt(0);
            if (guide instanceof NewUserGuideViewV2) {
                return ((NewUserGuideViewV2) guide).handleBack();
            }
        }
        return true;
    }


    private void initViews() {
        if (activity == null) return;
        // The inflated root is kept in rootView for getRootView; nothing here attaches it to the
        // activity.
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_main, null);
        fragmentContainer = rootView.findViewById(R.id.fragment_container);
        newsGuideContainer = rootView.findViewById(R.id.layout_guide_container);
        novelGuideContainer = rootView.findViewById(R.id.layout_guide_container_v2);
        tabGroup = rootView.findViewById(R.id.bottom_layout);
        newsTab = rootView.findViewById(R.id.news_rb);
        taskTab = rootView.findViewById(R.id.task_rb);
        meTab = rootView.findViewById(R.id.me_rb);
        novelTab = rootView.findViewById(R.id.novel_rb);

        // The novel tab is made visible only when the cloud value is 1; any other value leaves the
        // visibility set in the layout.
        if (AdSdkImpl.getInstance().getCloudValueGetter().getValue(
                3, "cmnewscn_news_novels", "show", 0) == 1) {
            novelTab.setVisibility(View.VISIBLE);
        }
        // Only the task tab gets this listener, so onCheckedChanged always describes the task tab.
        taskTab.setOnCheckedChangeListener(this);
        if (!FeatureFlags.getInstance().isNewsEnabled()) {
            taskTab.setVisibility(View.GONE);
        } else {
            taskTab.setVisibility(View.VISIBLE);
        }
        newsTab.setText(AppConfig.getInstance().getTabNewsText());
        taskTab.setText(AppConfig.getInstance().getTabTaskText());
        meTab.setText(AppConfig.getInstance().getTabMineText());
        novelTab.setText(AppConfig.getInstance().getTabNovelText());

    }

    /**
     * One report per visible tab; the second byte tells them apart: 1 news, 4 novel, 2 task, 3 me.
     */
    public void reportTabExposure() {
        if (newsTab.getVisibility() == View.VISIBLE) {
            StatsReporter.getInstance().reportByteByteInt((byte) 1, (byte) 1, (byte) 0);
        }
        if (novelTab.getVisibility() == View.VISIBLE) {
            StatsReporter.getInstance().reportByteByteInt((byte) 1, (byte) 4, (byte) 0);
        }
        if (taskTab.getVisibility() == View.VISIBLE) {
            StatsReporter.getInstance().reportByteByteInt((byte) 1, (byte) 2, (byte) 0);
        }
        if (meTab.getVisibility() == View.VISIBLE) {
            StatsReporter.getInstance().reportByteByteInt((byte) 1, (byte) 3, (byte) 0);
        }
    }
    /**
     * All three conditions must hold, and showNovelGuide also needs the task tab checked.
     */
    public void showUserGuideIfNeeded() {
        if (FeatureFlags.getInstance().isNovelEnabled() && LoginHelper.getTaskStatus(activity) == 1 && FeatureFlags.getInstance().isNewsEnabled()) {
            showNovelGuide();
        }
    }

    /**
     * Compares view ids because the group tracks its selection by the checked button's id.
     */
    private boolean isTaskTabChecked() {
        return tabGroup != null &&  (taskTab.getId() == tabGroup.getCheckedRadioButtonId());
    }

    private boolean isNovelTabChecked() {
        return tabGroup != null && (novelTab.getId() == tabGroup.getCheckedRadioButtonId());
    }

    public void initListeners() {
    }

    /**
     * A null listener is ignored, so these setters cannot clear an existing listener.
     */
    public void setNewsTabClickListener(View.OnClickListener listener) {
        if (newsTab == null || listener == null) return;
        newsTab.setOnClickListener(listener);
    }

    public void setTaskTabClickListener(View.OnClickListener listener) {
        if (taskTab == null || listener == null) return;
        taskTab.setOnClickListener(listener);
    }

    public void setMeTabClickListener(View.OnClickListener listener) {
        if (meTab == null || listener == null) return;
        meTab.setOnClickListener(listener);
    }

    public void setNovelTabClickListener(View.OnClickListener listener) {
        if (novelTab == null || listener == null) return;
        novelTab.setOnClickListener(listener);
    }

    public void setNewsTabChecked(boolean checked) {
        if (newsTab == null) return;
        newsTab.setChecked(checked);
    }

    public void setTaskTabChecked(boolean checked) {
        if (taskTab == null) return;
        taskTab.setChecked(checked);
    }

    public void setMeTabChecked(boolean checked) {
        if (meTab == null) return;
        meTab.setChecked(checked);
    }

    public void setNovelTabChecked(boolean checked) {
        if (novelTab == null) return;
        novelTab.setChecked(checked);
    }

    public FrameLayout getContainer() {
        return fragmentContainer;
    }

    /** The me tab shown: its guide follows once the page is laid out. */
    public void onPause() {
        // The task guide is only queued here; after one second showTaskGuide checks that the me
        // tab is still checked.
        handler.sendEmptyMessageDelayed(MSG_SHOW_TASK_GUIDE, ONE_SECOND_MS);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onMessage(Message msg) {
        // Each case rechecks its own conditions, since the tab state may have changed while the
        // message waited.
        switch (msg.what) {
            case MSG_SHOW_NEWS_GUIDE:
                if (LoginHelper.getUserStatus(activity) == 1) showNewsGuide();
                break;

            case MSG_SHOW_TASK_GUIDE:
                showTaskGuide();
                break;

            // The news and task guides share this container, so hiding clears whichever guide is
            // in it.
            case MSG_HIDE_GUIDE:
                newsGuideContainer.removeAllViews();
                newsGuideContainer.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化新手任务引导页面
     */
    private void showTaskGuide() {
        // Me guide status 1 is required and saved as 2 after showing, so this guide appears at
        // most once.
        if (!meTab.isChecked()) return;
        if (LoginHelper.getMeGuideStatus(activity) != 1) return;
        LinearLayout novelTabView = activity.getMeGoldInfoLayout();
        if (novelTabView == null) return;
        newsGuideContainer.setVisibility(View.VISIBLE);

        NewUserGuideView new_user_guide_view = new NewUserGuideView(activity);
        new_user_guide_view.setType(4);
        // The highlight uses the gold info layout's left, top, right and bottom, which are
        // relative to its parent.
        new_user_guide_view.setTargetRect(novelTabView.getLeft(), novelTabView.getTop(), novelTabView.getRight(), novelTabView.getBottom());

        new_user_guide_view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        newsGuideContainer.addView(new_user_guide_view);
        LoginHelper.saveMeGuideStatus(activity, 2);
        // Only this guide schedules its own removal, three seconds later.
        handler.sendEmptyMessageDelayed(MSG_HIDE_GUIDE, GUIDE_HIDE_DELAY_MS);
    }

    /**
     * The guide data comes from an AppConfig JSON string; an empty string, invalid JSON or a null
     * RewardConfig shows nothing.
     */
    private void showNovelGuide() {
        if (!taskTab.isChecked()) return;
        if (novelGuideContainer == null) return;
        String novelNewUserGuideDataStr = AppConfig.getInstance().getNewUserGuideData();
        if (TextUtils.isEmpty(novelNewUserGuideDataStr)) return;
        try {
            JSONObject data = new JSONObject(novelNewUserGuideDataStr);
            RewardConfig reward = RewardConfig.fromJson(data);
            if (reward == null) return;
            // A new guide is added only while the container is GONE, so repeated calls during a
            // visible guide do nothing.
            if (novelGuideContainer.getVisibility() == View.GONE) {
                NewUserGuideViewV2 novelGuideV2 = new NewUserGuideViewV2(activity);
                novelGuideContainer.setVisibility(View.VISIBLE);
                novelGuideContainer.removeAllViews();
                novelGuideContainer.addView(novelGuideV2);
                novelGuideV2.bindTaskInfo(reward);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化新手引导页面
     */
    private void showNewsGuide() {
        if (!newsTab.isChecked()) return;
        if (newsGuideOffset == -1) return;
        newsGuideContainer.setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The target band spans the full display width, from top plus 48dp down by the polled
        // height; e.g. if dpToPx(48) gives 96 and newsGuideOffset is 300, rect is {0, 216, width,
        // 516}.
        int top = 120;
        int[] rect = {0, top + DisplayUtils.dpToPx(48.0F), width, top + newsGuideOffset + DisplayUtils.dpToPx(48.0F)};

        NewUserGuideView new_user_guide_view = new NewUserGuideView(activity);
        new_user_guide_view.setType(1);
        new_user_guide_view.setTargetRect(rect[0], rect[1], rect[2], rect[3]);

        new_user_guide_view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        newsGuideContainer.addView(new_user_guide_view);

    }

    /**
     * Cancels only queued messages; a polling thread still running can post the news guide later.
     */
    public void removeGuideMessages() {
        if (handler != null) {
            handler.removeMessages(MSG_SHOW_NEWS_GUIDE);
            handler.removeMessages(MSG_SHOW_TASK_GUIDE);
            handler.removeMessages(MSG_HIDE_GUIDE);
        }
    }

    /**
     * Written by the polling thread and read by showNewsGuide; -1 means the news area is not
     * ready.
     */
    private int newsGuideOffset;
    private NewsReadyWaiter newsWaiter;

    // 轮询新闻区域高度，就绪后发送显示引导消息
    private class NewsReadyWaiter implements Runnable {


        @Override
        public void run() {
            try {
                // Polls once per second until the height is not -1, then posts the show message;
                // an exception, including an interrupt while sleeping, ends the thread without
                // posting.
                while (true) {
                    newsGuideOffset = NewsSdkHelper.getGuideAreaHeight();
                    if (newsGuideOffset != -1) break;
                    Thread.sleep(ONE_SECOND_MS);
                }
                handler.sendEmptyMessage(MSG_SHOW_NEWS_GUIDE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called for the task tab only, so the icon flips between selected and unselected and keeps
     * the red-packet state.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        updateTaskIcon(hasRedPacket, isChecked);
    }

    /**
     * The red variants need both a red packet and the icon setting; otherwise the plain icon is
     * used whatever the count.
     */
    private void updateTaskIcon(boolean hasRed, boolean checked) {
        if (hasRed && redPacketIconEnabled) { // 仅在开关开启且有红包时显示红色图标
            if (checked)
                setTaskIcon(R.drawable.ic_earn_red_selected);
            else setTaskIcon(R.drawable.ic_earn_red_unselected);
        } else {
            if (checked)
                setTaskIcon(R.drawable.ic_earn_selected);
            else setTaskIcon(R.drawable.ic_earn_unselected);
        }
    }

    /**
     * The drawable goes in the top slot, above the tab text, with its intrinsic bounds.
     */
    private void setTaskIcon(int res) {
        Drawable drawable = activity.getResources().getDrawable(res);
        taskTab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
}
