/*
 * Drives the cash-withdrawal flow end to end under Robolectric against a local server, with a user
 * signed in before each test. The first test earns coins through two reward-video calls and opens
 * the withdrawal screen. It then checks both refusal dialogs, withdraws, and confirms the balance
 * drop and a single record row. The second test feeds a WeChat login code through a local
 * broadcast, and the third calls the network controller directly for two refused withdrawals.
 * Asynchronous replies are awaited by polling holder arrays or a latch through
 * RewardPagesTest.idleUntil.
 */
package com.cmcm.stimulate.withdrawcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.ad.common.util.LocalBroadcastHelper;
import com.cmcm.ad.stimulate.R;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.cache.TaskExecutor;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.stimulate.RewardPagesTest;
import com.cmcm.stimulate.giftad.AnumNetworkController;
import com.cmcm.stimulate.giftad.AnumNetworkRequestCallback;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.video.model.AddCoinBean;
import com.cmcm.stimulate.video.model.ApplyAddCoinBean;
import com.cmcm.stimulate.video.model.GetUUidModel;
import com.cmcm.stimulate.video.model.TypeEarnAddModel;
import com.cmcm.stimulate.withdrawcash.ui.CashNotEnoughDialog;
import com.cmcm.stimulate.withdrawcash.ui.WechatNotBoundDialog;
import com.cmcm.stimulate.withdrawcash.ui.WithDrawCashDialog;
import com.cmcm.stimulate.withdrawcash.wxapi.WechatSDKUtil;
import com.google.gson.JsonObject;
import com.telbenex.common.http.model.BaseResponse2;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Withdraw cash against the stand-in api server, for a device signed in at the login stand-in: the screen
 * shows the balance and amounts of withdraw/entry, refuses an amount the coins do not cover and asks to
 * bind WeChat first, then withdraws through withdraw/do_wx; the record screen pages withdraw/list.
 * Volley and Retrofit answer on the main looper, hence the idling loops.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawCashTest {
    /**
     * Robolectric's application for the current test, used for the package manager, string lookups
     * and as the context of the models and controller.
     */
    private Application app;

    /**
     * Runs before every test in this order: start the local server, take the application, then
     * apply the shared sign-in helper to it.
     */
    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        RewardPagesTest.signIn(app);
    }

    /** Earns coins the way the task tab's reward video does (GetUUidModel, then TypeEarnAddModel). */
    private void earnVideoReward() throws Exception {
        // A one-slot array lets the anonymous callback hand its result to the test thread. It
        // holds the uuid String on success or an Integer error code on failure, and stays null
        // until either arrives.
        final Object[] reply = new Object[1];
        new GetUUidModel(app, 14).getUUid(new DataSource.OnLoadDataResultCallback<BaseResponse2<ApplyAddCoinBean>>() {
            @Override
            public void onLoadSuccess(BaseResponse2<ApplyAddCoinBean> r, boolean isInCache) {
                reply[0] = r.data.uuid;
            }

            @Override
            public void onLoadError(int errorCode) {
                reply[0] = errorCode;
            }
        });
        // If the first step failed, the slot holds an Integer and the String cast just below
        // throws ClassCastException, so the test stops there.
        RewardPagesTest.idleUntil(() -> reply[0] != null);
        final Object[] added = new Object[1];
        // The uuid issued by the first step goes into the add-coin call, with the same type
        // argument 14.
        new TypeEarnAddModel(app, (String) reply[0], 14).addCoin(new DataSource.OnLoadDataResultCallback<BaseResponse2<AddCoinBean>>() {
            @Override
            public void onLoadSuccess(BaseResponse2<AddCoinBean> r, boolean isInCache) {
                added[0] = r.data.code;
            }

            @Override
            public void onLoadError(int errorCode) {
                added[0] = errorCode;
            }
        });
        RewardPagesTest.idleUntil(() -> added[0] != null);
        // Success means the reply's data code is 0. An error code from onLoadError also lands in
        // this slot and fails here unless it equals 0.
        assertEquals(0, added[0]);
    }

    @Test
    public void withdrawScreenRefusesShortCoinsAsksForWechatThenWithdraws() throws Exception {
        // Registering a package named com.tencent.mm with the shadow package manager, and clearing
        // the stored authorisation, starts the test from an installed-but-unbound WeChat state.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        AppPreferences.getInstance().setWechatAuth(false);
        // Two reward rounds come before the balance check below, which requires at least 100
        // coins, the price of the smallest amount.
        earnVideoReward();
        earnVideoReward();

        ActivityController<WithdrawCashActivity> controller = Robolectric.buildActivity(WithdrawCashActivity.class).setup();
        final WithdrawCashActivity activity = controller.get();
        final GridView grid = activity.findViewById(R.id.amountGridView);
        // The grid gets its adapter only once the amounts have been loaded, so its presence is the
        // signal to go on.
        RewardPagesTest.idleUntil(() -> grid.getAdapter() != null);
        TextView coins = activity.findViewById(R.id.virual_coin_tv);
        assertTrue(coins.getText().toString(), Integer.parseInt(coins.getText().toString()) >= 100);
        assertEquals(5, grid.getAdapter().getCount());

        // 10 yuan: more than the coins cover
        grid.performItemClick(null, 4, 4);
        activity.findViewById(R.id.with_draw_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CashNotEnoughDialog);
        // Each dialog is dismissed before the next click, so every check looks at a dialog opened
        // by that click.
        ShadowDialog.getLatestDialog().dismiss();

        // 0.01 yuan (100 coins): WeChat must be bound first
        grid.performItemClick(null, 0, 0);
        activity.findViewById(R.id.with_draw_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WechatNotBoundDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // bound (what WechatLoginManager stores after LoginSDK.loginWx): the withdraw dialog sends it
        AppPreferences.getInstance().setWechatAuth(true);
        AppPreferences.getInstance().setWechatAccessToken("wx-token");
        activity.findViewById(R.id.with_draw_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof WithDrawCashDialog);
        // The balance text is captured before confirming. The test then waits for it to change and
        // requires a drop of exactly 100.
        final String before = coins.getText().toString();
        confirm.findViewById(R.id.with_draw_btn).performClick();
        // The success toast and the refreshed balance arrive separately, so each gets its own
        // wait.
        RewardPagesTest.idleUntil(() -> app.getString(R.string.withdraw_apply_success).equals(ShadowToast.getTextOfLatestToast()));
        RewardPagesTest.idleUntil(() -> !before.equals(((TextView) activity.findViewById(R.id.virual_coin_tv)).getText().toString()));
        assertEquals(Integer.parseInt(before) - 100, Integer.parseInt(coins.getText().toString()));

        // The record screen is built only after the withdrawal, and exactly one row is expected
        // from it.
        WithdrawCashRecordActivity records = Robolectric.buildActivity(WithdrawCashRecordActivity.class).setup().get();
        RewardPagesTest.idleUntil(() -> records.findViewById(R.id.record_lv) instanceof ListView
                && ((ListView) records.findViewById(R.id.record_lv)).getAdapter() != null);
        assertEquals(1, ((ListView) records.findViewById(R.id.record_lv)).getAdapter().getCount());
        // With a row in the list, the empty-state layout must be INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, records.findViewById(R.id.no_record_layout).getVisibility());
    }

    @Test
    public void bindingWechatFromTheDialogToastsTheResultAndFreesTheLoginThread() throws Exception {
        AppPreferences.getInstance().setWechatAuth(false);
        WithdrawCashActivity activity = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        // The dialog is built directly on the activity instead of through the screen's withdraw
        // button.
        WechatNotBoundDialog dialog = new WechatNotBoundDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.bound_btn).performClick();

        // WeChat's code, as WXEntryActivity passes it on; LoginSDK.loginWx answers on its worker thread.
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(new Intent(WechatSDKUtil.WECHAT_LOGIN_RECEIVER_FILTER)
                .putExtra(WechatSDKUtil.WECHAT_LOGIN_CODE, "wx-code-" + System.nanoTime()));
        RewardPagesTest.idleUntil(() -> app.getString(R.string.wechat_auth_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppPreferences.getInstance().isWechatAuth());
        // the thread that delivered the result goes on to its next task
        TaskExecutor.getExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void theServerRefusesWithoutWechatOrEnoughCoins() throws Exception {
        // Each request writes its failure code into its own slot, and the latch counts both
        // answers.
        final int[] codes = new int[2];
        final CountDownLatch done = new CountDownLatch(2);
        AnumNetworkController controller = AnumNetworkController.getInstance(app);
        // The first request sends an empty token. The second sends a token with the same remaining
        // arguments, so each refusal code is tied to one case.
        controller.withDraw(new Failure(codes, 0, done), "", "90000", "1000");
        controller.withDraw(new Failure(codes, 1, done), "wx-token", "90000", "1000");
        // A success also counts down but leaves its slot at 0, which then fails the code
        // assertions.
        RewardPagesTest.idleUntil(() -> done.getCount() == 0);
        assertEquals(-1, codes[0]);
        assertEquals(-10, codes[1]);
    }

    /**
     * Stores the error code of a failed request in its slot, and counts the latch down on every
     * answer, success or failure.
     */
    private static final class Failure implements AnumNetworkRequestCallback<JsonObject> {
        private final int[] codes;
        private final int index;
        private final CountDownLatch done;

        Failure(int[] codes, int index, CountDownLatch done) {
            this.codes = codes;
            this.index = index;
            this.done = done;
        }

        @Override
        public void onSuccess(JsonObject data) {
            done.countDown();
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            codes[index] = errorCode;
            done.countDown();
        }
    }
}
