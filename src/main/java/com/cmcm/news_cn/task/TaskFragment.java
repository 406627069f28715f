/*
 * Runs a task screen made of a sign-in calendar, a server task list, and locally built read and
 * share rows, and drives the reward-video and coin-dialog flows started from those rows.
 * reloadData sends three requests at once; their callbacks set completion flags and post messages
 * to a main-looper handler, and onMessage binds the matching views and, once all three flags are
 * true, resets them and shows the retry view if the list failed. Clicks are routed by task id
 * either to other activities or to chains that play a video, ask the server to grant or double
 * coins, and then show a KeyboardTapEarnManage dialog. A CountDownTimer for task "14" writes its
 * seconds into that row on each tick, and onDestroy saves the remaining time so a later onCreate
 * can resume the countdown.
 */
package com.cmcm.news_cn.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cm.gags.common.WeakHandler;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.ad.api.sdk.request.PreloadError;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.cmnews.commonlibrary.internal.image.ImageLoader;
import com.cmcm.cmnews.commonlibrary.internal.infoc.TaskProfitEvent;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.AuthenticatedRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.RedPacketCreateRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.TaskListRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.RewardInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.TaskItem;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.TaskList;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.RedPacketBoomRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.SignInCheckTask;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.TaskGetRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.NovelInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.RedPacketResult;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.SignInCalendar;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.TaskContent;
import com.cmcm.news_cn.CMNewsFragment;
import com.cmcm.news_cn.MainActivity;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.common.view.LoadingRetryView;
import com.cmcm.news_cn.me.PunchActivity;
import com.cmcm.news_cn.task.view.TaskListView;
import com.cmcm.stimulate.giftad.DownloadAppGiftActivity;
import com.cmcm.stimulate.knifegame.H5GameActivity;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.taskdesc.TaskDescActivity;
import com.cmcm.stimulate.turntable.activity.SlyderAdventuresActivity;
import com.cmcm.stimulate.util.RewardLog;
import com.cmcm.stimulate.video.CoinDialogListener;
import com.cmcm.stimulate.video.KeyboardTapEarnManage;
import com.cmcm.stimulate.video.TTRewardVideoAdManager;
import com.cmcm.stimulate.video.TTVideoAdListener;
import com.cmcm.stimulate.video.model.AddCoinBean;
import com.cmcm.stimulate.video.model.ApplyAddCoinBean;
import com.cmcm.stimulate.video.model.DoubleCoinBean;
import com.cmcm.stimulate.video.model.GetUUidModel;
import com.cmcm.stimulate.video.model.TypeEarnAddModel;
import com.cmcm.stimulate.video.model.TypeEarnDoubleCoinModel;
import com.cmcm.stimulate.video.report.encouge_video;
import com.cmcm.stimulate.video.report.goldcoin_double;
import com.telbenex.common.http.model.BaseResponse2;
import com.telbenex.common.http.network.NetworkState;
import com.telbenex.keyboard.commonutils.StartupHelper;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;
import com.telbenex.keyboard.view.ToastHelper;

import java.util.Iterator;
import java.util.List;

/**
 * Acts as the progress dialog's cancel listener, the handler's message target, the item-click
 * listener for both the adapter and the local rows, and the coin listener registered with
 * KeyboardTapEarnManage.
 */
public class TaskFragment extends CMNewsFragment implements DialogInterface.OnCancelListener, WeakHandler.MessageListener, OnTaskItemClickListener, KeyboardTapEarnManage.OnAddCoinListener {
    /**
     * Task type sent with both the uuid request and the add-coin request in playVideoForCoin, the
     * red-packet double-coin path.
     */
    private static final int TASK_TYPE_ID = 57;

    /**
     * Message codes for the handler. MSG_LIST_FAILED is posted by both the sign-in and the
     * task-list error callbacks and does no UI work of its own.
     */
    private static final int MSG_LIST_FAILED = 1;
    private static final int MSG_TASK_LIST = 2;
    private static final int MSG_TASK_DETAIL = 3;
    private static final int MSG_TASK_DETAIL_FAILED = 4;
    private static final int MSG_CLAIM_OK = 5;
    private static final int MSG_CLAIM_FAILED = 6;
    private static final int MSG_SIGN_IN = 7;

    private TextView descText;
    private ImageView descIcon;

    /**
     * Bound to the main looper, so request callbacks can run on any thread while all view work
     * happens in onMessage on the UI thread. Callbacks write their flags before posting here.
     */
    private WeakHandler<TaskFragment> handler = new WeakHandler<>(Looper.getMainLooper(), this, this);
    private ScrollView scrollView;
    private SignInItemLayout signInLayout;
    private TaskListView taskListView;
    private ImageView bannerView;
    private LinearLayout httpTitleLayout;
    private ImageView httpTitleIcon;
    private TextView localTitleView;
    private LocalTaskLayout localTaskLayout;
    private TaskListCallback taskListCallback;
    private TaskStatusCallback taskStatusCallback;
    private ClaimCallback claimCallback;
    private SignInCallback signInCallback;
    private LoadingRetryView loadingRetryView;

    private TaskAdapter taskAdapter;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * The video window handed to KeyboardTapEarnManage starts at now and now + 10,000 ms, so a
     * dialog shown before any video callback fires sees a 10-second gap. playRewardVideo and
     * playDoubleCoinVideo both overwrite these two fields.
     */
    private long rewardShowTime = System.currentTimeMillis();
    private long rewardCompleteTime = System.currentTimeMillis() + 10 * 1000;
    /**
     * Set when task "14" is clicked. It is subtracted from taskEndTime and reported as a duration
     * when the first coin dialog is closed or the follow-up dialog is dismissed.
     */
    private long taskStartTime = 0;
    private long taskEndTime = 0;
    /**
     * True means that answer has arrived or needs no request. Each load clears its own flag, and
     * onMessage acts only when all three are true.
     */
    private boolean signInPending = false;
    private boolean taskListPending = false;
    private boolean taskDetailPending = false;
    private boolean taskListFailed = false;
    /**
     * Passed unchanged to the red-packet request and to the red-packet coin and error dialogs.
     */
    private int rewardSourceId = 13;
    /**
     * Cached ad position. Zero means unresolved, so getAdPosition parses the session secret again
     * on each call until it gets a non-zero value.
     */
    private int adPosition = 0;
    /**
     * Show and complete times of the red-packet double video; showPacketDialog passes them to
     * KeyboardTapEarnManage.
     */
    private long doubleShowTime = 0;
    private long doubleCompleteTime = 0;
    /**
     * Built on demand by getCountDownTimer with the countdownMillis in force at that moment. It is
     * set to null in onFinish and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private RedPacketResult redPacketResult;
    /**
     * Starts the countdown and is posted through StartupHelper. applyTimeTotal posts it when a
     * saved countdown is resumed, and the first reward dialog posts it on dismiss. onDestroy
     * removes it.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (getCountDownTimer() != null) {
                getCountDownTimer().start();
            }
        }
    };
    /**
     * Length of the countdown in milliseconds. It is replaced by task "14"'s total time, or by the
     * remaining time restored in onCreate.
     */
    private int countdownMillis = 15 * 1000; //倒计时
    /**
     * Holds whole seconds left minus one, as computed in onTick: 9,600 ms left gives 9 and is
     * stored as 8. onDestroy saves it times 1000 as the remaining time.
     */
    private int elapsedSeconds = 0;
    private int residualTime = 0;// 剩余的时间
    /**
     * Set by onCreate when a saved countdown still has time left. applyTimeTotal reads it once and
     * clears it, so later list loads use the server's total time.
     */
    private boolean timerRestored = false;
    /**
     * Session secret parsed as an int in onCreate. It stays 0 when parsing throws.
     */
    private int cachedChannelId = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initViews and reloadData do nothing while this is null.
        this.context = context;
        setFragmentType((byte) 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no timer was alive at the last destroy. Example: a back time 5,000 ms ago with
        // 12,000 ms saved gives countdownMillis 7,000 and timerRestored true. After 13,000 ms
        // nothing is restored.
        if (AppPreferences.getInstance().getAppBackTime() != -1) {
            long time = System.currentTimeMillis() - AppPreferences.getInstance().getAppBackTime();

            RewardLog.e("🍎  onCreate time = " + time);
            long remainTime = AppPreferences.getInstance().getRemainTime();
            RewardLog.e("🍎  onCreate remainTime = " + remainTime);
            if (time < remainTime) {
                countdownMillis = (int) (remainTime - time);
                RewardLog.e("🍎  onCreate remainTime = " + countdownMillis);
                timerRestored = true;
            }
        }
        // Integer.valueOf throws NumberFormatException for a null or non-numeric string; in that
        // case cachedChannelId keeps 0.
        try {
            cachedChannelId = Integer.valueOf(UserSession.getInstance().getSessionSecret());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Preloads video slots 2 and 5 only when online. Slot 2 is the one playRewardVideo plays.
        if (NetworkState.isConnected()) {
            TTRewardVideoAdManager.getInstance().loadAd(2, null);
            TTRewardVideoAdManager.getInstance().loadAd(5, null);
        }
        // Pairs with the null set in onDestroy, so the singleton does not keep calling this
        // fragment after it is gone.
        KeyboardTapEarnManage.getInstance().setOnAddCoinListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: initAdapter attaches the adapter to taskListView, which
        // initViews looks up.
        initViews(view);
        initAdapter();
        preloadAds();
    }

    @Override
    protected void onUserEnter() {
        // The progress dialog is shown only when the scroll view is hidden, meaning the retry view
        // is up after a failed load. Ordinary revisits refresh silently.
        reloadData(scrollView != null && scrollView.getVisibility() == View.GONE);
        updateDesc();

    }

    /**
     * Shows the profit icon and text only when the profit switch equals 1. An empty configured
     * text keeps the layout's text, and an empty icon URL hides the icon and attaches no click
     * listeners. It runs from initViews and from every onUserEnter, and each run past the switch
     * reports action 1.
     */
    public void updateDesc() {
        if (AppConfig.getInstance().getCmnewscnProfitSwitch() != 1) {
            descText.setVisibility(View.GONE);
            descIcon.setVisibility(View.GONE);
            return;
        }
        final String iconPic = AppConfig.getInstance().getProfitIconPic().trim();
        String iconText = AppConfig.getInstance().getProfitIconText();
        final String profitH5Page = AppConfig.getInstance().getProfitH5Page().trim();
        reportAction(1);

        if (!TextUtils.isEmpty(iconText)) {
            descText.setText(iconText);
        }

        if (TextUtils.isEmpty(iconPic)) {
            descIcon.setVisibility(View.GONE);
        } else {
            descIcon.setVisibility(View.VISIBLE);
            // The default image is set first. If ImageLoader.load throws, the exception is printed
            // and the default image stays.
            descIcon.setImageResource(R.drawable.onews_sdk_item_small_default);

            try {
                ImageLoader.load(getContext(), iconPic, descIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The icon and the text open the same H5 page and report action 2. A click does
            // nothing when the page setting is empty.
            descIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(profitH5Page)) {
                        reportAction(2);
                        TaskDescActivity.startDownloadAppGiftActivity(profitH5Page);
                    }
                }
            });

            descText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(profitH5Page)) {
                        reportAction(2);
                        TaskDescActivity.startDownloadAppGiftActivity(profitH5Page);
                    }
                }
            });
        }
    }

    /**
     * Sends one TaskProfitEvent with the given action: 1 when the description is shown, 2 when it
     * is clicked.
     */
    public void reportAction(int action) {
        new TaskProfitEvent().setAction(action).send();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // If a timer still exists, saves the current time and the remaining milliseconds so the
        // next onCreate can resume; elapsedSeconds 13 saves 13,000. Otherwise saves -1, so
        // onCreate skips restoring. A timer that finished has already been nulled by onFinish.
        if (countDownTimer != null) {
            AppPreferences.getInstance().setAppBackTime(System.currentTimeMillis());
            AppPreferences.getInstance().setRemainTime((long) (elapsedSeconds * 1000));
            countDownTimer.cancel();
            countDownTimer = null;
        } else {
            AppPreferences.getInstance().setAppBackTime(-1L);
        }
        if (timerRunnable != null) {
            // Removes any queued start so the timer cannot be started after destroy.
            StartupHelper.removeCallbacks(0, timerRunnable);
        }
        KeyboardTapEarnManage.getInstance().setOnAddCoinListener(null);
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_TASK_LIST:
                showContent();
                dismissProgress();
                // Refreshed before the list is bound.
                TaskConfigManager.getInstance().refreshEnabledTypes();
                taskListFailed = false;
                TaskList taskList = (TaskList) msg.obj;
                // Runs before filtering and binding, so the interval written into task "14" is on
                // the same item objects the adapter receives.
                applyTimeTotal(taskList);
                httpTitleLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(this.context, R.drawable.http_task_title_icon, httpTitleIcon);
                taskListView.setVisibility(View.VISIBLE);
                // Filters the list in place and hands the same object to the adapter.
                TaskList resultList = filterHiddenTasks(taskList);
                taskAdapter.setDataSource(resultList);
                taskAdapter.notifyDataSetChanged();
                refreshMainPage();
                break;

            case MSG_TASK_DETAIL:
                // The instanceof check also rejects a null obj, which TaskStatusCallback.onSuccess
                // can send, so a null result leaves the rows unchanged.
                if (msg.obj instanceof TaskContent) {
                    populateLocalTasks((TaskContent) msg.obj);
                }
                break;

            case MSG_TASK_DETAIL_FAILED:
                // The read row is skipped but the share row is still built.
                populateLocalTasks(null);
                break;

            case MSG_CLAIM_OK:
                // obj is the reward ClaimCallback boxed as an Integer.
                ToastHelper.show("已领取" + ((Integer) msg.obj).intValue() + "金币", 3000);
                if (taskAdapter == null) {
                    // Returning skips the completion check below. Claim messages set no completion
                    // flags.
                    return;
                }

                // After a claim, relabels the read row as claimed and rebinds it.
                TaskItem taskItem = localTaskLayout.getNewsBean();
                if (taskItem == null) {
                    return;
                }
                taskItem.setButtonTitle("已领取");
                localTaskLayout.bindNews(taskItem);
                break;

            case MSG_CLAIM_FAILED:
                ToastHelper.show("领取失败", 3000);
                break;

            case MSG_SIGN_IN:
                showContent();
                dismissProgress();
                SignInCalendar signInCalendar = (SignInCalendar) msg.obj;
                signInLayout.bind(context, signInCalendar);
                signInLayout.setVisibility(View.VISIBLE);
                break;

            // A failure needs no UI work, but it still reaches the completion check below because
            // the callback already set its flags.
            case MSG_LIST_FAILED:
            default:
                break;
        }
        // Runs after every message. Example: with the sign-in switch off, signInPending is already
        // true at load, so whichever message is handled after both the list and detail callbacks
        // have set their flags triggers this block.
        if (taskListPending && taskDetailPending && signInPending) {
            if (taskListFailed) {
                // Each callback sets its flag before posting, so the other answers can still be
                // queued behind this message, and their showContent would hide the retry view: it
                // goes up after them.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showLoading();
                    }
                });
            }
            // The flags are reset only when the adapter exists. Each load clears its own flag
            // again before sending its request.
            if (taskAdapter != null) {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).resetPresenter();
                }
                signInPending = false;
                taskListPending = false;
                taskDetailPending = false;
            }
        }
    }

    /**
     * When the novel switch is off, removes every item whose id is "58". Removal goes through the
     * iterator so the loop keeps walking the same list. The list is changed in place and the same
     * TaskList is returned.
     */
    private TaskList filterHiddenTasks(TaskList taskList) {
        if (!AppConfig.getInstance().isNovelAllOn()) {
            List<TaskItem> taskItemList = taskList.getItems();
            Iterator<TaskItem> iterator = taskItemList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId().equals("58")) {
                    iterator.remove();
                }
            }
        }
        return taskList;
    }

    /**
     * getActivity returns null once the fragment is detached, and then nothing is refreshed.
     */
    private void refreshMainPage() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.getPresenter().refreshTabState();
        }
    }

    /**
     * Preloads two ad placements without a callback. It is skipped when no ad SDK is registered.
     */
    private void preloadAds() {
        if (ServiceLocator.getAdSdk() != null) {
            ServiceLocator.getAdSdk().startPreload("3527105", (PreloadCallback) null);
            ServiceLocator.getAdSdk().startPreload("3527111", (PreloadCallback) null);
        }
    }

    /**
     * Handles only the first item whose id is "14". Without a restored timer, its total time
     * becomes the countdown length, which only affects a timer not yet built because
     * getCountDownTimer reuses an existing one. With a restored timer, it posts the start and
     * clears the flag. In both cases the row gets the current elapsedSeconds and residualTime
     * copies its residual times.
     */
    public void applyTimeTotal(TaskList taskList) {
        List<TaskItem> taskItems = taskList.getItems();
        if (taskItems != null) {
            for (TaskItem taskItem : taskItems) {
                if (taskItem != null && "14".equals(taskItem.getId())) {
                    RewardLog.e("🍎 NCC setTimeTotal = " + taskItem.getTimeTotal());

                    if (!timerRestored) {
                        countdownMillis = taskItem.getTimeTotal();
                    } else {
                        RewardLog.e("🍎  setTimeTotal m_nTimeTotal = " + countdownMillis);
                        StartupHelper.post(0, timerRunnable);
                        timerRestored = false;
                    }


                    taskItem.setNextDoInterval(elapsedSeconds);
                    residualTime = taskItem.getResidualTimes();
                    break;
                }
            }
        }
    }

    /**
     * Cancelling the progress dialog just dismisses it. Any requests already sent still run.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (progressDialog == null) {
            return;
        }

        progressDialog.dismiss();
    }

    /**
     * Messages can arrive after detach, and getString needs an attached fragment, so this returns
     * early when the fragment is not added. The read row is built from the server content only
     * when present; the share row is always built from string resources.
     */
    private void populateLocalTasks(TaskContent taskContent) {
        if (!isAdded()) {
            return;
        }

        showContent();
        dismissProgress();
        localTaskLayout.setVisibility(View.VISIBLE);
        localTitleView.setVisibility(View.VISIBLE);
        if (taskContent != null) {
            TaskItem taskItem = new TaskItem();
            // Locally built rows use negative ids: -1 for the read row and -2 for the share row.
            taskItem.setId(String.valueOf(-1));
            taskItem.setTitle(getString(R.string.task_tab_item_news_title));
            taskItem.setDescription(taskContent.getButtonDescription());
            taskItem.setButtonTitle(taskContent.getButtonContent());
            taskItem.setExtra(taskContent.getTaskContent());

            localTaskLayout.bindNews(taskItem);
            reportTaskStatus(taskContent);
            StatsReporter.getInstance().reportChannelCode(-1, 1);
        }

        TaskItem shareItem = new TaskItem();
        shareItem.setId(String.valueOf(-2));
        shareItem.setTitle(getString(R.string.task_tab_item_share_title));
        shareItem.setDescription(getString(R.string.task_tab_item_share_des));
        shareItem.setButtonTitle(getString(R.string.task_tab_item_share_btn));
        localTaskLayout.bindShare(shareItem);
        StatsReporter.getInstance().reportChannelCode(-2, 1);
    }

    /**
     * 按阅读任务的状态上报
     */
    private void reportTaskStatus(TaskContent taskContent) {
        // Reports one byte code per label: 1 for to-read, 3 for unclaimed, 5 for claimed. Any
        // other label reports nothing. handleTaskClick reports 2 and 4 for clicks on the first two
        // labels.
        if (taskContent == null) {
            return;
        }

        String status = taskContent.getButtonContent();
        if ("去阅读".equals(status)) {
            StatsReporter.getInstance().reportNewsTaskStatus((byte) 1, taskContent.getTaskId());
        } else if ("未领取".equals(status)) {
            StatsReporter.getInstance().reportNewsTaskStatus((byte) 3, taskContent.getTaskId());
        } else if ("已领取".equals(status)) {
            StatsReporter.getInstance().reportNewsTaskStatus((byte) 5, taskContent.getTaskId());
        }
    }

    /**
     * Returns before any findViewById when context is null, so every view field stays null.
     */
    private void initViews(View rootView) {
        if (this.context == null) {
            return;
        }

        scrollView = rootView.findViewById(R.id.sv_main);

        signInLayout = rootView.findViewById(R.id.layout_sign_in);

        taskListView = rootView.findViewById(R.id.lv_http_data);
        taskListView.setVerticalScrollBarEnabled(false); // hide the scroll bar
        taskListView.setFastScrollEnabled(false);
        bannerView = rootView.findViewById(R.id.iv_task_banner);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PunchActivity.class));
            }
        });
        httpTitleLayout = rootView.findViewById(R.id.layout_http_title);
        httpTitleIcon = rootView.findViewById(R.id.iv_http_title);
        localTitleView = rootView.findViewById(R.id.tv_local_title);
        localTaskLayout = rootView.findViewById(R.id.layout_local_data);
        // Local rows send their clicks to onItemClick, the same as adapter rows.
        localTaskLayout.setOnItemClickListener(this);
        loadingRetryView = rootView.findViewById(R.id.loading_retry_container);
        // A retry reloads all three sections and shows the progress dialog.
        loadingRetryView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData(true);
            }
        });

        descIcon = rootView.findViewById(R.id.task_desc);
        descText = rootView.findViewById(R.id.task_desc_text);
        // Must come after descIcon and descText are looked up, because updateDesc writes to both.
        updateDesc();
    }

    /**
     * Creates the progress dialog only once, with this fragment as its cancel listener. The
     * adapter reports its clicks to onItemClick.
     */
    private void initAdapter() {
        taskAdapter = new TaskAdapter(this.context);

        if (progressDialog == null) {
            progressDialog = LoginHelper.showProgressDialog(this.context, null, null, this);
        }

        taskAdapter.setItemClickListener(this);
        taskListView.setAdapter(taskAdapter);

        TaskConfigManager.getInstance().init();
    }

    /**
     * Sends all three requests one after another without waiting for any of them. Their answers
     * can come back in any order, and onMessage handles each one.
     */
    private void reloadData(boolean needProgress) {
        if (this.context == null) {
            return;
        }

        showProgress(needProgress);

        loadSignIn();
        loadTaskList();
        loadTaskDetail();
    }

    /**
     * With the sign-in switch off, no request is sent and the flag is set to true right away, so
     * the completion check does not wait for an answer that will never come. The callback object
     * is created once and reused.
     */
    private void loadSignIn() {
        if (AppConfig.getInstance().getSignTaskSwitch() == 1) {
            signInPending = false;
            if (signInCallback == null) {
                signInCallback = new SignInCallback();
            }

            SignInCheckTask task = new SignInCheckTask();
            task.setListener(signInCallback);
            task.checkSignIn(this.context);
        } else {
            signInPending = true;
        }
    }

    /**
     * Clears both the completion flag and the failure flag before the request, so a failure left
     * from the previous load cannot show the retry view again.
     */
    private void loadTaskList() {
        taskListPending = false;
        taskListFailed = false;
        if (taskListCallback == null) {
            taskListCallback = new TaskListCallback();
        }

        TaskListRequest request = new TaskListRequest();
        request.setListener(taskListCallback);
        request.fetch(this.context);
    }

    private void loadTaskDetail() {
        taskDetailPending = false;

        if (taskStatusCallback == null) {
            taskStatusCallback = new TaskStatusCallback();
        }

        TaskGetRequest request = new TaskGetRequest();
        request.setCallback(taskStatusCallback);
        request.request(this.context);
    }

    /**
     * Shows the retry state and hides the content. onUserEnter uses the hidden scroll view as the
     * sign that a progress dialog is needed.
     */
    private void showLoading() {
        loadingRetryView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        loadingRetryView.showRetry();
    }

    private void showContent() {
        loadingRetryView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        loadingRetryView.hide();
    }

    private void showProgress(boolean showProgress) {
        if (showProgress && progressDialog != null) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // Any exception from isShowing or dismiss is caught and ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(View view, TaskItem taskItemBean) {
        if (taskItemBean == null) {
            return;
        }
        RewardLog.e("taskItemBean.getId()" + taskItemBean.getId());
        RewardLog.e("taskItemBean.getIcon();::::::::::::::" + taskItemBean.getIcon());
        RewardLog.e("taskItemBean.getResidualTimes();::::::::::::::" + taskItemBean.getResidualTimes());
        MainActivity mainActivity = (MainActivity) getActivity();
        // Does nothing when the host activity is gone or finishing.
        if (mainActivity == null || mainActivity.isFinishing()) {
            return;
        }

        switch (taskItemBean.getId()) {
            case "58":
                // Task "58" reacts to which child view was clicked: the button and the limit text
                // both open novel page 0, and the red-packet area requests a bonus. Each choice
                // reports its own first byte.
                switch (view.getId()) {
                    case R.id.but_novel:
                        mainActivity.refreshNovelPage(0);
                        StatsReporter.getInstance().reportByteByteInt((byte) 1, (byte) 2, 0);
                        break;
                    case R.id.tv_novel_limit:
                        mainActivity.refreshNovelPage(0);
                        StatsReporter.getInstance().reportByteByteInt((byte) 3, (byte) 2, 0);
                        break;
                    case R.id.rl_novel_red_root:
                        requestBonusInfo();
                        StatsReporter.getInstance().reportByteByteInt((byte) 2, (byte) 2, 0);
                        break;
                }
                // Reported for any click on task "58", even on a child view that none of the cases
                // above matches.
                StatsReporter.getInstance().reportTaskClick(7);
                break;
            case "12":
                //幸运大转盘
                SlyderAdventuresActivity.startSlyderAdventuresActivity(taskItemBean.getLink(), taskItemBean.getId());
                StatsReporter.getInstance().reportTaskClick(1);
                break;
            case "13":
                DownloadAppGiftActivity.startDownloadAppGiftActivity(taskItemBean.getLink(), false, taskItemBean.getId());
                StatsReporter.getInstance().reportTaskClick(2);
                break;
            case "14":
                // Recorded before the video, so the reported duration covers the video and the
                // coin dialogs that follow it.
                taskStartTime = System.currentTimeMillis();
                playRewardVideo();
                StatsReporter.getInstance().reportTaskClick(3);
                break;
            case "15":
                /**加载以及预加载*/
                if (NetworkState.isConnected()) {
                    TTRewardVideoAdManager.getInstance().loadAd(3, null);
                }

                if (ServiceLocator.getAdSdk() != null) {
                    ServiceLocator.getAdSdk().startPreload("3527104", new PreloadCallback() {
                        @Override
                        public void onAdPreloadSuccess() {
                        }

                        @Override
                        public void onAdPreloadFail(PreloadError preloadError) {
                        }
                    });
                }
                H5GameActivity.openH5GameActivity(getContext(), taskItemBean.getId(), taskItemBean.getLink(), 10000);
                StatsReporter.getInstance().reportTaskClick(4);
                break;
        }

        switch (Integer.parseInt(taskItemBean.getId())) {
            case TaskItem.TYPE_INVITE:
                // Users who are not logged in are sent to login with source "2". Logged-in users
                // open the invite screen with their invite code.
                if (!LoginHelper.isLoggedIn(this.context)) {
                    LoginHelper.openLoginActivity(this.context, "2");
                } else {
                    InviteActivity.launch(this.context, LoginHelper.getInviteCode(this.context), 2);
                }
                StatsReporter.getInstance().reportTaskClick(6);
                break;
            case TaskItem.TYPE_READ:
                // Needs taskStatusCallback to exist. It is created by loadTaskDetail, which runs
                // on every reload.
                taskStatusCallback.handleTaskClick(taskItemBean);
                StatsReporter.getInstance().reportTaskClick(5);
                break;
        }

    }

    /**
     * Requests the red packet with rewardSourceId. On success it saves the result, stores reward
     * and total in sign-coin slots 6 and 5, refreshes the main tabs, and offers doubling. On error
     * it reports byte 6 and shows the error dialog for the code.
     */
    private void requestBonusInfo() {
        RedPacketBoomRequest redPacketBoomRequest = new RedPacketBoomRequest();
        redPacketBoomRequest.setCallback(new BaseTaskRequest.ResultCallback<RedPacketResult>() {
            @Override
            public void onSuccess(final RedPacketResult result) {
                StatsReporter.getInstance().reportByteByteInt((byte) 5, (byte) 1, result.getReward());
                refreshMainPage();
                redPacketResult = result;

                AppPreferences.getInstance().setSignCoin(6, result.getReward());
                AppPreferences.getInstance().setSignCoin(5, result.getTotal());

                showDoubleCoinDialog(result.getReward());
            }

            @Override
            public void onError(int i, String s) {
                StatsReporter.getInstance().reportByteByteInt((byte) 6, (byte) 1, 0);
                showError(i);
            }
        });
        redPacketBoomRequest.request(this.context, rewardSourceId);
    }

    /**
     * getAdPosition is called for its side effect: the dialog and playVideoForCoin then read the
     * adPosition field directly. Reports on this dialog use show code 3, with click codes 1 for
     * double, 2 for more tasks and 4 for close.
     */
    private void showDoubleCoinDialog(final int amount) {
        getAdPosition();
        KeyboardTapEarnManage.getInstance().showDoubleEarnDialog(getContext(), rewardSourceId, adPosition, true, new CoinDialogListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onClickCloseBtn() {
                new goldcoin_double().source((byte) 5).show((byte) 3).click((byte) 4).syncReport();
            }

            @Override
            public void onClickMoreTaskBtn() {
                StatsReporter.getInstance().reportByteByteInt((byte) 8, (byte) 2, amount);
                new goldcoin_double().source((byte) 5).show((byte) 3).click((byte) 2).syncReport();
                openMainTab();
            }

            @Override
            public void onClickDoubleBtn(int packetId, String uuid) {
                StatsReporter.getInstance().reportByteByteInt((byte) 7, (byte) 2, amount);
                playVideoForCoin(packetId);
                new goldcoin_double().source((byte) 5).show((byte) 3).click((byte) 1).syncReport();
            }
        });
    }

    /**
     * Switches to the UI thread because network callbacks may arrive on another thread. It is
     * skipped when the fragment is detached, and any exception is printed.
     */
    public void showError(final int code) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardTapEarnManage.getInstance().showErrorDialog(getContext(), code, false, rewardSourceId);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays slot 7. When the video closes it asks for a uuid for TASK_TYPE_ID, then adds coins
     * under that uuid. A success with code 0 stores the coins and shows the result dialog; any
     * other result shows an error. If the uuid answer has null data or a non-zero code, nothing is
     * shown.
     */
    private void playVideoForCoin(int packetId) {
        TTRewardVideoAdManager.getInstance().playADVideo(getContext(), 7, adPosition, new TTVideoAdListener() {
            @Override
            public void onVideoAdShow() {
                doubleShowTime = System.currentTimeMillis();
            }

            @Override
            public void onVideoAdClick() {

            }

            @Override
            public void onVideoComplete() {
                doubleCompleteTime = System.currentTimeMillis();
            }

            @Override
            public void onAction(Object... args) {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

            }

            @Override
            public void onVideoAdClose() {
                GetUUidModel getUUidModel = new GetUUidModel(getContext(), TASK_TYPE_ID);
                getUUidModel.getUUid(new DataSource.OnLoadDataResultCallback() {
                    @Override
                    public void onLoadSuccess(Object response, boolean dataFromCache) {
                        BaseResponse2<ApplyAddCoinBean> httpResult = (BaseResponse2<ApplyAddCoinBean>) response;
                        ApplyAddCoinBean applyAddCoinBean = httpResult.data;
                        if (applyAddCoinBean != null) {
                            if (applyAddCoinBean.code == 0) {
                                TypeEarnAddModel typeEarnAddModel = new TypeEarnAddModel(getContext(), applyAddCoinBean.uuid, TASK_TYPE_ID);
                                typeEarnAddModel.addCoin(new DataSource.OnLoadDataResultCallback() {
                                    @Override
                                    public void onLoadSuccess(Object response, boolean dataFromCache) {
                                        BaseResponse2<AddCoinBean> httpAddCoinResult = (BaseResponse2<AddCoinBean>) response;
                                        try {
                                            AddCoinBean addCoinBean = httpAddCoinResult.data;
                                            if (addCoinBean != null) {
                                                if (addCoinBean.code == 0) {
                                                    // The coin and total_coin fields come as strings. A
                                                    // non-numeric value throws here and is handled by
                                                    // the catch below, which shows an error with the
                                                    // response code.
                                                    int coin = Integer.parseInt(addCoinBean.coin);
                                                    int total_coin = Integer.parseInt(addCoinBean.total_coin);
                                                    AppPreferences.getInstance().setSignCoinValue(7, coin);
                                                    // A total of zero or less is not written, so the
                                                    // stored daily count is not overwritten with zero.
                                                    if (total_coin > 0) {
                                                        AppPreferences.getInstance().setEarnBarCount(5, total_coin);
                                                    }
                                                    showPacketDialog(packetId);
                                                } else {
                                                    showError(httpAddCoinResult.code);
                                                }
                                            } else {
                                                showError(httpAddCoinResult.code);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showError(httpAddCoinResult.code);
                                        }
                                    }

                                    @Override
                                    public void onLoadError(int errorCode) {
                                        showError(errorCode);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onLoadError(int errorCode) {
                        try {
                            showError(errorCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // Turns an empty or null message into "", so a code of 40 with no message is
                // reported as "40".
                message = TextUtils.isEmpty(message) ? "" : message;
                new encouge_video().action(6).source((byte) 7).error(code + message).syncReport();
            }
        });
    }

    private void showPacketDialog(int packetId) {
        if (redPacketResult != null) {
            redPacketResult.getReward();
        }
        // Hands the double video's timing and the packet id to the manager before the result
        // dialog. This dialog reports show code 4.
        KeyboardTapEarnManage keyboardTapEarnManage = KeyboardTapEarnManage.getInstance();
        keyboardTapEarnManage.setStartTime(doubleShowTime);
        keyboardTapEarnManage.setEndTime(doubleCompleteTime);
        keyboardTapEarnManage.setPacketId(packetId);
        keyboardTapEarnManage.showDoubleEarnDialog(getContext(), rewardSourceId, adPosition, false, new CoinDialogListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onClickCloseBtn() {
                new goldcoin_double().source((byte) 5).show((byte) 4).click((byte) 4).syncReport();
            }

            @Override
            public void onClickMoreTaskBtn() {
                new goldcoin_double().source((byte) 5).show((byte) 4).click((byte) 2).syncReport();
                openMainTab();
            }

            @Override
            public void onClickDoubleBtn(int i, String s) {
                new goldcoin_double().source((byte) 5).show((byte) 4).click((byte) 1).syncReport();
            }
        });
    }

    /**
     * Works only when the host is a MainActivity. Otherwise nothing happens.
     */
    public void openMainTab() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.refreshTaskPage();
        }
    }

    /**
     * Plays slot 2, which onCreate preloads. Show and complete times go into the shared reward
     * fields, and closing the video opens the coin dialog.
     */
    private void playRewardVideo() {
        TTRewardVideoAdManager.getInstance().playADVideo(getActivity(), 2, getAdPosition(), new TTVideoAdListener() {
            @Override
            public void onVideoAdShow() {
                rewardShowTime = System.currentTimeMillis();
            }

            @Override
            public void onVideoAdClick() {

            }

            @Override
            public void onVideoComplete() {
                rewardCompleteTime = System.currentTimeMillis();
            }

            @Override
            public void onAction(Object... args) {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

            }

            @Override
            public void onVideoAdClose() {
                onRewardVideoClosed();
            }

            @Override
            public void onError(int code, String message) {
                message = TextUtils.isEmpty(message) ? "" : message;
                new encouge_video().action(6).source((byte) 2).error(code + message).syncReport();
            }
        });
    }

    /**
     * 视频播放关闭后弹出金币弹窗
     */
    private void onRewardVideoClosed() {
        // Uses the stored context, so it returns when there is none. Dismissing the dialog posts
        // timerRunnable with no delay, which starts the task "14" countdown. Close reports the
        // task duration, and double plays the second video.
        if (context == null) {
            return;
        }
        KeyboardTapEarnManage keyboardTapEarnManage = KeyboardTapEarnManage.getInstance();
        keyboardTapEarnManage.setStartTime(rewardShowTime);
        keyboardTapEarnManage.setEndTime(rewardCompleteTime);
        keyboardTapEarnManage.showDoubleEarnDialog(context, 2, getAdPosition(), true, new CoinDialogListener() {
            @Override
            public void onDismiss() {
                StartupHelper.postDelayed(0, timerRunnable, 0L);
            }

            @Override
            public void onClickCloseBtn() {
                new goldcoin_double().source((byte) 2).show((byte) 3).click((byte) 4).syncReport();
                taskEndTime = System.currentTimeMillis();
                long time = taskEndTime - taskStartTime;
                StatsReporter.getInstance().reportTaskDuration(String.valueOf(time));
            }

            @Override
            public void onClickMoreTaskBtn() {
                new goldcoin_double().source((byte) 2).show((byte) 3).click((byte) 2).syncReport();
                StatsReporter.getInstance().reportByteByteInt((byte) 1, (byte) 2, (byte) 3);
            }

            @Override
            public void onClickDoubleBtn(int packetId, String uuid) {
                playDoubleCoinVideo(packetId, uuid);
                new goldcoin_double().source((byte) 2).show((byte) 3).click((byte) 1).syncReport();
            }
        });
    }

    /**
     * Plays slot 4 and overwrites the same reward time fields as the first video, so the follow-up
     * dialog sees only this video's window. An error from the double-coin request shows nothing.
     */
    private void playDoubleCoinVideo(int packetId, String uuid) {
        TTRewardVideoAdManager.getInstance().playADVideo(getActivity(), 4, getAdPosition(), new TTVideoAdListener() {
            @Override
            public void onVideoAdShow() {
                rewardShowTime = System.currentTimeMillis();
            }

            @Override
            public void onVideoAdClick() {

            }

            @Override
            public void onVideoComplete() {
                rewardCompleteTime = System.currentTimeMillis();
            }

            @Override
            public void onAction(Object... args) {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

            }

            @Override
            public void onVideoAdClose() {
                TypeEarnDoubleCoinModel todayEarnDoubleCoinModel = new TypeEarnDoubleCoinModel(getContext(), uuid);
                todayEarnDoubleCoinModel.doubleCoin(new DataSource.OnLoadDataResultCallback() {
                    @Override
                    public void onLoadSuccess(Object response, boolean dataFromCache) {
                        BaseResponse2<DoubleCoinBean> httpDoubleCoinResult = (BaseResponse2<DoubleCoinBean>) response;
                        // Example: a stored count of 120 plus a coin string of "30" stores 150,
                        // and 30 is also written to slot 101.
                        int todayEarnCoins = AppPreferences.getInstance().getEarnBarCount(5);
                        if (httpDoubleCoinResult != null && httpDoubleCoinResult.data != null) {
                            if (!TextUtils.isEmpty(httpDoubleCoinResult.data.coin)) {
                                int coin = Integer.parseInt(httpDoubleCoinResult.data.coin);
                                todayEarnCoins = todayEarnCoins + coin;
                                AppPreferences.getInstance().setEarnBarCount(5, todayEarnCoins);
                                AppPreferences.getInstance().setSignCoinValue(101, Integer.parseInt(httpDoubleCoinResult.data.coin));
                            }
                        }
                        // Shown even when the response has no coin value. In that case the stored
                        // counts are left unchanged.
                        showFollowUpDialog(packetId);
                    }

                    @Override
                    public void onLoadError(int errorCode) {

                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                message = TextUtils.isEmpty(message) ? "" : message;
                new encouge_video().action(6).source((byte) 4).error(code + message).syncReport();
            }
        });
    }

    /**
     * Shows the last dialog with source 8. Its dismissal, not a button, ends the task "14"
     * duration that started at the click.
     */
    private void showFollowUpDialog(int packetId) {
        KeyboardTapEarnManage manage = KeyboardTapEarnManage.getInstance();
        manage.setStartTime(rewardShowTime);
        manage.setEndTime(rewardCompleteTime);
        manage.setPacketId(packetId);
        manage.showDoubleEarnDialog(context, 8, getAdPosition(), false, new CoinDialogListener() {
            @Override
            public void onDismiss() {
                taskEndTime = System.currentTimeMillis();
                long time = taskEndTime - taskStartTime;
                StatsReporter.getInstance().reportTaskDuration(String.valueOf(time));
            }

            @Override
            public void onClickCloseBtn() {
                new goldcoin_double().source((byte) 2).show((byte) 4).click((byte) 4).syncReport();
            }

            @Override
            public void onClickMoreTaskBtn() {
                new goldcoin_double().source((byte) 2).show((byte) 4).click((byte) 2).syncReport();
            }

            @Override
            public void onClickDoubleBtn(int i, String s) {
                new goldcoin_double().source((byte) 2).show((byte) 4).click((byte) 1).syncReport();
            }
        });
    }

    /**
     * Builds the timer only when none exists, using countdownMillis and a 1,000 ms tick, so
     * changes to countdownMillis take effect only after onFinish or onDestroy has cleared it. Each
     * tick updates elapsedSeconds, writes it into the task "14" row and redraws the list.
     */
    public CountDownTimer getCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(countdownMillis, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction: 14,300 ms gives 14, so elapsedSeconds
                    // becomes 13.
                    int millis = (int) (millisUntilFinished / 1000);
                    RewardLog.e("", "🍎 NCC onTick = " + String.valueOf(millis));
                    elapsedSeconds = millis - 1;
                    syncTimerRow();
                    taskAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    // Clearing the field means the next start builds a new timer, and a later
                    // onDestroy saves -1 instead of a remaining time.
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            };
        }
        return countDownTimer;
    }


    /**
     * Unlike applyTimeTotal, this does not stop at the first match: every row with id "14" gets
     * the value. Nothing happens before the adapter exists or when it has no list.
     */
    public void syncTimerRow() {
        if (taskAdapter == null) {
            return;
        }
        TaskList taskList = taskAdapter.getDataSource();
        if (taskList != null && taskList.getItems() != null) {
            for (TaskItem taskItem : taskList.getItems()) {
                if (taskItem == null) {
                    continue;
                }
                if ("14".equalsIgnoreCase(taskItem.getId())) {
                    taskItem.setNextDoInterval(elapsedSeconds);
                }
            }
        }
    }

    /**
     * For each row with id 58, sets type to the red-packet count and state to the chapters still
     * needed, for example rule 10 minus 3 chapters read gives 7. Every row id must parse as an
     * int.
     */
    public void updateNovelTask(NovelInfo novelInfo) {
        TaskList taskList = taskAdapter.getDataSource();
        if (taskList != null && taskList.getItems() != null) {
            for (TaskItem taskItem : taskList.getItems()) {
                if (taskItem == null) {
                    continue;
                }
                if (58 == Integer.parseInt(taskItem.getId())) {
                    taskItem.setType(novelInfo.getRed_packet_count());
                    taskItem.setState(novelInfo.getNovel_rule() - novelInfo.getChapter_count());
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reloads all three sections without the progress dialog.
     */
    @Override
    public void requestTaskList() {
        reloadData(false);
    }

    /**
     * An empty secret keeps 0. A secret that fails to parse also leaves 0, and the next call tries
     * again.
     */
    private int getAdPosition() {
        if (adPosition == 0) {
            String channelId = UserSession.getInstance().getSessionSecret();
            if (TextUtils.isEmpty(channelId)) {
                adPosition = 0;
            } else {
                try {
                    adPosition = Integer.valueOf(channelId).intValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return adPosition;
    }

    /**
     * Both paths set the flag before posting. The error path posts the shared failure code but
     * leaves taskListFailed alone, so a sign-in failure alone never brings up the retry view.
     */
    private class SignInCallback
            implements BaseTaskRequest.ResultCallback<SignInCalendar> {
        @Override
        public void onSuccess(SignInCalendar data) {
            signInPending = true;
            Message message = Message.obtain();
            message.what = MSG_SIGN_IN;
            message.obj = data;

            handler.sendMessage(message);
        }

        @Override
        public void onError(int code, String message) {
            signInPending = true;
            handler.sendEmptyMessage(MSG_LIST_FAILED);
        }
    }

    /**
     * 获取 HTTP 数据回调
     */
    private class TaskListCallback
            implements AuthenticatedRequest.ResultCallback<List<TaskItem>> {
        /**
         * The flag is set even for null data, but then no message is posted, so the completion
         * check only sees it when a later message from the other requests is handled.
         */
        @Override
        public void onSuccess(List<TaskItem> data, Object... others) {
            taskListPending = true;
            if (data == null) {
                return;
            }

            StatsReporter.getInstance().reportByteByteInt((byte) 3, (byte) 2, (byte) 0);
            TaskList taskList = TaskList.of(data);

            Message message = Message.obtain();
            message.what = MSG_TASK_LIST;
            message.obj = taskList;
            handler.sendMessage(message);
        }

        @Override
        public void onError(int code) {
            // Marked with its flag, so the completion check sees both whichever message it runs on.
            taskListFailed = true;
            taskListPending = true;
            handler.sendEmptyMessage(MSG_LIST_FAILED);
            // Reports byte 4 on failure; the success path reports 3.
            StatsReporter.getInstance().reportByteByteInt((byte) 4, (byte) 2, (byte) 0);
        }
    }

    /**
     * 领取金币结果回调
     */
    private class ClaimCallback
            implements BaseTaskRequest.ResultCallback<RewardInfo> {
        /**
         * Null data posts nothing, so no toast appears for that claim.
         */
        @Override
        public void onSuccess(RewardInfo data) {
            if (data == null) {
                return;
            }

            Message message = Message.obtain();
            message.what = MSG_CLAIM_OK;
            // The reward is boxed here, and the MSG_CLAIM_OK case unboxes it with an Integer cast.
            message.obj = data.getReward();
            handler.sendMessage(message);
        }

        @Override
        public void onError(int code, String message) {
            handler.sendEmptyMessage(MSG_CLAIM_FAILED);
        }
    }

    /**
     * 阅读任务状态回调
     */
    private class TaskStatusCallback implements BaseTaskRequest.ResultCallback<TaskContent> {
        /**
         * Labels matched against the button text. The same three strings drive the byte codes in
         * reportTaskStatus.
         */
        final static String STATUS_CLAIMED = "已领取";
        final static String STATUS_TO_READ = "去阅读";
        final static String STATUS_UNCLAIMED = "未领取";

        /**
         * The last content received, possibly null. Click reports use its task id and are skipped
         * while it is null.
         */
        private TaskContent latestTask;

        @Override
        public void onSuccess(TaskContent taskContent) {
            taskDetailPending = true;
            this.latestTask = taskContent;
            Message message = Message.obtain();
            message.what = MSG_TASK_DETAIL;
            message.obj = taskContent;
            handler.sendMessage(message);
        }

        @Override
        public void onError(int code, String msg) {
            taskDetailPending = true;
            handler.sendEmptyMessage(MSG_TASK_DETAIL_FAILED);
        }

        /**
         * The to-read label opens the news tab and reports 2. The unclaimed label sends a
         * red-packet request whose answer reaches the handler through ClaimCallback, and reports
         * 4. Any other label, including claimed, does nothing.
         */
        void handleTaskClick(TaskItem item) {
            String buttonLabel = item.getButtonTitle();
            // 打开主页
            if (STATUS_TO_READ.equals(buttonLabel)) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.showNewsTab();
                }

                if (latestTask != null) {
                    StatsReporter.getInstance().reportNewsTaskStatus((byte) 2, latestTask.getTaskId());
                }
            }
            // 领取金币
            else if (STATUS_UNCLAIMED.equals(buttonLabel)) {
                if (claimCallback == null) {
                    claimCallback = new ClaimCallback();
                }

                RedPacketCreateRequest request = new RedPacketCreateRequest();
                request.setListener(claimCallback);
                // 7 is passed to createRedPacket as it stands.
                request.createRedPacket(context, 7);

                if (latestTask != null) {
                    StatsReporter.getInstance().reportNewsTaskStatus((byte) 4, latestTask.getTaskId());
                }
            }
        }
    }
}
