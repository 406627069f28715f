/*
 * Runs a one-time new-user reward flow from a news detail page. show stores the activity and
 * fragment on the singleton, stops unless the saved user status is 1, and then asks the server
 * whether the reward was already claimed. Request callbacks either start the next request directly
 * or post a message code to a handler built on the main Looper, with this instance as its
 * listener. onMessage turns those codes into the open dialog, toasts, or hiding the fragment's
 * reward entry. Tapping the open image sends the open request; success saves status 2 and shows a
 * second dialog with the coin count. release clears the stored references and drops the singleton,
 * so the next getInstance builds a fresh manager.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.gags.common.WeakHandler;
import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.RedPacketCreateRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.RewardInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.CheckGuideRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.RedPacketBoomRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.RedPacketResult;
import com.cmcm.onews.fragment.NewsOnePageDetailFragment;
import com.cmcm.onews.sdk.R;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.view.ToastHelper;

public class NewUserPacketManager implements WeakHandler.MessageListener {
    /**
     * Message codes posted by the request callbacks and dispatched in onMessage; each value must
     * stay distinct for the switch to route them.
     */
    private static final int MSG_SHOW_OPEN_DIALOG = 1;
    private static final int MSG_PACKET_OPENED = 2;
    private static final int MSG_RETRY_OPEN = 3;
    private static final int MSG_OPEN_FAILED = 4;

    /**
     * Bound to the main Looper with this manager as listener, so posted codes come back to
     * onMessage rather than running on the thread that delivered the network result.
     */
    private WeakHandler<NewUserPacketManager> handler = new WeakHandler<NewUserPacketManager>(Looper.getMainLooper(), this, this);

    /**
     * Set back to null by release, after which getInstance creates a new manager with a new
     * handler.
     */
    private static NewUserPacketManager instance = null;
    /**
     * Set by each show call and read by every later step of the flow until release clears it
     * together with detailFragment.
     */
    private Activity activity;
    private NewsOnePageDetailFragment detailFragment;

    private NewUserPacketManager() {

    }

    /**
     * Double-checked creation: the second null check inside the lock stops two threads that both
     * saw null from each building a manager.
     */
    public static NewUserPacketManager getInstance() {
        if (instance == null) {
            synchronized (NewUserPacketManager.class) {
                if (instance == null) {
                    instance = new NewUserPacketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Precondition: activity is non-null, since isFinishing is called on it at once. A finishing
     * activity, or a saved status other than 1, releases the singleton and returns; the status
     * branch also reports the pair 3, 15. Otherwise the guide check runs and its answer arrives in
     * CheckTaskCallback.
     */
    public void show(Activity activity, NewsOnePageDetailFragment fragment) {
        this.activity = activity;
        this.detailFragment = fragment;
        if (this.activity.isFinishing()) {
            release();
            return;
        }

        if (LoginHelper.getUserStatus(this.activity) != 1) {
            StatsReporter.getInstance().reportIntPair(3, 15);
            release();
            return;
        }

        CheckGuideRequest checkRequest = new CheckGuideRequest();
        checkRequest.setCallback(new CheckTaskCallback());
        checkRequest.request(this.activity);
    }

    // 生成新手包请求回调
    private class InviteTaskCallback implements BaseTaskRequest.ResultCallback<RewardInfo> {
        @Override
        public void onSuccess(RewardInfo info) {
            // A null reward info counts as failure, so the message path toasts and hides the
            // detail entry instead of opening the dialog.
            if (info == null) {
                handler.sendEmptyMessage(MSG_OPEN_FAILED);
                return;
            }

            handler.sendEmptyMessage(MSG_SHOW_OPEN_DIALOG);
        }

        @Override
        public void onError(int code, String message) {
            // Error code 200005 still leads to the open dialog, but only while the saved status is
            // 1; any other code, or another status, ends in MSG_OPEN_FAILED.
            if (code == 200005 && LoginHelper.getUserStatus(activity) == 1) {
                handler.sendEmptyMessage(MSG_SHOW_OPEN_DIALOG);
            } else {
                handler.sendEmptyMessage(MSG_OPEN_FAILED);
            }
        }
    }

    // 开包请求回调
    private class OpenPacketCallback implements BaseTaskRequest.ResultCallback<RedPacketResult> {
        @Override
        public void onSuccess(RedPacketResult result) {
            // A null result or a reward of 0 is a failure: it reports 3, 14 and toasts. Unlike
            // onError, this branch does not call release.
            if (result == null || result.getReward() == 0) {
                StatsReporter.getInstance().reportIntPair(3, 14);
                ToastHelper.show(R.string.new_user_packet_open_failed, 3000);
                return;
            }

            // 开包成功
            LoginHelper.saveUserStatus(activity, 2);
            // Status 2 is saved first so a later show call stops at its status check. The detail
            // entry is then hidden and the reward goes to showInviteDialog, which runs here in the
            // callback rather than through the handler.
            if (detailFragment != null) {
                detailFragment.showRedPacketEmpty();
            }
            showInviteDialog(result.getReward());
            StatsReporter.getInstance().reportIntPair(3, 13);
        }

        @Override
        public void onError(int code, String message) {
            StatsReporter.getInstance().reportIntPair(3, 14);
            ToastHelper.show(R.string.new_user_packet_open_failed, 3000);
            release();
        }
    }

    // 新手包请求检查回调。
    private class CheckTaskCallback implements BaseTaskRequest.ResultCallback<Boolean> {
        @Override
        public void onSuccess(Boolean flag) {
            // True means a claim record exists and posts MSG_PACKET_OPENED. False sends the create
            // request, whose result is handled by InviteTaskCallback.
            if (flag) {
                // 已经开过新手包。
                handler.sendEmptyMessage(MSG_PACKET_OPENED);
            } else {
                // 无开包记录。
                // 发送生成新手包请求。
                RedPacketCreateRequest request = new RedPacketCreateRequest();
                request.setListener(new InviteTaskCallback());
                request.createRedPacket(activity, 3);
            }
        }

        @Override
        public void onError(int code, String message) {
            // No new request is sent; MSG_RETRY_OPEN only reports 3, 14 and picks a toast based on
            // the device access token.
            handler.sendEmptyMessage(MSG_RETRY_OPEN);
        }
    }

    // 显示开包的dialog。
    private void showOpenDialog() {
        // Both guards from show are checked again because this runs after asynchronous requests,
        // and the activity or the saved status may have changed in the meantime.
        if (activity != null && activity.isFinishing()) {
            release();
            return;
        }
        if (LoginHelper
                .getUserStatus(activity) != 1) {
            release();
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(
                activity, R.style.invite_dialog)
                .create();
        Window window = dialog.getWindow();
        // Without a window the dialog cannot be styled or sized, so the flow releases and stops.
        if (window == null) {
            release();
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View rootView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_new_user_packet, null);
        dialog.setView(rootView, 0, 0, 0, 0);
        // Not cancelable, so the open image is the only way out of this dialog.
        dialog.setCancelable(false);
        dialog.show();

        // Sized after show to 256 by 380 dp, converted to pixels, and centered.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dpToPx(256.0F);
        params.height = DisplayUtils.dpToPx(380.0F);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        ImageView openIv = rootView.findViewById(R.id.iv_open_packet);
        // The open request is fired first, with its result going to OpenPacketCallback; the dialog
        // is then dismissed and the pair 2, 5 is reported.
        openIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开新手包。
                RedPacketBoomRequest request = new RedPacketBoomRequest();
                request.setCallback(new OpenPacketCallback());
                // 开包。
                request.request(activity, 3);
                dialog.dismiss();
                StatsReporter.getInstance().reportIntPair(2, 5);
            }
        });
        // Status 2 is saved as soon as the dialog appears, not when the packet is opened, so a
        // later show call returns at the status check even if the open request fails.
        StatsReporter.getInstance().reportIntPair(1, 4);
        // 设置已经提示过了
        LoginHelper.saveUserStatus(activity, 2);
    }

    // 通知邀请dialog.
    private void showInviteDialog(final int coins) {
        // Called from OpenPacketCallback with the reward amount. With an empty session secret,
        // only a toast with the coin count is shown before release. Otherwise a cancelable dialog
        // shows the formatted reward, and release runs when its OK image is tapped.
        if (activity.isFinishing()) {
            release();
            return;
        }

        if (TextUtils.isEmpty(UserSession.getInstance().getSessionSecret())) {
            ToastHelper.show(
                    activity.getString(R.string.invite_dialog_get_coin_success_toast, coins),
                    3000
            );
            release();
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(
                activity, R.style.invite_dialog).create();
        Window window = dialog.getWindow();
        if (window == null) {
            release();
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View rootView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_new_user_invite, null);
        dialog.setView(rootView, 0, 0, 0, 0);
        // Unlike the open dialog, this one is cancelable; dismissing it without tapping OK leaves
        // the singleton in place.
        dialog.show();

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dpToPx(256.0F);
        params.height = DisplayUtils.dpToPx(226.0F);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        ImageView okIv = rootView.findViewById(R.id.iv_ok);
        TextView titleTv = rootView.findViewById(R.id.tv_title);
        // The string resource is used as a format pattern filled with coins, and Html.fromHtml
        // renders any markup it contains.
        titleTv.setText(Html.fromHtml(String.format(
                activity.getString(R.string.invite_dialog_reward_text),
                coins)));
        okIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.getInstance().reportIntPairB(2, coins);
                dialog.dismiss();
                release();
            }
        });

        // The coin count is reported with 1 when the dialog is shown and with 2 when OK is tapped.
        StatsReporter.getInstance().reportIntPairB(1, coins);
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_OPEN_DIALOG:
                showOpenDialog();
                break;

            // An existing claim record saves status 2 so show stops early next time, reports 3, 15
            // and hides the detail entry.
            case MSG_PACKET_OPENED:
                // 有开包记录.
                LoginHelper.saveUserStatus(activity, 2);
                StatsReporter.getInstance().reportIntPair(3, 15);
                if (detailFragment != null) {
                    detailFragment.showRedPacketEmpty();
                }
                break;

            case MSG_RETRY_OPEN:
                StatsReporter.getInstance().reportIntPair(3, 14);
                // With no device access token the generic retry toast is shown; otherwise the
                // open-failed toast is shown.
                if (TextUtils.isEmpty(LoginHelper.getDeviceAccessToken(activity))) {
                    ToastHelper.show(R.string.retry, 3000);
                } else {
                    ToastHelper.show(R.string.new_user_packet_open_failed, 3000);
                }
                break;

            case MSG_OPEN_FAILED:
                StatsReporter.getInstance().reportIntPair(3, 14);
                ToastHelper.show(R.string.new_user_packet_open_failed, 3000);
                // 隐藏帖子详情页面的新手包入口。
                if (detailFragment != null) {
                    detailFragment.showRedPacketEmpty();
                }
                break;

            default:
                break;
        }
    }

    private void clearReferences() {
        activity = null;
        detailFragment = null;
    }

    /**
     * Clears the current manager's activity and fragment, then drops the singleton. Callback
     * objects created earlier still belong to that old manager.
     */
    private static void release() {
        if (instance != null) {
            instance.clearReferences();
        }
        instance = null;
    }

}
