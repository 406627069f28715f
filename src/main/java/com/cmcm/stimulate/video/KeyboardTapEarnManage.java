/*
 * Runs the client side of the coin-reward flows. A public entry point shows a loading dialog and
 * waits briefly on the main thread, then either asks the server through the request models or
 * reads stored values from AppPreferences, and finally opens a reward, new-user or error dialog.
 * The news and double-video requests read the start time, end time and packet id fields, so
 * callers set these through the setters beforehand; they are not cleared afterwards. The
 * cumulative total is kept both in totalCoins and in preferences under TOTAL_EARN_COUNTS, and a
 * positive server total replaces the stored one. Reward and error dialogs share one mDialog field,
 * and several successful paths send a goldcoin_double report while every shown error dialog sends
 * a red_resultpage report.
 */
package com.cmcm.stimulate.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.sdk.init.HostInfo;
import com.cmcm.ad.stimulate.R;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.video.model.AddCoinBean;
import com.cmcm.stimulate.video.model.ApplyAddCoinBean;
import com.cmcm.stimulate.video.model.GetUUidModel;
import com.cmcm.stimulate.video.model.OpenRedPackageBean;
import com.cmcm.stimulate.video.model.TypeCreateRedPackageModel;
import com.cmcm.stimulate.video.model.TypeEarnAddModel;
import com.cmcm.stimulate.video.model.TypeEarnApplyAddModel;
import com.cmcm.stimulate.video.report.goldcoin_double;
import com.cmcm.stimulate.video.report.red_resultpage;
import com.cmcm.stimulate.widget.AdLoadingCoinDialog;
import com.telbenex.common.http.model.BaseResponse2;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

/**
 * State set through the setters lives on the instance, so the code that sets it and the code that
 * shows the dialogs must use the same object, normally the one from getInstance.
 */
public class KeyboardTapEarnManage {
    /**
     * Preference key passed to getSignCoin for the double sign-in reward.
     */
    public static final int SIGNIN_EARN_COUNTS = 6;// 签到赚钱的时候

    /**
     * Preference key passed to getSignCoinValue for the plain sign-in reward.
     */
    public static final int SIGNIN_EARN_VIDEO_COUNTS = 7;// 视频赚取的金币
    //观看视屏领取双倍红包
    public static final int DOUBLE_VIDEO_EARN_COUNTS = 101;

    // 显示加载框后延迟处理的时间
    private static final int POSTDELAYE_TIME_DEFAULT = 200;

    private static final String TAG = "KeyboardTapEarnManage";

    //当前显示的红包类型
    private int mDialogType = 0;

    //用来显示赚取金币的弹框 高额 更多金币...
    public static final int DIALOG_MORE_COIN = -100;

    /**
     * Reward and error dialogs share this field; each show method replaces it with a new
     * TypeEarnCoinDialog, and the reward methods read it to avoid opening a second reward dialog
     * over a visible one.
     */
    private TypeEarnCoinDialog mDialog;
    /**
     * Taken from the ad SDK host info in the constructor and read only to load error strings; it
     * stays null when there is no host info, and then getErrorMessage returns an empty string.
     */
    private Context mContext;

    /**
     * The start time, the end time below and mPacketId are sent with the news and double-video
     * requests, and they keep their last values until a setter changes them.
     */
    private long mStartTime;

    private long mEndTime;

    /**
     * Unlike the packId argument of showDoubleEarnDialog, which only goes to the dialog as its
     * packet type, this value is passed to the request models.
     */
    private int mPacketId;

    //累计赚取的金币
    private int totalCoins = 0;
    /**
     * Bound to the main looper, so the delayed callbacks run on the UI thread whatever thread the
     * public methods are called from.
     */
    private Handler mHandler;

    /**
     * Flag key that newUserShowCoin sets to true after it asks for the new-user dialog.
     */
    private static final int USER_COIN_WIZARD_DIALOG_SHOWN = 9;

    /**
     * Preference key of the cumulative coin total that totalCoins mirrors.
     */
    public static final int TOTAL_EARN_COUNTS = 5;

    /**
     * Kept apart from mDialog, so a visible new-user dialog is neither blocked nor replaced by
     * reward or error dialogs.
     */
    private NewUserInputRewardDialog mNewUserCoinDialog;

    /**
     * Code used when a response has no body; getErrorMessage maps it to the invalid-task text and
     * maps every other code to the network-error text.
     */
    public static int ERROR_INVALID = 10003; //红包失效

    /**
     * Called only after a successful double-video coin add, and before the reward dialog is
     * opened.
     */
    private OnAddCoinListener onAddCoinListener;

    public interface OnAddCoinListener {
        public void requestTaskList();
    }

    /**
     * Reads the host context and the stored total once; after that, totals come from server
     * responses or from fresh preference reads.
     */
    public KeyboardTapEarnManage() {
        HostInfo mHostInfo = ServiceLocator.getAdSdk().getHostInfo();
        if (mHostInfo != null) {
            mContext = mHostInfo.getContext();
        }
        mHandler = new Handler(Looper.getMainLooper());
        totalCoins = AppPreferences.getInstance().getSignCoin(TOTAL_EARN_COUNTS);
    }

    /**
     * A non-zero value makes the next sign-in, gift or novel call show the more-coin dialog
     * instead of the reward. That branch then resets the value to 0, so it applies once.
     */
    public void setDialogType(int dialogType) {
        this.mDialogType = dialogType;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setPacketId(int packId) {
        this.mPacketId = packId;
    }

    /**
     * Returns true only for an Activity that is not finishing. Null and non-Activity contexts,
     * such as an application context, give false, so no dialog opens for them.
     */
    private boolean isActivityActive(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing();
        }
        return false;
    }

    /**
     * 显示获取随机倍数奖励的弹框
     *
     * @param type  打开新闻金币红包为1,视频金币红包为2,签到为9
     */
    public void showDoubleEarnDialog(final Context context, final int type, final int packId, final boolean isDouble,
            final CoinDialogListener dialogListener) {

        if(!isActivityActive(context)){
            return;
        }

        // The loading dialog appears at once, and the real work is posted 200 ms later on the main
        // handler.
        final AdLoadingCoinDialog loadingDialog = new AdLoadingCoinDialog(context);
        loadingDialog.show();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay, the reward and error dialog methods check the Activity again
                // and return without showing anything if it is finishing.
                showDoubleEarnDialogInternal(loadingDialog, context, type, packId, isDouble, dialogListener);
            }
        }, POSTDELAYE_TIME_DEFAULT);
    }

    private void showDoubleEarnDialogInternal(final AdLoadingCoinDialog loadingDialog, final Context context,
            final int type, final int packId, final boolean isDouble, final CoinDialogListener dialogListener) {
        // Types 1 and 6 ask the server to open a news packet. Types 2 and 8 request a uuid and
        // then add coins when isDouble is set, and otherwise show a stored amount. Types 9, 10 and
        // 13 make no request and read preferences. Any other type, such as 12, gets no request and
        // no dialog from this switch.
        switch (type) {
            case BusinessType.BUSINESS_TYPE_OPEN_NEWS_RED:
            case BusinessType.BUSINESS_TYPE_CREATE_NEWS_DOUBLE_RED://创建新闻金币红包类型
                // 打开新闻金币红包时
                TypeEarnApplyAddModel applyAddModel =
                        new TypeEarnApplyAddModel(context, type, mStartTime, mEndTime, mPacketId);
                // The model is built from the fields mStartTime, mEndTime and mPacketId rather
                // than from the packId argument, so the setters must be called before this flow.
                applyAddModel.openRedPackage(new DataSource.OnLoadDataResultCallback<BaseResponse2<OpenRedPackageBean>>() {
                    @Override
                    public void onLoadSuccess(BaseResponse2<OpenRedPackageBean> data, boolean isCache) {
                        // 检查返回数据的正确性
                        try {
                            // A dismiss failure is only printed, so the response is still handled.
                            loadingDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        OpenRedPackageBean openRedPackageBean = data.data;
                        // A missing body shows the invalid-task error whatever the code says; with
                        // a body, only code 200 counts as success, and any other code shows the
                        // server's code and message.
                        if (openRedPackageBean != null) {
                            if (data.code == 200) {
                                int coin = openRedPackageBean.coin;
                                int totalCount = openRedPackageBean.totalCoin;
                                int packageId = openRedPackageBean.packageId;
                                // A positive server total replaces the cached one and is saved;
                                // zero or less keeps the stored value. For example, a server total
                                // of 0 with 350 stored shows 350.
                                if (totalCount > 0) {
                                    totalCoins = totalCount;
                                    AppPreferences.getInstance().setSignCoin(TOTAL_EARN_COUNTS, totalCoins);
                                } else {
                                    totalCoins = AppPreferences.getInstance().getSignCoin(TOTAL_EARN_COUNTS);
                                }
                                //显示金币增加的界面
                                showEarnCoinDialog(context, type, isDouble, coin, totalCoins, packId, packageId, dialogListener);
                                // The news types report source 1; the server's packageId goes to
                                // the dialog, and the caller's packId becomes its packet type.
                                int show;
                                if (type == BusinessType.BUSINESS_TYPE_OPEN_NEWS_RED ||
                                        type == BusinessType.BUSINESS_TYPE_CREATE_NEWS_DOUBLE_RED) {
                                    show = 1;
                                } else {
                                    show = 0;
                                }
                                //上报领取金币的条数
                                new goldcoin_double().source((byte) show).show((byte) 3).money("" + coin)
                                        .total("" + totalCoins).syncReport();
                            } else {
                                //失败提示
                                showErrorDialog(context, data.code, data.message, true);
                            }
                        } else {
                            //失败提示
                            showErrorDialog(context, ERROR_INVALID, true);
                        }
                    }

                    @Override
                    public void onLoadError(int errorCode) {
                        // A network failure passes its raw error code, which getErrorMessage turns
                        // into the network-error text unless the code equals ERROR_INVALID.
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        //失败提示
                        showErrorDialog(context, errorCode, true);
                    }
                });
                break;
            case BusinessType.BUSINESS_TYPE_CREATE_VIDEO_DOUBLE_RED:
            case BusinessType.BUSINESS_TYPE_CREATE_VIDEO_RED://点击视频金币红包
                // 如果是双倍就请求 uuid
                if (isDouble) {
                    // Two requests are chained here: this one returns a uuid, and only a body with
                    // code 0 leads to the coin-add request below.
                    GetUUidModel getUUidModel = new GetUUidModel(context, type, mStartTime, mEndTime, mPacketId);
                    getUUidModel.getUUid(new DataSource.OnLoadDataResultCallback<BaseResponse2<ApplyAddCoinBean>>() {
                        @Override
                        public void onLoadSuccess(BaseResponse2<ApplyAddCoinBean> uUidModelBaseResponse2, boolean isCache) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            ApplyAddCoinBean applyAddCoinBean = uUidModelBaseResponse2.data;
                            if (applyAddCoinBean != null && applyAddCoinBean.code == 0) {

                                // The uuid from the first response is sent with the add request
                                // and later passed to the reward dialog.
                                TypeEarnAddModel addModel = new TypeEarnAddModel(context, applyAddCoinBean.uuid);
                                addModel.addCoin(new DataSource.OnLoadDataResultCallback<BaseResponse2<AddCoinBean>>() {
                                    @Override
                                    public void onLoadSuccess(BaseResponse2<AddCoinBean> data, boolean isCache) {
                                        try {
                                            // Integer.parseInt throws on a null or non-numeric
                                            // coin or total_coin. The inner catch only prints the
                                            // exception, so no listener call, dialog or report
                                            // follows, while the finally block still closes the
                                            // loading dialog.
                                            try {
                                                AddCoinBean addCoinBean = data.data;
                                                if (addCoinBean != null) {
                                                    if (addCoinBean.code == 0) {
                                                        int coin = 0;
                                                        coin = Integer.parseInt(addCoinBean.coin);
                                                        int totalCount = Integer.parseInt(addCoinBean.total_coin);
                                                        if (totalCount > 0) {
                                                            totalCoins = totalCount;
                                                            AppPreferences.getInstance().setSignCoin(TOTAL_EARN_COUNTS, totalCoins);
                                                        } else {
                                                            totalCoins = AppPreferences.getInstance().getSignCoin(TOTAL_EARN_COUNTS);
                                                        }
                                                        totalCoins = AppPreferences.getInstance().getSignCoin(TOTAL_EARN_COUNTS);
                                                        // The listener runs before the dialog and runs even
                                                        // when the dialog is skipped because another one is
                                                        // visible.
                                                        if (onAddCoinListener != null) {
                                                            onAddCoinListener.requestTaskList();
                                                        }
                                                        // Here 0 is passed as the package id, and the uuid
                                                        // goes with it so the dialog has it for the double
                                                        // action.
                                                        showEarnCoinDialog(context, type, isDouble, coin, totalCoins, packId, 0,
                                                                dialogListener, applyAddCoinBean.uuid);
                                                        //上报
                                                        int show = 0;
                                                        // Both video types report source 2.
                                                        if (type == BusinessType.BUSINESS_TYPE_CREATE_VIDEO_RED
                                                                || type == BusinessType.BUSINESS_TYPE_CREATE_VIDEO_DOUBLE_RED) {
                                                            show = 2;
                                                        }
                                                        new goldcoin_double().source((byte) show).show((byte) 3)
                                                                .money("" + coin).total("" + totalCoins).syncReport();
                                                    } else {
                                                        //失败提示
                                                        showErrorDialog(context, data.code, data.message, true);
                                                    }
                                                } else {
                                                    //失败提示
                                                    showErrorDialog(context, data.code, data.message, true);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        } finally {
                                            // Runs on success, on failure and when parsing throws,
                                            // so the loading dialog always closes once the add
                                            // request answers.
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadError(int errorCode) {
                                        //失败提示
                                        showErrorDialog(context, uUidModelBaseResponse2.code, uUidModelBaseResponse2.message, true);
                                    }
                                });
                            } else if (applyAddCoinBean == null) {
                                //失败提示
                                showErrorDialog(context, ERROR_INVALID, true);
                            } else {
                                //失败提示
                                showErrorDialog(context, uUidModelBaseResponse2.code, uUidModelBaseResponse2.message, true);
                            }
                        }

                        @Override
                        public void onLoadError(int errorCode) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            //失败提示
                            showErrorDialog(context, errorCode, true);
                        }
                    });
                } else {//不是双倍的直接弹框显示
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    int totalCount = AppPreferences.getInstance().getSignCoin(TOTAL_EARN_COUNTS);
                    // Reads the pending double-video reward stored under key 101 and clears it
                    // afterwards, so a stored 30 is shown once and the next call shows 0.
                    int coins = AppPreferences.getInstance().getSignCoinValue(DOUBLE_VIDEO_EARN_COUNTS);
                    showEarnCoinDialog(context, type, isDouble, coins, totalCount, packId, 0, dialogListener, "");
                    // The value is cleared even when the dialog was skipped because another one
                    // was visible.
                    AppPreferences.getInstance().setSignCoinValue(DOUBLE_VIDEO_EARN_COUNTS, 0);
                }
                break;
            case BusinessType.BUSINESS_TYPE_VIDEO_SIGNIN:
            case BusinessType.BUSINESS_TYPE_VIDEO_GIFT:
            case BusinessType.BUSINESS_TYPE_NOVEL_RED://创建小说赚取金币模块
                // There is no network request: the double reward comes from getSignCoin(6), and
                // the plain one comes from getSignCoinValue(7).
                AppPreferences instance = AppPreferences.getInstance();
                int coins = 0;
                if (isDouble) {//双倍
                    coins = instance.getSignCoin(SIGNIN_EARN_COUNTS);
                } else {//普通签到
                    coins = instance.getSignCoinValue(SIGNIN_EARN_VIDEO_COUNTS);
                }
                //弹框显示
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                totalCoins = AppPreferences.getInstance().getSignCoin(TOTAL_EARN_COUNTS);
                // When a dialog type is pending, the more-coin dialog opens with 0 coins and
                // package id -100, no report is sent, and the type resets to 0.
                if (mDialogType != 0) {
                    showEarnCoinDialog(context, type, isDouble, 0, totalCoins, packId, DIALOG_MORE_COIN, dialogListener);
                    setDialogType(0);
                } else {
                    // The report source depends on the type: 3 for sign-in, 4 for gift and 5 for
                    // novel.
                    int isView = 0;
                    if (type == BusinessType.BUSINESS_TYPE_VIDEO_SIGNIN) {
                        isView = 3;
                    } else if (type == BusinessType.BUSINESS_TYPE_VIDEO_GIFT) {
                        isView = 4;
                    } else if (type == BusinessType.BUSINESS_TYPE_NOVEL_RED) {
                        isView = 5;
                    }
                    new goldcoin_double().source((byte) isView).//该参数来判断是哪个界面点击的按钮
                                                                        show((byte) 3).money(coins + "").//金币数值
                                                                        total(totalCoins + "").syncReport();
                    showEarnCoinDialog(context, type, isDouble, coins, totalCoins, packId, 0, dialogListener);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 设置金币增加后的回调接口
     */
    public void setOnAddCoinListener(OnAddCoinListener onAddCoinListener) {
        this.onAddCoinListener = onAddCoinListener;
    }

    /**
     * Uses the same loading-then-delay pattern as showDoubleEarnDialog, but for a new user's first
     * reward; its error dialogs pass isEarnDialog as false.
     */
    public void requestNewUserFirstShow(final Context context, final int type, final int packId,
            final CoinDialogListener dialogListener) {
        if(!isActivityActive(context)){
            return;
        }
        final AdLoadingCoinDialog loadingDialog = new AdLoadingCoinDialog(context);
        loadingDialog.show();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                newUserShowCoin(loadingDialog, context, type, packId, dialogListener);
            }
        }, POSTDELAYE_TIME_DEFAULT);
    }

    private void newUserShowCoin(final AdLoadingCoinDialog loadingDialog, final Context context, final int type,
            final int packId, final CoinDialogListener dialogListener) {
        // Checked again because the Activity may have finished during the 200 ms delay.
        if(!isActivityActive(context)){
            return;
        }

        try {
            // The loading dialog closes before the request starts, so nothing indicates loading
            // while the request runs.
            loadingDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Built from the context and type alone, without the time and packet fields that
        // showDoubleEarnDialog uses.
        TypeEarnApplyAddModel addModel = new TypeEarnApplyAddModel(context, type);
        addModel.openRedPackage(new DataSource.OnLoadDataResultCallback<BaseResponse2<OpenRedPackageBean>>() {
            @Override
            public void onLoadSuccess(BaseResponse2<OpenRedPackageBean> data, boolean isCache) {
                // 检查返回数据的正确性
                OpenRedPackageBean openRedPackageBean = data.data;
                if (openRedPackageBean != null) {
                    if (data.code == 200) {
                        int totalCount = openRedPackageBean.totalCoin;
                        if (totalCount > 0) {
                            totalCoins = totalCount;
                            AppPreferences.getInstance().setSignCoin(TOTAL_EARN_COUNTS, totalCoins);
                        } else {
                            totalCoins = AppPreferences.getInstance().getSignCoin(TOTAL_EARN_COUNTS);
                        }
                        // Type 12 also records the server total through StatsReporter.
                        if (type == BusinessType.BUSINESS_TYPE_NEWS_VIDEO_RED) {
                            StatsReporter.getInstance().flushIntTriple(1, 2, openRedPackageBean.totalCoin);
                        }
                        // The dialog gets the raw server total, even when that total is 0 and
                        // totalCoins has fallen back to the stored value.
                        showNewUserFirstDialog(context, type, openRedPackageBean.coin, openRedPackageBean.totalCoin, packId,
                                dialogListener);
                        // The flag is set after the show call, even if that call returned early
                        // because the Activity was finishing or a new-user dialog was already
                        // visible.
                        AppPreferences.getInstance().setEarnBarFlag(USER_COIN_WIZARD_DIALOG_SHOWN, true);
                    } else {
                        showErrorDialog(context, data.code, data.message, false);
                    }
                } else {
                    //失败提示
                    showErrorDialog(context, ERROR_INVALID, false);
                }
            }

            @Override
            public void onLoadError(int errorCode) {
                //失败提示
                showErrorDialog(context, errorCode, false);
            }
        });
    }

    /**
     * 请求创建红包
     */
    public void createRedPackageByRequest(final Context context, int packId) {

        // No loading dialog is shown and the Activity is not checked before the request. Success
        // shows a Toast with the coin count, and failures go through showErrorDialog, which does
        // check the Activity.
        TypeCreateRedPackageModel createRedPackageModel = new TypeCreateRedPackageModel(context, packId);
        createRedPackageModel.createRedPekage(new DataSource.OnLoadDataResultCallback<BaseResponse2<OpenRedPackageBean>>() {
            @Override
            public void onLoadSuccess(BaseResponse2<OpenRedPackageBean> data, boolean isCache) {
                // 检查返回数据的正确性
                OpenRedPackageBean openRedPackageBean = data.data;
                if (openRedPackageBean != null) {
                    if (data.code == 200) {
                        //创建红包成功
                        Toast.makeText(context, "创建红包成功，金币:" + openRedPackageBean.coin, Toast.LENGTH_SHORT).show();
                    } else {
                        // 失败提示
                        showErrorDialog(context, data.code, data.message, false);
                    }
                } else {
                    //失败提示
                    showErrorDialog(context, ERROR_INVALID, false);
                }
            }

            @Override
            public void onLoadError(int errorCode) {
                //失败提示
                showErrorDialog(context, errorCode, false);
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonInstance is first loaded, and JVM class
     * initialization makes that happen once, even with concurrent callers.
     */
    public static KeyboardTapEarnManage getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final KeyboardTapEarnManage INSTANCE = new KeyboardTapEarnManage();
    }

    // 根据错误码获取错误提示
    private String getErrorMessage(int error) {
        if (mContext == null) {
            return "";
        }
        if (error == ERROR_INVALID) {
            return mContext.getResources().getString(R.string.earn_task_invalid);
        } else {
            return mContext.getResources().getString(R.string.earn_task_network_error);
        }
    }

    // 显示错误弹框
    public void showErrorDialog(Context context, int error, boolean isEarnDialog) {
        // A null message makes the dialog text come from getErrorMessage.
        showErrorDialog(context, error, null, isEarnDialog);
    }

    public void showErrorDialog(Context context, int error, boolean isEarnDialog, int newsPackage) {
        showErrorDialog(context, error, null, isEarnDialog, newsPackage);
    }

    /**
     * A new dialog is always created for this context and newsPackage, and the old reference is
     * dropped.
     */
    public void showErrorDialog(Context context, int error, String errorMessage, boolean isEarnDialog, int newsPackage) {
        // Returns without creating a dialog when the context is not a live Activity.
        if(!isActivityActive(context)){
            return;
        }
        // A dialog that is still visible stays open and its reference is replaced, so the new
        // error dialog is shown in addition to it.
        if (mDialog != null && !mDialog.isShowing()) {//不为空,并且没有现实的dialog,才进行隐藏,再显示
            mDialog.dismiss();
        }
        mDialog = new TypeEarnCoinDialog(context, newsPackage);
        boolean haveMoreDoubleChance = false;
        // 判断是否特殊的提示信息
        haveMoreDoubleChance = (error == -20);
        mDialog.showErrorDetails(TextUtils.isEmpty(errorMessage) ? getErrorMessage(error) : errorMessage, isEarnDialog,
                haveMoreDoubleChance);
        mDialog.show();
        // Each error dialog that is shown sends this report.
        new red_resultpage().fillData(7, 0).syncReport();
    }

    public void showErrorDialog(Context context, int error, String errorMassage, boolean isEarnDialog) {
        if(!isActivityActive(context)){
            return;
        }
        if (mDialog != null && !mDialog.isShowing()) {//不为空,并且没有现实的dialog,才进行隐藏,再显示
            mDialog.dismiss();
        }
        // Same steps as the five-argument form, but the dialog is built without a newsPackage
        // value.
        mDialog = new TypeEarnCoinDialog(context);
        boolean haveMoreDoubleChance = false;
        // 判断是否特殊的提示信息
        haveMoreDoubleChance = (error == -20);
        mDialog.showErrorDetails(TextUtils.isEmpty(errorMassage) ? getErrorMessage(error) : errorMassage, isEarnDialog,
                haveMoreDoubleChance);
        mDialog.show();
        new red_resultpage().fillData(7, 0).syncReport();
    }

    /**
     * 显示领取金币的结果
     *
     * @param isDouble 是否双倍赚取的
     */
    private void showEarnCoinDialog(final Context context, int type, boolean isDouble, int coins, int totalCount, int typePacket,
            int packageId, CoinDialogListener mCoinDialogListener) {
        if(!isActivityActive(context)){
            return;
        }
        // A dialog in mDialog that is still visible, whether a reward or an error dialog, makes
        // this return, so the new reward is dropped rather than queued.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new TypeEarnCoinDialog(context, type);
        mDialog.setPackageId(packageId);
        mDialog.setShowEarnDouble(isDouble);
        mDialog.setCoinDialogListener(mCoinDialogListener);
        mDialog.showCoinsViews(false);
        mDialog.setCancelable(false);// 设置不能取消这个描述
        // 显示金币的赚取信息
        mDialog.showGetCoinsDetails(coins, totalCount, typePacket);
        mDialog.show();
    }

    /**
     * Same as the overload above, plus the uuid from the double-video flow, which is empty when no
     * uuid was requested. This overload does the Activity check inline and sets the package id
     * after the coin details.
     */
    private void showEarnCoinDialog(final Context context, int type, boolean isDouble, int coins, int totalCount, int typePacket,
            int packageId, CoinDialogListener listener, String uuid) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                mDialog = new TypeEarnCoinDialog(context, type);
                mDialog.setShowEarnDouble(isDouble);
                mDialog.setCoinDialogListener(listener);
                mDialog.showCoinsViews(false);
                mDialog.setCancelable(false);// 设置不能取消这个描述
                mDialog.showGetCoinsDetails(coins, totalCount, typePacket);// 显示金币的赚取信息
                mDialog.setPackageId(packageId);
                mDialog.setUUid(uuid);
                mDialog.show();
            }
        }
    }

    /**
     * 显示全新用户的第一次领取红包的dialog
     */
    private void showNewUserFirstDialog(final Context context, int type, int coins, int totalCount, int packageId,
            CoinDialogListener mCoinRedDialogListener) {
        if(!isActivityActive(context)){
            return;
        }
        // A new-user dialog that is already visible makes this return, so a repeated request does
        // not stack a second one.
        if (mNewUserCoinDialog != null && mNewUserCoinDialog.isShowing()) {
            return;
        }
        mNewUserCoinDialog = new NewUserInputRewardDialog(context);
        mNewUserCoinDialog.setCoinDialogListener(mCoinRedDialogListener);
        mNewUserCoinDialog.show(coins, totalCount, packageId);
    }
}
