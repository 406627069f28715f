/*
 * Hosts the news SDK's channel tab bar and news list, a sign-in tip banner for logged-out users,
 * and a timed reward icon. onCreate initializes the news SDK, registers the fragment as the list's
 * scroll listener and starts ad preloading. onCreateView binds the tab, tip and list views, then
 * picks a reward mode from remote config. The icon moves through rewardState 0 (counting down), 1
 * (claimable box) and 2 (claimed), driven by server state in mode 1 or by a local countdown in
 * mode 2. Claiming opens a red packet, shows a double-coin dialog, and can chain a rewarded video
 * whose close triggers a two-step coin grant. Timer callbacks post UI work through one shared
 * main-looper handler, and onDestroy cancels all countdowns.
 */
package com.cmcm.news_cn.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.FeatureFlags;
import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.log.DebugLogHolder;
import com.cmcm.cmnews.commonlibrary.internal.listener.ScrollListener;
import com.cmcm.cmnews.commonlibrary.internal.util.CountdownTimer;
import com.cmcm.cmnews.commonlibrary.internal.util.DailyGate;
import com.cmcm.cmnews.commonlibrary.internal.util.TimeFormatter;
import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.RewardInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.RedPacketCreateRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.DurationAddRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.RedPacketBoomRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.DataBean;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.LeaveRewardBean;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.RedPacketResult;
import com.cmcm.news_cn.CMNewsFragment;
import com.cmcm.news_cn.MainActivity;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.me.PunchActivity;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.indicator.PagerSlidingTabStrip;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.video.CoinDialogListener;
import com.cmcm.stimulate.video.KeyboardTapEarnManage;
import com.cmcm.stimulate.video.TTRewardVideoAdManager;
import com.cmcm.stimulate.video.TTVideoAdListener;
import com.cmcm.stimulate.video.model.AddCoinBean;
import com.cmcm.stimulate.video.model.ApplyAddCoinBean;
import com.cmcm.stimulate.video.model.GetUUidModel;
import com.cmcm.stimulate.video.model.TypeEarnAddModel;
import com.cmcm.stimulate.video.report.encouge_video;
import com.cmcm.stimulate.video.report.goldcoin_double;
import com.telbenex.common.http.model.BaseResponse2;
import com.telbenex.common.http.network.NetworkState;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

import java.util.Locale;

/**
 * 新闻列表fragment，默认显示新闻列表页面
 */

public class NewsListFragment extends CMNewsFragment implements View.OnClickListener, ScrollListener {

    /**
     * Sentinel meaning no tip limit has been saved yet. initTipCount compares the stored value
     * against it to decide whether to fetch the limit from remote config instead.
     */
    private static final int NO_VALUE = -1;
    private TextView newUserTipsView;
    private TextView rewardTimeView;
    private LottieAnimationView rewardAnimView;
    private Context context;
    /**
     * Becomes true once the tip banner's slide-out has been scheduled to start. While true,
     * refreshNewUserTips will not show the banner again for the rest of this fragment's life.
     */
    private boolean tipShown = false;
    /**
     * Remaining number of times the sign-in tip may be shown. It is loaded from preferences or
     * config, and the saved copy is written back one lower after each completed display.
     */
    private int tipCount;

    /**
     * 福利模式
     */
    private int rewardMode = 0;//1:退出时，2：在线时
    /**
     * Server reply for leave-time mode, holding the duration, max reward, red packet state and
     * remaining time. It is null until fetchLeaveReward succeeds with a data block, and the
     * state-0 click handler shows nothing while it is null.
     */
    private DataBean rewardData;
    /**
     * Result of the last successful red packet opening. showCoinEarnedDialog reads its reward and
     * falls back to 0 while it is still null.
     */
    private RedPacketResult rewardInfo;
    /**
     * Icon state read by the click handler. 0 shows the rule dialog, 1 claims the packet, and 2
     * opens the double-coin dialog with reward 0.
     */
    private int rewardState = 0;
    /**
     * Static, so every instance shares it. Countdown and popup callbacks post through it so view
     * changes run on the main thread whichever thread the timer calls from.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by showWarnPopup and reused on later calls. It is dismissed when the user
     * leaves the page and in onDestroy.
     */
    private PopupWindow warnPopup;
    private Dialog rewardDialog;
    /**
     * Value parsed by loadCoinAmount and passed to both coin dialogs and to the rewarded video. It
     * is 0 when the session value is empty or not numeric.
     */
    private int coinAmount = 0;
    /**
     * Source id sent both with the UUID request and with the add-coin request made after a
     * rewarded video closes.
     */
    private static final int coinSourceId = 46;
    /**
     * Set by onVideoAdShow. Together with videoCompleteTime it is handed to the earn manager in
     * showCoinEarnedDialog, and each stays 0 if its callback never fires.
     */
    private long videoShowTime = 0;
    private long videoCompleteTime = 0;
    /**
     * Last positive total reported by an add-coin response. A total of zero or less leaves the
     * previous value in place.
     */
    private int totalCoin = 0;
    private ImageView sunView;

    /**
     * Keeps the attach context for the requests and dialogs built later, and marks this fragment's
     * type as 1.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        setFragmentType((byte) 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The helper is initialized here, before onCreateView asks it for the tab and list views
        // and starts loading news data.
        super.onCreate(savedInstanceState);
        //初始化新闻sdk
        NewsSdkHelper.init(context,getFragmentManager());
        NewsSdk.INSTANCE.setNewsListScrollerListerner(this);
        /**
         * 初始化“新人提示”逻辑信息
         */
        initTipCount();
        // Preloading runs only when the service locator provides an ad SDK, and no callback is
        // passed, so the result is not observed here.
        if (ServiceLocator.getAdSdk() != null) {
            ServiceLocator.getAdSdk().startPreload("YOUR_AD_POSITION_ID", (PreloadCallback) null);
        }
        //预加载激励视频
        if (NetworkState.isWifi()) {
            TTRewardVideoAdManager.getInstance().loadAd(6, null);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        sunView = view.findViewById(R.id.iv_sun);
        // Tapping the sun icon opens the punch activity. Its alpha is also dimmed by
        // onScrollStateChanged while the list scrolls.
        sunView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PunchActivity.class));
            }
        });
        // bindViews must run before initRewardState, because the reward methods use rewardAnimView
        // and rewardTimeView, which bindViews looks up.
        bindViews(view);
        setTabListeners();
        //加载新闻列表视图
        NewsSdkHelper.startLoadNewsData();
        initRewardState();
        return view;
    }

    /**
     * Leave-time reward wins when both flags are on. With neither flag on, rewardMode stays 0, the
     * icon is left as the layout defines it, and state-0 clicks show no dialog.
     */
    private void initRewardState() {
        if (AppConfig.getInstance().isLeaveTimeRewardOn()) {
            rewardMode = 1;
            fetchLeaveReward();
        } else if (AppConfig.getInstance().isReadTimeRewardOn()) {
            rewardMode = 2;
            startCountdown();
        }
    }

    private void bindViews(View rootView) {
        // A null root binds nothing and leaves the reward views null.
        if (rootView == null)
            return;
        //tab布局
        FrameLayout tabContainer = rootView.findViewById(R.id.news_tab_layout);
        //新人提示布局
        FrameLayout newUserTipsContainer = rootView.findViewById(R.id.new_user_tips_layout);
        //新闻列表布局
        FrameLayout newsContainer = rootView.findViewById(R.id.news_list_layout);
        rewardAnimView = rootView.findViewById(R.id.anim_reward);
        rewardTimeView = rootView.findViewById(R.id.tv_reward_time);

        //新闻频道栏
        tabContainer.addView(NewsSdkHelper.getNewsTabView());
        //添加"新人提示"部分
        View newUserTips = createNewUserTips();
        if (newUserTips != null)
            newUserTipsContainer.addView(newUserTips);
        //添加新闻部分(new news fragment)
        newsContainer.addView(NewsSdkHelper.getNewsListView());

        // Each branch also reports a stat pair whose first value is rewardState plus one, with 2
        // as the second value. Case 0 reports even when no dialog can be shown.
        rewardAnimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (rewardState) {
                    case 0: {
                        if (rewardMode == 1) {
                            if (rewardData != null) {
                                // Duration is treated as seconds. For example, 1800 gives hours 0
                                // and the text shows 30 minutes, while 5400 gives hours 1 and the
                                // text shows 1 hour because the division truncates.
                                int time = rewardData.getDuration();
                                int maxNumber = rewardData.getMax_reward();
                                int hours = time / (60 * 60);
                                String content;
                                if (hours < 1) {
                                    content = String.format(Locale.CHINA,"每%d分钟打开读读乐进入首页，即可获得最高%d金币时段奖励！等你领哦~ ", (int) (time / 60), maxNumber);
                                } else {
                                    content = String.format(Locale.CHINA,"每%d小时打开读读乐进入首页，即可获得最高%d金币时段奖励！等你领哦~ ", hours, maxNumber);
                                }
                                showRewardDialog(content);
                            }
                        } else if (rewardMode == 2) {
                            // The configured read time is divided by 60 for display, so 600 is
                            // shown as 10 minutes.
                            int time = AppConfig.getInstance().getReadTimeRewardTime();
                            int num = AppConfig.getInstance().getReadTimeRewardCoins();
                            String content = String.format(Locale.CHINA,"累积看新闻%d分钟，即可获取最高%d金币时段奖励，等你领哦 ~ ", (int) (time / 60), num);
                            showRewardDialog(content);
                        }
                        StatsReporter.getInstance().reportIntPairC(1, 2);
                        break;
                    }
                    case 1: {
                        //领红包
                        claimReward();
                        StatsReporter.getInstance().reportIntPairC(2, 2);
                        break;
                    }
                    // Case 2 is the last branch. The dialog type is reset to -1 before the
                    // double-coin dialog opens with reward 0.
                    case 2: {
                        //展示看视频弹窗
                        StatsReporter.getInstance().reportIntPairC(3, 2);
                        KeyboardTapEarnManage.getInstance().setDialogType(-1);
                        showDoubleCoinDialog(0);
                    }
                }
            }
        });
    }

    /**
     * Claiming is a two-request chain: first create a red packet, then open it with the same
     * payload. The payload is 10 in leave-time mode and 11 in read-time mode, and with rewardMode
     * 0 nothing is sent.
     */
    public void claimReward() {

        int payload;
        if (rewardMode == 1) {
            payload = 10;
        } else if (rewardMode == 2) {
            payload = 11;
        } else {
            return;
        }

        RedPacketCreateRequest createRequest = new RedPacketCreateRequest();
        createRequest.setListener(new BaseTaskRequest.ResultCallback<RewardInfo>() {
            @Override
            public void onSuccess(final RewardInfo data) {
                // The opening request starts only after creation succeeds. The created RewardInfo
                // is not read.
                RedPacketBoomRequest request = new RedPacketBoomRequest();
                request.setCallback(new BaseTaskRequest.ResultCallback<RedPacketResult>() {
                    @Override
                    public void onSuccess(RedPacketResult bean) {
                        rewardInfo = bean;
                        // The opened reward and the total are stored under slots 6 and 5 before
                        // the double-coin dialog shows this reward.
                        AppPreferences.getInstance().setSignCoin(6, rewardInfo.getReward());
                        AppPreferences.getInstance().setSignCoin(5, rewardInfo.getTotal());
                        showDoubleCoinDialog(bean.getReward());

                        // After a claim, leave-time mode asks the server for fresh state.
                        // Read-time mode instead restarts the local countdown and returns to state
                        // 0, so clicks show the rule dialog again.
                        if (rewardMode == 1) {
                            fetchLeaveReward();
                        }
                        if (rewardMode == 2) {
                            startCountdown();
                            rewardState = 0;
                        }
                        StatsReporter.getInstance().reportIntTriple(1, 1, rewardInfo.getReward());
                    }

                    @Override
                    public void onError(int var, String errText) {
                        showErrorDialog2(var);
                        StatsReporter.getInstance().reportIntTriple(3, 1, 0);
                    }
                });
                request.request(context, payload);
            }

            @Override
            public void onError(int var, String errText) {
                StatsReporter.getInstance().reportIntTriple(3, 1, 0);
                DebugLogHolder.log("RewardTask", " r ed package create fail code = " + var + "msg = " + errText);
                // Code 200023 marks a packet that was already claimed. The icon switches to the
                // claimed image, rewardState becomes 2, and the double-coin dialog opens with
                // reward 0 instead of the error dialog.
                if (var == 200023) {
                    //已领取
                    rewardTimeView.setVisibility(View.GONE);
                    rewardState = 2;
                    rewardAnimView.cancelAnimation();
                    rewardAnimView.setBackgroundResource(R.drawable.img_1);
                    KeyboardTapEarnManage.getInstance().setDialogType(-1);
                    showDoubleCoinDialog(0);
                } else {
                    showErrorDialog2(var);
                }
            }
        });
        // Sends the create request. Everything afterwards is driven by the callback set above.
        createRequest.createRedPacket(context, payload);


    }

    /**
     * 设置tab事件监听
     */
    private void setTabListeners() {
        /**
         * 点击tab时的统计
         */
        NewsSdk.INSTANCE.setTabTextCLickListener(new PagerSlidingTabStrip.OnTabTextClickListener() {
            // Tab text taps and tab swipes both report the channel name with flag 1, so both are
            // counted as the same event.
            @Override
            public void onTabTextClick(int position, String name) {
                StatsReporter.getInstance().reportNamedFlag(name,(byte) 1);
            }
        });

        /**
         * 滑动越界（频道栏第1个）的统计
         */
        NewsSdk.INSTANCE.setOnOverScrolledListener(new PagerSlidingTabStrip.OnOverScrolledListener() {
            @Override
            public void onOverScrolled(String channelName, int x, int y, int scrollRange, boolean isLeft, boolean endWhileOverScrolled) {
                // Only over-scrolls past the left edge with a non-empty channel name are reported,
                // and they use flag 2.
                if (isLeft && !TextUtils.isEmpty(channelName)) {
                    StatsReporter.getInstance().reportNamedFlag(channelName,(byte) 2);
                }
            }
        });

        /**
         * 滑动tab时的统计
         */
        NewsSdk.INSTANCE.setScrollerTabChangeListener(new PagerSlidingTabStrip.OnTabScrolledListener() {
            @Override
            public void onTabScrolled(int position, String mTab) {
                // Swipes that land on a tab with an empty name are not reported.
                if (!TextUtils.isEmpty(mTab))
                    StatsReporter.getInstance().reportNamedFlag(mTab,(byte) 1);
            }
        });
    }

    /**
     * 创建"首次提示"（黄色）
     */
    private View createNewUserTips() {
        // The banner is built only when ads are enabled. Otherwise null tells bindViews to skip
        // it.
        if (!FeatureFlags.getInstance().isAdEnabled()) {
            return null;
        }
        View newUserTips = View.inflate(getContext(), R.layout.new_user_tips_layout, null);
        newUserTipsView = newUserTips.findViewById(R.id.new_user_tips_tv);
        newUserTipsView.setOnClickListener(this);
        return newUserTips;
    }

    /**
     * Reads the stored limit first. Only when it holds NO_VALUE is the remote limit fetched, and a
     * non-zero limit is saved. A zero limit is not saved, so the stored value stays NO_VALUE and
     * config is read again on the next call.
     */
    private void initTipCount() { //用户没有key时，需要从服务端获取次数 ，即：新用户登录，并且第一次加载时
        tipCount = PreferenceStore.getYellowTipsLimit();
        if (tipCount != NO_VALUE)
            return;

        tipCount = AppConfig.getInstance().getYellowTipsLimit();
        if (tipCount == 0) {
            tipShown = false;
        } else {
            PreferenceStore.setYellowTipsLimit(tipCount);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the tip banner is handled here. Its click reports flag 2 and opens the login screen
        // with source "3".
        int id = v.getId();
        if (id == R.id.new_user_tips_tv) { //黄色显示（新用户）
            StatsReporter.getInstance().reportFlag((byte) 2);
            LoginHelper.openLoginActivity(getContext(), "3");
        }
    }

    /**
     * {@link #onUserEnter()}与{@link #onUserLeave()}典型用于页面展示上报
     */

    @Override
    protected void onUserEnter() {
        super.onUserEnter();

        // Each page entry refreshes the main activity's tab state, re-checks the tip banner
        // against login state, re-reads the coin amount and reports a page view.
        refreshMainActivity();

        /**
         * 每次进入时刷新一下（登录逻辑）
         */
        refreshNewUserTips();
        loadCoinAmount();
        StatsReporter.getInstance().reportTripleCode((byte) 3, (byte) 1, (byte) 0);
    }

    private void refreshMainActivity() {
        //刷新tab状态
        final MainActivity mainActivity = (MainActivity) getActivity();
        // getActivity returns null after detach, in which case the refresh is skipped. The cast
        // assumes the host is MainActivity.
        if (mainActivity != null) {
            mainActivity.getPresenter().refreshTabState();
        }
    }

    @Override
    protected void onUserLeave() {
        super.onUserLeave();
        // The popup is hidden on leaving, but its countdown keeps running. When that countdown
        // finishes it still dismisses the popup and lowers the saved count.
        if (warnPopup != null && warnPopup.isShowing()) {
            warnPopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        // The tip check runs again on every resume, not only on page entry.
        super.onResume();
        /**
         * 每次进入时刷新一下（登录逻辑）
         */
        refreshNewUserTips();
    }

    /**
     * Read-time countdown. A negative configured time leaves the icon untouched. Otherwise the
     * looping timer animation and time text are shown, and a timer runs for that total with a 1000
     * interval.
     */
    public void startCountdown() {
        int time = AppConfig.getInstance().getReadTimeRewardTime();
        if (time < 0) return;
        rewardAnimView.setVisibility(View.VISIBLE);
        rewardAnimView.cancelAnimation();
        rewardAnimView.setAnimation("time.json");
        rewardAnimView.loop(true);
        rewardTimeView.setVisibility(View.VISIBLE);
        CountdownTimer.start(1000, time, new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tick value is split as whole seconds. For example, 125 gives minute
                        // 2 and second 5 before formatting.
                        int second = (int) (millisUntilFinished % 60);
                        int minute = (int) (millisUntilFinished / 60);
                        String time = TimeFormatter.formatDuration(minute, second);
                        rewardTimeView.setText(time);
                    }
                });
            }

            @Override
            public void onFinish() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On finish the icon becomes the looping box animation and rewardState
                        // becomes 1, so the next click claims. The warning popup is then offered.
                        rewardState = 1;
                        rewardTimeView.setVisibility(View.GONE);
                        rewardAnimView.cancelAnimation();
                        rewardAnimView.setAnimation("box.json");
                        rewardAnimView.loop(true);
                        rewardAnimView.playAnimation();
                        showWarnPopup();
                        StatsReporter.getInstance().reportIntPairC(2, 1);
                    }
                });
            }
        });
        // Starts the looping timer animation that was set above, after the timer has been
        // scheduled.
        rewardAnimView.playAnimation();
    }

    /**
     * Asks the server for leave-time state and maps red_packet_state onto the icon: 1 is
     * claimable, 0 counts down from remaining_time, and 2 is claimed. The icon is made visible
     * before the null check. A null data block or any other state changes nothing more, and errors
     * are only logged.
     */
    public void fetchLeaveReward() {
        new DurationAddRequest().request(context, new BaseTaskRequest.ResultCallback<LeaveRewardBean>() {
            @Override
            public void onSuccess(LeaveRewardBean bean) {
                rewardAnimView.setVisibility(View.VISIBLE);
                rewardData = bean.getData();
                if (rewardData != null) {
                    int state = rewardData.getRed_packet_state();//0 计时中 1可领取 2已领取
                    if (state == 1) {
                        //可领取，展示宝箱动画
                        rewardTimeView.setVisibility(View.GONE);
                        StatsReporter.getInstance().reportIntPairC(2, 1);
                        rewardState = 1;
                        rewardAnimView.setAnimation("box.json");
                        // The warning popup appears one second after the box animation is set up.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showWarnPopup();
                            }
                        }, 1000L);
                        rewardAnimView.playAnimation();
                    } else if (state == 0) {
                        StatsReporter.getInstance().reportIntPairC(1, 1);
                        rewardState = 0;
                        rewardAnimView.setAnimation("time.json");
                        // The server's remaining time seeds a local countdown whose finish calls
                        // fetchLeaveReward again. This loop continues until the server reports a
                        // claimable or claimed state.
                        int remaining_time = rewardData.getRemaining_time();
                        startCountdownFrom(remaining_time);
                    } else if (state == 2) {
                        StatsReporter.getInstance().reportIntPairC(3, 1);
                        rewardTimeView.setVisibility(View.GONE);
                        rewardState = 2;
                        rewardAnimView.cancelAnimation();
                        rewardAnimView.setBackgroundResource(R.drawable.img_1);
                    }
                }
            }

            @Override
            public void onError(int var, String errText) {
                Log.i("RewardTask", "onError: " + var);
            }
        });
    }

    /**
     * Unlike startCountdown, this leaves the animation alone. It only updates the time text and
     * makes it visible on each tick.
     */
    private void startCountdownFrom(int time) {
        CountdownTimer.start(1000, time, new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The same whole-seconds split as startCountdown, so 59 shows minute 0 and
                        // second 59.
                        int second = (int) (millisUntilFinished % 60);
                        int minute = (int) (millisUntilFinished / 60);
                        String time = TimeFormatter.formatDuration(minute, second);
                        rewardTimeView.setVisibility(View.VISIBLE);
                        rewardTimeView.setText(time);
                    }
                });
            }

            @Override
            public void onFinish() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetchLeaveReward();
                    }
                });
            }
        });
    }

    /**
     * 刷新“新人提示”状态
     */
    private void refreshNewUserTips() {
        // Outside the one-day window, the limit is reset from config and saved. Inside the window,
        // the saved count is used. A zero config limit also clears tipShown.
        if (!DailyGate.isWithinOneDay()) {
            int yellowTipsLimit = AppConfig.getInstance().getYellowTipsLimit();
            if (yellowTipsLimit == 0) {
                tipShown = false;
            }
            PreferenceStore.setYellowTipsLimit(yellowTipsLimit);
            tipCount = yellowTipsLimit;
        } else {
            tipCount = PreferenceStore.getYellowTipsLimit();
        }
        // Without a banner view, which happens when ads are disabled, only the count refresh above
        // takes place.
        if (newUserTipsView == null) return;

        if (LoginHelper.isLoggedIn(getContext())) {
            /**
             * 已经登录：
             * 隐藏“新人提示”
             */
            newUserTipsView.setVisibility(View.GONE);
        } else {
            /**
             * 未登录：
             * 逻辑初始化，首次加载
             */
            if (tipCount <= 0 || tipShown) { //1.次数小于0 2.当前显示“新人提示”
                return;
            }

            newUserTipsView.setVisibility(View.VISIBLE);
            StatsReporter.getInstance().reportFlag((byte) 1);
            // The banner stays visible for 5 seconds, then slides up by its own height over the
            // configured disappear time.
            final long time = AppConfig.getInstance().getYellowTipsDisappearTime();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once the slide begins, tipShown blocks any later display for this fragment
                    // instance.
                    tipShown = true;
                    AnimationSet animationSet = new AnimationSet(true);
                    TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                            0.0F,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, -1F);
                    translateAnimation.setDuration(time);
                    // Fill-after keeps the banner at its slid-up position until onAnimationEnd
                    // hides it.
                    animationSet.setFillAfter(true);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            newUserTipsView.setVisibility(View.GONE);
                            // The saved count drops by one per completed display, for example from
                            // 3 to 2. The tipCount field itself is refreshed only on the next
                            // refreshNewUserTips.
                            PreferenceStore.setYellowTipsLimit(tipCount - 1);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                    });
                    newUserTipsView.startAnimation(animationSet);
                }
            }, 5000); //5s
        }
    }

    /**
     * Shows the warning popup below the reward icon when the bomb feature is on and daily
     * allowance remains. The count is reloaded from config on a new day, or when it is unset (-1).
     */
    public void showWarnPopup() {
        if (!AppConfig.getInstance().isRewardBombOn()) {
            return;
        }

        int time = AppConfig.getInstance().getRewardBombTime();
        int counts = PreferenceStore.getRewardBombCounts();
        if (!DailyGate.isWithinOneDay() || counts == -1) {
            counts = AppConfig.getInstance().getRewardBombLimit();
            PreferenceStore.setRewardBombCounts(counts);
        }
        // A count of zero or less means today's allowance is used up, so no popup is shown.
        if (counts <= 0) return;
        if (warnPopup == null) {
            FragmentActivity activity = getActivity();
            if (activity == null)
                return;
            // The popup is built only while an activity is attached, and the same instance is
            // reused on later calls.
            warnPopup = new PopupWindow(activity);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_warn, null, false);
            warnPopup.setBackgroundDrawable(new ColorDrawable(0));

            warnPopup.setContentView(view);
            warnPopup.setOutsideTouchable(false);

            warnPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // Shifts the popup 110 dp to the left of the icon's anchor point.
        int xOff = DisplayUtils.dpToPx(110.0F);
        warnPopup.showAsDropDown(rewardAnimView, -xOff, 0, 5);
        // After the configured bomb time the popup is dismissed and the saved count is
        // decremented. The allowance is spent by showing the popup, not by any user action.
        CountdownTimer.start(1000, time, new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        warnPopup.dismiss();
                        //弹窗定时展示了就够控制次数
                        int num = PreferenceStore.getRewardBombCounts();
                        PreferenceStore.setRewardBombCounts(num - 1);
                    }
                });

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A showing popup is closed, and all countdowns are cancelled so no tick posts to these
        // views after destroy.
        if (warnPopup != null && warnPopup.isShowing()) {
            warnPopup.dismiss();
        }
        CountdownTimer.cancelAll();
    }

    /**
     * The dialog is built once, on the first call made while rewardMode is non-zero, and then
     * reused, so its text is set only when it is built. Showing it dims the host window to 0.5.
     * The button and the dismiss listener both restore full alpha.
     */
    public void showRewardDialog(String content) {

        if (rewardDialog == null && (rewardMode != 0)) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reward_layout, null);
            rewardDialog = new Dialog(context);
            TextView contentTv = contentView.findViewById(R.id.tv_content);
            contentTv.setText(content);
            TextView sureTv = contentView.findViewById(R.id.tv_know);
            rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Closing the dialog by any path restores full window alpha. Tapping outside does
            // not close the dialog.
            sureTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardDialog.dismiss();
                    setWindowAlpha(1);
                }
            });
            rewardDialog.setCanceledOnTouchOutside(false);
            rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setWindowAlpha(1);
                }
            });
            rewardDialog.setContentView(contentView);
            // Full alpha is set here once at build time. The show branch below then lowers it to
            // 0.5.
            setWindowAlpha(1);
        }
        if (!rewardDialog.isShowing()) {
            setWindowAlpha(0.5f);
            rewardDialog.show();
        }
    }

    /**
     * Alpha applies to the whole host window, which is why every close path resets it. A missing
     * activity or window makes this a no-op.
     */
    private void setWindowAlpha(float alpha) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        Window window = activity.getWindow();
        if (window == null)
            return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Reloads the coin amount first so the dialog gets the current value. The double button starts
     * a rewarded video with the dialog's scene, and the more-task button switches to the task
     * page. Each button also reports show 3.
     */
    private void showDoubleCoinDialog(final int reward) {
        loadCoinAmount();
        KeyboardTapEarnManage.getInstance().showDoubleEarnDialog(getContext(),
                10, coinAmount, true, new CoinDialogListener() {
                    @Override
                    public void onClickCloseBtn() {
                        new goldcoin_double().source((byte) 4).show((byte) 3).
                                click((byte) 4).syncReport();
                    }

                    @Override
                    public void onClickMoreTaskBtn() {
                        StatsReporter.getInstance().reportIntTriple(1, 2, reward);
                        new goldcoin_double().source((byte) 4).show((byte) 3).
                                click((byte) 2).syncReport();
                        switchToMainTab();
                    }

                    @Override
                    public void onClickDoubleBtn(int scene, String source) {
                        StatsReporter.getInstance().reportIntTriple(1, 3, reward);
                        playRewardVideo(scene);
                        new goldcoin_double().source((byte) 4).show((byte) 3).
                                click((byte) 1).syncReport();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * Plays video id 6. On close it fetches a UUID for source 46, then adds coins with that UUID,
     * and on success opens the earned-coin dialog with the same scene. The reward-verify, click
     * and action callbacks do nothing.
     */
    private void playRewardVideo(final int scene) {
        TTRewardVideoAdManager.getInstance().playADVideo(getContext(), 6,
                coinAmount, new TTVideoAdListener() {
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onVideoAdShow() {
                        videoShowTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onVideoAdClick() {
                    }

                    @Override
                    public void onVideoAdClose() {
                        new GetUUidModel(getContext(), coinSourceId).getUUid(new DataSource.OnLoadDataResultCallback() {
                            @Override
                            public void onLoadSuccess(Object data, boolean cache) {
                                // The cast assumes the UUID model delivers this response type. The
                                // cache flag is passed along but not read.
                                handleApplyResult((BaseResponse2<ApplyAddCoinBean>) data, cache);
                            }

                            /**
                             * 处理领取结果
                             */
                            private void handleApplyResult(final BaseResponse2<ApplyAddCoinBean> response, boolean cache) {
                                final ApplyAddCoinBean applyAddCoinBean = response.data;
                                // The chain continues only with a non-null body whose code is 0.
                                // Any other reply stops here without a dialog.
                                if (applyAddCoinBean != null && applyAddCoinBean.code == 0) {
                                    //发放金币
                                    new TypeEarnAddModel(getContext(), applyAddCoinBean.uuid, coinSourceId).addCoin(
                                            new DataSource.OnLoadDataResultCallback() {
                                                @Override
                                                public void onLoadSuccess(Object data, boolean cache) {
                                                    handleAddCoinResult((BaseResponse2<AddCoinBean>) data, cache);
                                                }

                                                /**
                                                 * 准备气泡
                                                 */
                                                private void handleAddCoinResult(final BaseResponse2<AddCoinBean> response,
                                                                                 boolean cache) {
                                                    try {
                                                        final AddCoinBean bean = response.data;
                                                        if (bean != null) {
                                                            if (bean.code == 0) {
                                                                // parseInt throws on a non-numeric string. The catch
                                                                // below sends that case to the error dialog, the
                                                                // same as a non-zero code.
                                                                int coin = Integer.parseInt(bean.coin); //本次领取金币数
                                                                int totalCoin = Integer.parseInt(bean.total_coin); //总金币数
                                                                AppPreferences.getInstance().setSignCoinValue(7, coin);
                                                                // Only a positive total updates the field and the
                                                                // earn bar. The coins from this grant are saved
                                                                // under slot 7 regardless.
                                                                if (totalCoin > 0) {
                                                                    NewsListFragment.this.totalCoin = totalCoin;
                                                                    AppPreferences.getInstance().setEarnBarCount(5, totalCoin);
                                                                }
                                                                //获得金币后的下一个dialog
                                                                showCoinEarnedDialog(scene);
                                                            } else {
                                                                showErrorDialog2(response.code);
                                                            }
                                                        } else {
                                                            showErrorDialog2(response.code);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        showErrorDialog2(response.code);
                                                    }
                                                }

                                                @Override
                                                public void onLoadError(int errorCode) {
                                                    showErrorDialog2(errorCode);
                                                }

                                            });
                                }
                            }

                            @Override
                            public void onLoadError(int errorCode) {
                                try {
                                    // Failures to get a UUID show the error dialog. Any exception
                                    // raised while showing it is printed rather than thrown.
                                    showErrorDialog2(errorCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onVideoComplete() {
                        videoCompleteTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onError(int code, String message) {
                        String errtMsg = TextUtils.isEmpty(message) ? "" : message;
                        new encouge_video().action(6).source((byte) 6).
                                error(code + errtMsg).syncReport();
                    }

                    @Override
                    public void onAction(Object... args) {
                    }

                });
    }

    /**
     * Runs the error dialog on the UI thread, so it can be called from request callbacks on any
     * thread. With no activity attached, nothing is shown.
     */
    public void showErrorDialog2(final int errorCode) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardTapEarnManage.getInstance().showErrorDialog(getContext(), errorCode, false, 10);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reported reward comes from the last opened red packet, not from the coin grant. The
     * video timestamps and scene are handed to the manager before the follow-up dialog is shown
     * with its flag set to false.
     */
    private void showCoinEarnedDialog(final int scene) {
        int reward = 0;
        if (rewardInfo != null) {
            reward = rewardInfo.getReward();
        }
        StatsReporter.getInstance().reportIntTriple(2, 1, reward);
        KeyboardTapEarnManage doubleEarnManage = KeyboardTapEarnManage.getInstance();
        doubleEarnManage.setStartTime(videoShowTime);
        doubleEarnManage.setEndTime(videoCompleteTime);
        doubleEarnManage.setPacketId(scene);
        final int rewardValue = reward;

        doubleEarnManage.showDoubleEarnDialog(getContext(),
                10, coinAmount, false, new CoinDialogListener() {
                    @Override
                    public void onClickCloseBtn() {
                        new goldcoin_double().source((byte) 4).show((byte) 4).
                                click((byte) 4).syncReport();
                    }

                    @Override
                    public void onClickMoreTaskBtn() {
                        StatsReporter.getInstance().reportIntTriple(2, 2, rewardValue);
                        new goldcoin_double().source((byte) 4).show((byte) 4).
                                click((byte) 2).syncReport();
                        switchToMainTab();
                    }

                    @Override
                    public void onClickDoubleBtn(int type, String source) {
                        // Here the double button only reports stats and does not start another
                        // video.
                        StatsReporter.getInstance().reportIntTriple(2, 3, rewardValue);
                        new goldcoin_double().source((byte) 4).show((byte) 4).
                                click((byte) 1).syncReport();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * Asks MainActivity to refresh its task page. Any other host is ignored.
     */
    public void switchToMainTab() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.refreshTaskPage();
        }
    }

    /**
     * An empty or non-numeric session value counts as 0.
     */
    public void loadCoinAmount() {
        // The parsed value becomes coinAmount, which is passed to both coin dialogs and to the
        // video player.
        String amount = UserSession.getInstance().getSessionSecret();
        if (TextUtils.isEmpty(amount)) {
            coinAmount = 0;
        } else {
            try {
                coinAmount = Integer.valueOf(amount);
            } catch (NumberFormatException e) {
                coinAmount = 0;
            }
        }
    }

    /**
     * The sun icon fades to 0.3 while the list is dragged or flung and returns to full opacity
     * when idle. Other states leave it unchanged.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.i("NewsScroll", "onScrollStateChanged: " + scrollState);

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                sunView.setAlpha(1.0f);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                sunView.setAlpha(0.3f);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                sunView.setAlpha(0.3F);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only logs the visible item count and does not change any state.
        Log.i("NewsScroll", "onScroll: "+visibleItemCount);
    }
}
