/*
 * Shows the Me tab's account state and coin figures and routes its rows to sign-in, sign-out,
 * withdraw and feedback screens. onCreateView keeps the views and wires the clicks; onUserEnter
 * refreshes the account, then the coins, first from the cached UserSession values and then from
 * the server. Callbacks from login and the coin request can arrive after the fragment has left, so
 * each one checks the activity before posting to the UI thread. bindAccount and bindCoins then
 * check again that views exist and the fragment is attached.
 */
package com.cmcm.news_cn.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.CoinInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.AuthenticatedRequest;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.historyui.LoginHistoryDiglogActivity;
import com.cmcm.cn.loginsdk.login.cloud.CloudRequestSender;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.news_cn.CMNewsFragment;
import com.cmcm.news_cn.R;
import com.cmcm.stimulate.feedback.FeedBackActivity;
import com.cmcm.stimulate.withdrawcash.WithdrawCashActivity;

/**
 * Me tab: the account (a sign-in button when signed out, the nickname and a sign-out row when signed
 * in), the gold-info row with the coin figures that the task server keeps for the account (it opens
 * the withdraw screen) and the feedback row. After a sign-out, sign-in offers the earlier accounts first.
 */
public class MeFragment extends CMNewsFragment {
    private TextView nameView;
    private TextView loginView;
    private TextView logoutView;
    private LinearLayout goldInfoLayout;
    private TextView totalCoinView;
    private TextView todayCoinView;
    private TextView exchangeRateView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        nameView = view.findViewById(R.id.tv_me_name);
        loginView = view.findViewById(R.id.tv_me_login);
        goldInfoLayout = view.findViewById(R.id.layout_gold_info);
        totalCoinView = view.findViewById(R.id.tv_total_coin);
        todayCoinView = view.findViewById(R.id.tv_today_coin);
        exchangeRateView = view.findViewById(R.id.tv_exchange_rate);
        logoutView = view.findViewById(R.id.tv_me_logout);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored sign-out means earlier accounts exist, so the history dialog opens;
                // otherwise the first-login screen opens.
                if (AppSaveAccountInfoUtils.isLogOut(getContext())) {
                    LoginHistoryDiglogActivity.startActivity(getActivity());
                } else {
                    LoginHelper.openLoginActivity(getContext(), LoginHelper.TYPE_FIRST);
                }
            }
        });
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any logout answer, whatever its status, triggers a rebind; bindAccount then
                // reads the state again from LoginHelper.
                LoginSDK.getInstance().logout(new CloudRequestSender.ResponseListener() {
                    @Override
                    public void onResponse(int type, int status, String data, String plat) {
                        // The answer may come after the fragment is detached; without an activity
                        // there is nothing to update.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindAccount();
                            }
                        });
                    }
                });
            }
        });
        goldInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), WithdrawCashActivity.class));
            }
        });
        view.findViewById(R.id.tv_me_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FeedBackActivity.class));
            }
        });
        return view;
    }

    @Override
    protected void onUserEnter() {
        super.onUserEnter();
        bindAccount();
        // UserSession keeps today's coins under token, the total under userId and the exchange rate
        // under sessionSecret.
        UserSession session = UserSession.getInstance();
        // Cached values are drawn at once, so the row is not blank while the request is running.
        bindCoins(session.getUserId(), session.getToken(), session.getSessionSecret());
        // On success the server figures replace the cached ones. On error nothing changes, so the
        // cached figures stay on screen.
        session.fetchUserInfo(getContext(), new AuthenticatedRequest.ResultCallback<CoinInfo>() {
            @Override
            public void onSuccess(final CoinInfo info, Object... params) {
                // A null body or a detached fragment ends the callback, leaving the figures
                // already shown.
                if (info == null || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindCoins(info.getTotalCoin(), info.getTodayCoin(), info.getExchangeRate());
                    }
                });
            }

            @Override
            public void onError(int code) {
            }
        });
    }

    private void bindAccount() {
        // This runs before the view exists, or after detaching, when the logout callback arrives
        // late; both cases return early.
        if (nameView == null || getContext() == null) {
            return;
        }
        boolean loggedIn = LoginHelper.isLoggedIn(getContext());
        String nickName = LoginHelper.getNickName(getContext());
        // When signed in but the nickname is empty, the not-signed-in text is shown.
        nameView.setText(loggedIn && !TextUtils.isEmpty(nickName) ? nickName : getString(R.string.me_not_logged_in));
        loginView.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        logoutView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    private void bindCoins(String totalCoin, String todayCoin, String exchangeRate) {
        // getString needs an attached fragment, so drawing is skipped when it is not added or has
        // no views yet.
        if (totalCoinView == null || !isAdded()) {
            return;
        }
        totalCoinView.setText(getString(R.string.me_total_coin, orZero(totalCoin)));
        todayCoinView.setText(getString(R.string.me_today_coin, orZero(todayCoin)));
        // With no exchange rate the line is blanked rather than showing an empty formatted value.
        exchangeRateView.setText(TextUtils.isEmpty(exchangeRate) ? "" : getString(R.string.me_exchange_rate, exchangeRate));
    }

    /**
     * Null or empty becomes "0", so a missing figure shows as zero coins.
     */
    private static String orZero(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public LinearLayout getGoldInfoLayout() {
        return goldInfoLayout;
    }
}
