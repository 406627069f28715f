/*
 * Runs the leave-time reward as a chain of asynchronous calls, each started from the previous
 * one's callback. onStartCommand loads the server state once per process. A waiting state starts a
 * countdown whose finish reloads the state, and the other states show a ready or finished
 * notification. claimReward acts on the state saved in PreferenceStore: it opens a packet, then
 * dialogs can lead to a reward video, a UUID request, a coin-add request and a final dialog. Error
 * dialogs need the MainActivity given to the second constructor, and video timestamps pass from
 * the ad callbacks to that final dialog.
 */
package com.cmcm.news_cn.timereward;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.cmnews.commonlibrary.internal.log.DebugLogHolder;
import com.cmcm.cmnews.commonlibrary.internal.report.LeaveRewardReport;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.RewardInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.RedPacketCreateRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.DataBean;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.LeaveRewardBean;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.RedPacketResult;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.DurationAddRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.RedPacketBoomRequest;
import com.cmcm.cmnews.commonlibrary.internal.util.CountdownTimer;
import com.cmcm.news_cn.MainActivity;
import com.cmcm.news_cn.common.notification.NotificationHelper;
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
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

/**
 * Drives the leave-time red packet: loads server state, shows a notification with countdown
 * progress, and on claim creates a packet and offers a double-coin flow through a reward video.
 * State lives in PreferenceStore, so the system-started instance and one built with MainActivity see
 * the same value.
 */
public class LeaveTimeRewardService extends Service {
    /**
     * These values match the red_packet_state field returned by DurationAddRequest. Any other
     * value is stored but shows no notification and makes claimReward do nothing.
     */
    private static final int STATE_WAITING = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_DONE = 2;
    private static final int NO_DIALOG_TYPE = -1;
    /**
     * Created lazily and reused, so each new countdown restarts the same timer object.
     */
    private CountdownTimer countDownTimer;
    private Context serviceContext;
    /**
     * Static, so it outlives a single instance within the process, and a later onStartCommand does
     * not load again. It is set right after the request is sent rather than on success, so a
     * failed load is not retried from here.
     */
    private static boolean rewardStarted;
    /**
     * Written by the ad show and complete callbacks and read by showPacketDoubleDialog. Both stay
     * 0 if the ad never reported those events on this instance.
     */
    private long videoShowTime = 0L;
    private long videoCompleteTime = 0L;
    /**
     * Set only by the second constructor. The system-created instance leaves it null, so that
     * instance drops its error dialogs.
     */
    private MainActivity mainActivity;
    /**
     * Passed to both GetUUidModel and TypeEarnAddModel, so the UUID request and the coin add use
     * one source id.
     */
    private static final int SOURCE_ID = 46;

    public LeaveTimeRewardService() {}

    /**
     * Building this instance resets the shared saved state to STATE_WAITING, which the
     * system-started instance also reads, until the next server load overwrites it.
     */
    public LeaveTimeRewardService(MainActivity activity) {
        mainActivity = activity;
        setRewardState(STATE_WAITING);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLogHolder.debug("LeaveTimeRewardService", "onStartCommand()");
        // START_STICKY asks the system to recreate the service after it is killed. The static
        // guard then decides whether the recreated instance loads again.
        serviceContext = this;
        if (!rewardStarted) {
            loadLeaveReward(serviceContext);
            rewardStarted = true;
        }
        return START_STICKY;
    }

    private void loadLeaveReward(final Context context) {
        if (context == null) {
            return;
        }

        new DurationAddRequest().request(context, new BaseTaskRequest.ResultCallback<LeaveRewardBean>() {
            @Override
            public void onSuccess(LeaveRewardBean result) {
                DataBean data = result.getData();
                if (data == null) {
                    return;
                }
                int state = data.getRed_packet_state();
                // The server state is saved before branching, so a later claimReward acts on the
                // latest value even when no notification branch matches.
                setRewardState(state);
                if (state == STATE_READY) {
                    // 准备就绪
                    StatsReporter.getInstance().reportIntPairC(2, 1);// 展示
                    NotificationHelper.showRewardNotification(context, AppConfig.getInstance().getReadyTitle(), AppConfig.getInstance().getReadyContent(), 100, false);
                    } else if (state == STATE_WAITING) {
                    // 等待中
                    StatsReporter.getInstance().reportIntPairC(1, 1);// 展示
                    int seconds = data.getRemaining_time();
                    // The remaining seconds from the server become the countdown length, and
                    // onTick then turns them into notification progress.
                    startCountdown(context, seconds);
                    } else if (state == STATE_DONE){
                    // 所有奖励均已领取
                    StatsReporter.getInstance().reportIntPairC(3, 1);// 展示
                    NotificationHelper.showRewardNotification(context, AppConfig.getInstance().getFinishedTitle(), AppConfig.getInstance().getFinishedContent(), 100, true);
                    }
                }

            @Override
            public void onError(int errorCode, String msg) {
                DebugLogHolder.error("Mira", "code = " + errorCode + " | msg = " + msg);
            }
        });
    }

    /**
     * 开始倒计时
     * @param duration 倒计多长时间
     */
    private void startCountdown(final Context context, final int duration) {
        if (countDownTimer == null) {
            countDownTimer = new CountdownTimer();
        }
        countDownTimer.start(1000L, duration, new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(long next) {
                // Progress is the elapsed share in percent. For example, duration 600 and next 450
                // give (150 / 600) * 100 = 25. With duration 0 and next 0, the double division
                // gives NaN, which casts to 0.
                int offset = (int) (((double) (duration - next) / duration) * 100);
                NotificationHelper.showRewardNotification(context, AppConfig.getInstance().getCountdownTitle(), AppConfig.getInstance().getCountdownContent(), offset, false);
            }

            @Override
            public void onFinish() {
                // The ready notification is shown at once, without waiting for the reload. When
                // the server answers, loadLeaveReward replaces it according to the returned state.
                loadLeaveReward(context);
                NotificationHelper.showRewardNotification(context, AppConfig.getInstance().getReadyTitle(), AppConfig.getInstance().getReadyContent(), 100, false);
            }
        });
    }

    /**
     * 点击进行的点击领取动作，这里分为领取红包与查看视频激励
     * @param context 上下文
     */
    public void claimReward(Context context) {
        // Only READY and DONE act; while waiting, a click does nothing.
        int state = getRewardState();
        if (state == STATE_READY) {
            // 准备就绪
            createRedPacket(context);
            StatsReporter.getInstance().reportIntPairC(2, 2); // 点击
        } else if (state == STATE_DONE) {
            // 所有奖励均已领取
            StatsReporter.getInstance().reportIntPairC(3, 2); // 点击
            KeyboardTapEarnManage.getInstance().setDialogType(NO_DIALOG_TYPE);
            // In the finished state no packet is created, and the double-earn prompt opens
            // directly with 0 as its report value.
            showDoubleEarnPrompt(context, 0);
        }
    }

    /**
     * 创建红包
     * @param context 上下文
     */
    public void createRedPacket(final Context context) {
        // Opening takes two requests: RedPacketCreateRequest first, and RedPacketBoomRequest only
        // on its success. Both are made with 10.
        RedPacketCreateRequest task = new RedPacketCreateRequest();
        task.setListener(new BaseTaskRequest.ResultCallback<RewardInfo>() {
            @Override
            public void onSuccess(RewardInfo s) {
                RedPacketBoomRequest cTask = new RedPacketBoomRequest();
                cTask.setCallback(new BaseTaskRequest.ResultCallback<RedPacketResult>() {
                    @Override
                    public void onSuccess(RedPacketResult r) {
                        if (r == null) {
                            return;
                        }
                        int packetId = r.getRpId();
                        int coinNum = r.getReward();
                        // Packet id goes to key 6 and coin count to key 5; addCoinsFromAd later
                        // keeps a total under the earn-bar key 5, as the news tab does.
                        AppPreferences.getInstance().setSignCoin(6, packetId);
                        AppPreferences.getInstance().setSignCoin(5, coinNum);
                        // After opening, the notification returns to a zero-progress countdown and
                        // the state is reset to waiting. A reload then fetches the next remaining
                        // time and starts a new countdown. The packet id also serves as the
                        // prompt's report value.
                        showDoubleEarnPrompt(context, packetId);
                        NotificationHelper.showRewardNotification(context, AppConfig.getInstance().getCountdownTitle(), AppConfig.getInstance().getCountdownContent(), 0, false);
                        NotificationHelper.refresh();
                        setRewardState(0);
                        loadLeaveReward(context);
                        reportRewardResult(packetId);
                        }

                    @Override
                    public void onError(int i, String s) {
                        // A failed open sends the same failure report triple as a failed create.
                        showErrorDialog2(i);
                        StatsReporter.getInstance().reportIntTriple(3, 1, 0);
                        }
                });
                cTask.request(context, 10);
            }

            @Override
            public void onError(int i, String s) {
                StatsReporter.getInstance().reportIntTriple(3, 1, 0);
                DebugLogHolder.error("lw", " red package create fail code = " + i + "msg = " + s);
                // Error 200023 is handled like the finished state. The state becomes STATE_DONE
                // and the double-earn prompt opens with report value 0 instead of an error dialog.
                if (i == 200023) {
                    setRewardState(STATE_DONE);
                    KeyboardTapEarnManage.getInstance().setDialogType(NO_DIALOG_TYPE);
                    showDoubleEarnPrompt(context, 0);
                    } else {
                    showErrorDialog2(i);
                    }
                }
        });
        task.createRedPacket(context, 10);
    }

    /**
     * 创建红包后显示是否要双倍领取的弹窗
     * @param context 上下文
     * @param reward  其他埋点属性
     */
    private void showDoubleEarnPrompt(final Context context, final int reward) {
        // reward is used only in report calls, here and onward through playRewardVideo to
        // showPacketDoubleDialog. It is the packet id after an opening and 0 in the finished path.
        KeyboardTapEarnManage.getInstance().showDoubleEarnDialog(context,
                10,
                getSavedRewardId(),
                true, new CoinDialogListener() {
                    @Override
                    public void onClickCloseBtn() {
                        // 点击关闭弹窗
                        new goldcoin_double().source((byte) 4).show((byte) 3).click((byte) 4).syncReport();
                    }

                    @Override
                    public void onClickMoreTaskBtn() {
                        // 点击赚更多
                        StatsReporter.getInstance().reportIntTriple(1, 2, reward);
                        new goldcoin_double().source((byte) 4).show((byte) 3).click((byte) 2).syncReport();

                        // 跳转到福利中心
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).refreshTaskPage();
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickDoubleBtn(int coinNum, String watchType) {
                        // 点击去双倍提现
                        StatsReporter.getInstance().reportIntTriple(1, 3, reward);
                        // The dialog's coinNum goes to playRewardVideo as its packetId argument.
                        // From there it passes through addCoinsFromAd and reaches setPacketId in
                        // showPacketDoubleDialog.
                        playRewardVideo(context, coinNum, reward);
                        new goldcoin_double().source((byte) 4).show((byte) 3).click((byte) 1).syncReport();
                    }
                });
    }

    /**
     * 播放广告
     * @param context 上下文
     */
    private void playRewardVideo(Context context,final int packetId,final int reward) {
        if (context == null) {
            return;
        }

        // 播放广告
        TTRewardVideoAdManager.getInstance().playADVideo(
                context,
                6,
                getSavedRewardId(),
                new TTVideoAdListener() {
                @Override
                public void onRewardVerify(boolean b, int i, String s) {

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // A null message would print as "null" in the concatenation, so it is replaced
                    // with "". For example, code 5 with no message reports "5".
                    errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                    new encouge_video()
                            .action(6)
                            .source((byte) 6)
                            .error(errorCode + errorMsg)
                            .syncReport();
                }

                @Override
                public void onVideoAdClose() {
                    // 获取UUID
                    GetUUidModel getUUidModel = new GetUUidModel(context, SOURCE_ID);
                    getUUidModel.getUUid(new DataSource.OnLoadDataResultCallback() {
                        @Override
                        public void onLoadSuccess(Object data, boolean isFromCache) {
                            // Assumes the payload is BaseResponse2<ApplyAddCoinBean>; any other type
                            // throws ClassCastException.
                            onResult((BaseResponse2<ApplyAddCoinBean>) data, isFromCache);
                        }

                        public void onResult(BaseResponse2<ApplyAddCoinBean> response, boolean isFromCache) {
                            ApplyAddCoinBean v = response.data;
                            // A missing body or a non-zero code ends the flow without an error
                            // dialog, unlike onLoadError below.
                            if(v == null ||v.code != 0)
                                return ;
                            addCoinsFromAd(context, packetId, reward, v);
                        }

                        @Override
                        public void onLoadError(int code) {
                            showErrorDialog2(code);
                        }
                    });
                }

                @Override
                public void onVideoAdShow() {
                    // 开启一个计时器，以获取播放的时长
                    videoShowTime = System.currentTimeMillis();
                }

                @Override
                public void onVideoComplete() {
                    // 结束计时器
                    videoCompleteTime = System.currentTimeMillis();
                }

                @Override
                public void onVideoAdClick() {

                }

                @Override
                public void onAction(Object... args) {

                }
            });

    }


    private void addCoinsFromAd(final Context context, final int packetId, final int reward, ApplyAddCoinBean addCoinBean) {
        if (context == null || addCoinBean == null) {
            return;
        }
        new TypeEarnAddModel(context, addCoinBean.uuid, SOURCE_ID).addCoin(new DataSource.OnLoadDataResultCallback() {
            @Override
            public void onLoadSuccess(Object data, boolean isFromCache) {
                onResult((BaseResponse2<AddCoinBean>) data, isFromCache);
            }

            public void onResult(BaseResponse2<AddCoinBean> response, boolean isFromCache) {
                try {
                    // The generic cast above checks only BaseResponse2, so a payload of another
                    // type fails here, inside the try, and leads to the error dialog.
                    AddCoinBean v = response.data;
                    if(v == null ||v.code != 0){
                        // The error dialog gets the response's code, not the body's code.
                        showErrorDialog2(response.code);
                    } else {
                        // coin and total_coin arrive as strings, and a non-numeric one throws
                        // NumberFormatException, which the catch turns into an error dialog. For
                        // example, coin "20" and total_coin "1500" store 20 under sign-coin key 7
                        // and 1500 under earn-bar key 5. A total of 0 or less leaves the earn bar
                        // unchanged.
                        int num = Integer.parseInt(v.coin);
                        int totalNum = Integer.parseInt(v.total_coin);
                        AppPreferences.getInstance().setSignCoinValue(7, num);
                        if (totalNum > 0) {
                            AppPreferences.getInstance().setEarnBarCount(5, totalNum);
                        }
                        showPacketDoubleDialog(context, packetId, reward);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog2(response.code);
                }
            }

            @Override
            public void onLoadError(int code) {
                showErrorDialog2(code);
            }
        });
    }

    /**
     * 播放完广告后显示是否要双倍拆红包的弹窗
     * @param context 上下文
     * @param reward  其他埋点属性
     */
    private void showPacketDoubleDialog(final Context context, final int packetId, final int reward) {
        if (context == null) {
            return;
        }

        StatsReporter.getInstance().reportIntTriple(2, 1, reward);
        // The timestamps and packet id are handed to KeyboardTapEarnManage before the dialog
        // opens. If no video events fired on this instance, both times are 0.
        KeyboardTapEarnManage.getInstance().setStartTime(videoShowTime);
        KeyboardTapEarnManage.getInstance().setEndTime(videoCompleteTime);
        KeyboardTapEarnManage.getInstance().setPacketId(packetId);

        KeyboardTapEarnManage.getInstance().showDoubleEarnDialog(
                context,
                10,
                getSavedRewardId(),
                false, new CoinDialogListener() {

                    @Override
                    public void onClickCloseBtn() {
                        // 点击关闭弹窗
                        new goldcoin_double().source((byte) 4).show((byte) 4).click((byte) 4).syncReport();
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickMoreTaskBtn() {
                        // 点击赚更多
                        StatsReporter.getInstance().reportIntTriple(2, 2, reward);
                        new goldcoin_double().source((byte) 4).show((byte) 4).click((byte) 2).syncReport();
                        // 跳转到福利中心
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).refreshTaskPage();
                        }
                    }

                    // In this second dialog the double button only sends reports and makes no
                    // further request.
                    @Override
                    public void onClickDoubleBtn(int coin, String type) {
                        // 点击去双倍提现
                        StatsReporter.getInstance().reportIntTriple(2, 3, reward);
                        new goldcoin_double().source((byte) 4).show((byte) 4).click((byte) 1).syncReport();
                    }
                });
    }

    /**
     * Null, empty or non-numeric id gives 0.
     */
    public int getSavedRewardId() {
        // Parses the session secret as an int. A value outside int range, such as "3000000000",
        // also throws NumberFormatException and gives 0.
        String rewardId = UserSession.getInstance().getSessionSecret();
        if (TextUtils.isEmpty(rewardId)) {
            return 0;
        }

        try {
            return Integer.valueOf(rewardId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void showErrorDialog2(final int errorId) {
        if (mainActivity == null) { return;}

        // runOnUiThread runs the dialog at once when already on the UI thread and posts it
        // otherwise, so request callbacks can call this from any thread.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeyboardTapEarnManage.getInstance().showErrorDialog(
                        mainActivity,
                        errorId,false,10);
            }
        });
    }

    /**
     * 红包领取后上报
     * @param packetId 红包ID
     */
    private void reportRewardResult(int packetId) {
        StatsReporter.getInstance().reportIntTriple(1, 1, packetId);
        // Reports 11 when the configured leave reward type is 0, and 12 for any other type.
        if (AppConfig.getInstance().getLeaveRewardType() == 0) {
            LeaveRewardReport.report(11, 2);
        } else {
            LeaveRewardReport.report(12, 2);
        }
    }

    /**
     * State is never kept on the instance, only in PreferenceStore.
     */
    private void setRewardState(int state) {
        PreferenceStore.setLeaveRewardState(state);
    }

    private int getRewardState() {
        return PreferenceStore.getLeaveRewardState();
    }
}
