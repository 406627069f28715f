/*
 * Draws the daily sign-in card, with title, continuity subtitle, sign-in button and a seven-column
 * grid of calendar days, and runs the sign-in and reward-doubling flow behind the button. bind
 * fills the views from a SignInCalendar. A click sends SignInAddTask, whose success is posted
 * through a main-looper WeakHandler to onMessage. onMessage updates the held calendar in place and
 * re-binds, stores the coins in AppPreferences, then opens a doubling dialog. Its double button
 * plays a reward video; closing the video requests a uuid, then an add-coin call, and on success a
 * second dialog opens with the times recorded while the video played.
 */
package com.cmcm.news_cn.task;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.gags.common.WeakHandler;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.SignInAddTask;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.CalendarDay;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.SignInCalendar;
import com.cmcm.news_cn.R;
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
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到CELL
 */
public class SignInItemLayout extends RelativeLayout implements View.OnClickListener, WeakHandler.MessageListener {

    /**
     * Passed to both GetUUidModel and TypeEarnAddModel, so the uuid request and the add-coin
     * request use the same source id.
     */
    private static final int SIGN_IN_SOURCE_ID = 43;
    /**
     * The only message code posted to handler; onMessage ignores any other value.
     */
    private static final int MSG_SIGN_IN = 1;

    private TextView titleView;
    private TextView subtitleView;
    private TextView signInButton;

    private RecyclerView dataList;
    private SignInAdapter rewardAdapter;

    /**
     * Last bound calendar; markSignedIn edits this same object and re-binds it, and onClick reads
     * it for reporting, so bind must run before the button can be clicked.
     */
    private SignInCalendar taskBean;
    private int exchangeRate = 0;
    /**
     * startTime and endTime are set by the video callbacks and read only when the second dialog
     * opens; a video that never completes leaves endTime at its value from an earlier play, or 0.
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * Delivers MSG_SIGN_IN to onMessage on the main looper, so the view updates after sign-in run
     * on the UI thread.
     */
    private WeakHandler<SignInItemLayout> handler = new WeakHandler<>(Looper.getMainLooper(), this, this);
    /**
     * Set only from a positive total_coin in the add-coin reply, then written to earn bar count 5.
     */
    private int totalCoin = 0;

    public SignInItemLayout(Context context) {
        this(context, null);
    }

    public SignInItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SignInItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The rate is cached only once it is nonzero. An empty session value leaves 0, so the value is
     * read again on the next call. A non-numeric value leaves 0 as well.
     */
    private int getExchangeRate() {
        if (exchangeRate == 0) {
            String rate = UserSession.getInstance().getSessionSecret();
            if (TextUtils.isEmpty(rate)) {
                exchangeRate = 0;
            } else {
                try {
                    exchangeRate = Integer.valueOf(rate);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return exchangeRate;
    }

    public void bind(Context context, SignInCalendar task) {
        // A null argument returns at once and leaves the views from the last bind.
        if (context == null || task == null) {
            return;
        }
        taskBean = task;

        subtitleView.setText(context.getString(R.string.task_tab_sign_in_item_title_sub, task.getContinuityDays()));

        if (task.isSignedInToday()) {
            // A disabled button makes onClick return early, so no second request is sent today.
            signInButton.setEnabled(false);
            signInButton.setText(context.getString(R.string.task_item_sign_in_sign_already));
            // Report codes 1 to 4 carry the continuity count cast to byte, so counts above 127
            // wrap, e.g. 130 is sent as -126.
            StatsReporter.getInstance().reportBytePairAlt((byte) 3, (byte) (task.getContinuityDays()));
            titleView.setText(Html.fromHtml(String.format(context.getString(R.string.task_tab_sign_in_tomorrow_item_title), task.getTomorrowReward())));
        } else {
            int coin = getTodayCoin(task);
            // When no day has getToday() == 1, bind returns here, before the grid and the code 1
            // report, leaving button and title as before.
            if (coin == -1) {
                return;
            }
            signInButton.setEnabled(true);
            signInButton.setText(context.getString(R.string.task_item_sign_in_sign));
            titleView.setText(Html.fromHtml(String.format(context.getString(R.string.task_tab_sign_in_item_title), coin)));
            StatsReporter.getInstance().reportBytePairAlt((byte) 4, (byte) (task.getContinuityDays()));
        }

        // The adapter is created once with the first list; later binds copy the new list into it.
        if (rewardAdapter == null) {
            rewardAdapter = new SignInAdapter(task.getCalendarDays());
            dataList.setAdapter(rewardAdapter);
        } else {
            // updateItems clears its own list and then adds from the argument; if getCalendarDays
            // returns the list the adapter was built with, as when markSignedIn re-binds the same
            // taskBean, clearing without this copy would leave nothing to add back.
            rewardAdapter.updateItems(new ArrayList<>(task.getCalendarDays()));
        }

        StatsReporter.getInstance().reportBytePairAlt((byte) 1, (byte) (task.getContinuityDays()));
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_task_sign_in, this);
        titleView = view.findViewById(R.id.tv_title);
        subtitleView = view.findViewById(R.id.tv_title_sub);
        signInButton = view.findViewById(R.id.tv_sign_in);
        signInButton.setOnClickListener(this);
        dataList = view.findViewById(R.id.view_data);
        // Seven cells per row; the days fill the grid in list order.
        dataList.setLayoutManager(new GridLayoutManager(context, 7));
    }

    /**
     * Returns the reward of the first day whose getToday() is 1, or -1 when none is.
     */
    private int getTodayCoin(SignInCalendar task) {
        int coin = -1;
        for (CalendarDay calendarDay : task.getCalendarDays()) {
            if (calendarDay.getToday() == 1) {
                coin = calendarDay.getReward();
                break;
            }
        }
        return coin;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_sign_in) {
            return;
        }

        if (!v.isEnabled()) {
            return;
        }

        // Success comes back through SignInCallback as MSG_SIGN_IN. onError does nothing, so the
        // button stays enabled.
        SignInAddTask signInAddTask = new SignInAddTask();
        signInAddTask.setListener(new SignInCallback());
        signInAddTask.addSignIn(v.getContext());

        // Reported when the request is sent, before its result is known.
        StatsReporter.getInstance().reportBytePairAlt((byte) 2, (byte) (taskBean.getContinuityDays()));
    }

    @Override
    public void onMessage(Message msg) {
        // msg.obj is the Integer passed to onSuccess. A null value fails when it is unboxed.
        if (msg.what == MSG_SIGN_IN) {
            // The card is redrawn as signed in before the coins are stored and the dialog opens.
            markSignedIn();
            saveSignInCoins((int) msg.obj);
        }
    }

    /**
     * Updates the held calendar in place: continuity goes up by one (e.g. 4 to 5), signedInToday
     * becomes true and today's day is marked clicked; bind then disables the button and shows the
     * mark in the grid.
     */
    private void markSignedIn() {
        int continuity = taskBean.getContinuityDays();
        continuity += 1;
        taskBean.setSignedInToday(true);
        taskBean.setContinuityDays(continuity);

        for (CalendarDay calendarDay : taskBean.getCalendarDays()) {
            if (calendarDay.getToday() == 1) {
                calendarDay.setTodayClicked(true);
            }
        }

        bind(getContext(), taskBean);
    }

    private void saveSignInCoins(int signInCoins) {
        AppPreferences.getInstance().setSignCoin(6, signInCoins);

        // Adds the sign-in coins to the stored count, e.g. 300 plus 50 gives 350; a later add-coin
        // reply with a positive total_coin overwrites this with the server total.
        int earnCoin = AppPreferences.getInstance().getEarnBarCount(5) + signInCoins;
        AppPreferences.getInstance().setEarnBarCount(5, earnCoin);
        // Opens the first doubling dialog, whose double button leads into playDoubleRewardVideo.
        showDoubleEarnDialog2();
    }

    /**
     * amount is the goalCoin from the first dialog; it is not sent in the requests and only
     * returns as the packet id of the second dialog.
     */
    private void playDoubleRewardVideo(final int amount) {
        TTRewardVideoAdManager.getInstance().playADVideo(getContext(), 5, getExchangeRate(), new TTVideoAdListener() {

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

            }

            @Override
            public void onError(int code, String message) {
                // A null or empty message reports the code alone; code 40 with message "timeout"
                // reports "40timeout".
                String error = TextUtils.isEmpty(message) ? "" : message;
                new encouge_video().action(6).source((byte) 5).error(code + error).syncReport();
            }

            @Override
            public void onVideoAdClose() {
                // The grant starts on close whatever onRewardVerify reported, since that callback
                // is empty: first a uuid request, then an add-coin call with that uuid.
                new GetUUidModel(getContext(), SIGN_IN_SOURCE_ID).getUUid(new DataSource.OnLoadDataResultCallback() {
                    @Override
                    public void onLoadSuccess(Object response, boolean fromCache) {
                        onApplyResult((com.telbenex.common.http.model.BaseResponse2<ApplyAddCoinBean>) response, fromCache);
                    }

                    private void onApplyResult(final com.telbenex.common.http.model.BaseResponse2<ApplyAddCoinBean> response, boolean fromCache) {
                        final ApplyAddCoinBean applyCoinBean = response.data;
                        // A missing body or nonzero code ends the flow with no dialog, while the
                        // add-coin failures below each show the error dialog.
                        if (applyCoinBean == null || applyCoinBean.code != 0) {
                            return;
                        }
                        new TypeEarnAddModel(getContext(), applyCoinBean.uuid, SIGN_IN_SOURCE_ID).addCoin(new DataSource.OnLoadDataResultCallback() {
                            @Override
                            public void onLoadSuccess(Object response, boolean fromCache) {
                                onAddCoinResult((com.telbenex.common.http.model.BaseResponse2<AddCoinBean>) response, fromCache);
                            }

                            @Override
                            public void onLoadError(int statusCode) {
                                KeyboardTapEarnManage.getInstance().showErrorDialog(getContext(), statusCode, false);
                            }

                            private void onAddCoinResult(com.telbenex.common.http.model.BaseResponse2<AddCoinBean> response, boolean fromCache) {
                                try {
                                    final AddCoinBean addCoin = response.data;
                                    if (addCoin != null) {
                                        if (addCoin.code == 0) {
                                            // coin and total_coin arrive as strings; a null or
                                            // non-numeric value throws NumberFormatException
                                            // inside the try and shows the error dialog with
                                            // response.code.
                                            int coins = Integer.parseInt(addCoin.coin);
                                            int todal_coins = Integer.parseInt(addCoin.total_coin);
                                            AppPreferences.getInstance().setSignCoinValue(7, coins);
                                            // A total of 0 or less keeps the count summed locally
                                            // in saveSignInCoins.
                                            if (todal_coins > 0) {
                                                totalCoin = todal_coins;
                                                AppPreferences.getInstance().setEarnBarCount(5, totalCoin);
                                            }
                                            // The amount chosen in the first dialog becomes the
                                            // packet id of the second.
                                            showDoubleEarnDialogWithPacket(amount);
                                        } else {
                                            KeyboardTapEarnManage.getInstance().showErrorDialog(getContext(), response.code, false);
                                        }
                                    } else {
                                        KeyboardTapEarnManage.getInstance().showErrorDialog(getContext(), response.code, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    KeyboardTapEarnManage.getInstance().showErrorDialog(getContext(), response.code, false);
                                }
                            }
                        });
                    }


                    @Override
                    public void onLoadError(int statusCode) {
                        try {
                            KeyboardTapEarnManage.getInstance().showErrorDialog(getContext(), statusCode, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        KeyboardTapEarnManage.getInstance().showErrorDialog(getContext(), statusCode, false);
                    }
                });
            }

            @Override
            public void onVideoAdShow() {
                // Wall-clock milliseconds, handed to KeyboardTapEarnManage when the second dialog
                // opens.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onVideoAdClick() {

            }

            @Override
            public void onVideoComplete() {
                endTime = System.currentTimeMillis();
            }

            @Override
            public void onAction(Object... object) {

            }
        });
    }

    private void showDoubleEarnDialog2() {

        // This dialog passes true and its double button starts the video; the one in
        // showDoubleEarnDialogWithPacket passes false and its buttons only report. Both report
        // source 3, with show 3 here and 4 there, and click 1, 2 or 4 by button.
        KeyboardTapEarnManage.getInstance().showDoubleEarnDialog(getContext(), 9, getExchangeRate(), true, new CoinDialogListener() {
            @Override
            public void onClickDoubleBtn(int goalCoin, String goalMcion) {
                playDoubleRewardVideo(goalCoin);
                new goldcoin_double().source((byte) 3).show((byte) 3).click((byte) 1).syncReport();
            }

            @Override
            public void onClickMoreTaskBtn() {
                new goldcoin_double().source((byte) 3).show((byte) 3).click((byte) 2).syncReport();
            }

            @Override
            public void onClickCloseBtn() {
                new goldcoin_double().source((byte) 3).show((byte) 3).click((byte) 4).syncReport();
            }

            @Override
            public void onDismiss() {

            }
        });

    }

    private void showDoubleEarnDialogWithPacket(int packetId) {
        // Called only after a successful add-coin reply; times and packet id are set on the
        // singleton manager before the dialog is shown.
        KeyboardTapEarnManage manager = KeyboardTapEarnManage.getInstance();
        manager.setStartTime(startTime);
        manager.setEndTime(endTime);
        manager.setPacketId(packetId);
        manager.showDoubleEarnDialog(getContext(), 9, getExchangeRate(), false, new CoinDialogListener() {
            @Override
            public void onClickDoubleBtn(int goalCoin, String goalMcion) {
                new goldcoin_double().source((byte) 3).show((byte) 4).click((byte) 1).syncReport();
            }

            @Override
            public void onClickMoreTaskBtn() {
                new goldcoin_double().source((byte) 3).show((byte) 4).click((byte) 2).syncReport();
            }

            @Override
            public void onClickCloseBtn() {
                new goldcoin_double().source((byte) 3).show((byte) 4).click((byte) 4).syncReport();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Bridges the request result to the handler; only success posts a message.
     */
    private class SignInCallback implements BaseTaskRequest.ResultCallback<Integer> {

        @Override
        public void onSuccess(Integer results) {
            // The Integer result rides in obj to onMessage, which unboxes it.
            Message msg = Message.obtain();
            msg.what = MSG_SIGN_IN;
            msg.obj = results;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {

        }

    }

    /**
     * Untyped adapter; the cast in onBindViewHolder holds because createItemViewHolder is the only
     * source of holders.
     */
    private class SignInAdapter extends RecyclerView.Adapter {

        /**
         * Holds the list object given at construction, not a copy; updateItems rewrites that same
         * object.
         */
        private List<CalendarDay> items;

        SignInAdapter(List<CalendarDay> data) {
            items = data;
        }

        /**
         * Replaces the contents and redraws every cell; data must be a different list from items,
         * or clear empties both.
         */
        void updateItems(List<CalendarDay> data) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return createItemViewHolder(parent, i);
        }

        @NonNull
        public SignInViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sign_in_item, parent, false);
            return new SignInViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((SignInViewHolder) holder, position);
        }

        public void bindItemViewHolder(@NonNull SignInViewHolder holder, int position) {
            if (items == null) {
                return;
            }

            CalendarDay calendarDay = items.get(position);
            if (calendarDay == null) {
                return;
            }

            holder.bind(getContext(), calendarDay);
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid.
            return items == null ? 0 : items.size();
        }

        class SignInViewHolder extends RecyclerView.ViewHolder {

            private TextView rewardText;
            private TextView dayText;
            private ImageView markImage;

            SignInViewHolder(@NonNull View itemView) {
                super(itemView);

                rewardText = itemView.findViewById(R.id.tv_reward);
                dayText = itemView.findViewById(R.id.tv_day);
                markImage = itemView.findViewById(R.id.iv_sign_in_mark);
            }

            /**
             * Today's cell shows the today label, others the day number from getDays; the mark
             * shows only for a day marked clicked, which markSignedIn sets for today.
             */
            void bind(Context context, CalendarDay calendarDay) {
                rewardText.setText(String.valueOf(calendarDay.getReward()));
                if (calendarDay.getToday() == 1) {
                    dayText.setText(context.getString(R.string.task_item_sign_in_today));
                } else {
                    dayText.setText(context.getString(R.string.sign_in_day, calendarDay.getDays()));
                }

                if (calendarDay.isTodayClicked()) {
                    markImage.setVisibility(VISIBLE);
                } else {
                    markImage.setVisibility(GONE);
                }
            }

        }
    }

}
