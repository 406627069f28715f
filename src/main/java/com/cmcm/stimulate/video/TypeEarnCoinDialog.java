/*
 * Shows the result of a reward step: a full-screen dialog with an animated coin, the coin texts,
 * an action button that changes role with the state, and one ad view. Each constructor sets up the
 * window and then initADData pulls an ad from InterstitialAdHelper; if no ad is available, the
 * dialog dismisses itself. After onCreate has inflated the layout, the host calls one of the
 * show*Details methods or showCoinsViews to switch which views are visible. Those reward methods
 * hide the close button behind a three-second countdown. Clicks are forwarded to
 * CoinDialogListener and reported through red_resultpage. dismiss stops the glow rotation, the
 * countdown and the pending start runnable.
 */
package com.cmcm.stimulate.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.download.util.NetworkUtils;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.init.HostInfo;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.ad.api.sdk.view.OnAdOperatorListener;
import com.cmcm.ad.stimulate.R;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.stimulate.dialog.CommonDialog;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.util.RewardLog;
import com.cmcm.stimulate.video.report.red_resultpage;
import com.telbenex.keyboard.utils.NumberFormatter;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.StartupHelper;
import com.telbenex.keyboard.view.HighlightTextView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Button clicks are handled in onClick by comparing the clicked view with each field. The
 * isGotoLogin and isDoubleCoins flags, set by showErrorDetails, decide what the more-tasks button
 * does.
 */
public class TypeEarnCoinDialog extends CommonDialog implements View.OnClickListener {
    public static final String KEY_SHOW_XIAOMI_DIALOG = "pop_download_apk_notice_dialog";
    public static final String INTENT_KEY_TO = "to";
    public static final int SHOW_XIAOMI_DIALOG = 1;

    private LottieAnimationView mEarnCoinLottieView;
    private ImageView mEarnCoinsLight;
    private TextView mCoinsText;
    private HighlightTextView mEarnMore;
    private HighlightTextView mEarnDouble;
    private LinearLayout mCoinsContainer;
    private LinearLayout mProgressBarContainer;
    private TextView mCoins;
    private ProgressBar mProgressBar;
    private ScrollView scrollView;
    private ConstraintLayout mAdDetail;
    private View mClose;
    private View line;
    private AdListener mAd;
    private Animator mGiftBoxLightFlow;
    private Context mContext;
    /**
     * Rebuilt on every startStepAnimation call; it only holds whether the platform level is below
     * 16.
     */
    private AtomicBoolean mOsVersionLessThan16Flag;
    private long mStartTime;
    /**
     * Set only by showErrorDetails. While true, the more-tasks button opens login instead of
     * calling the listener.
     */
    boolean isGotoLogin;
    boolean isDoubleCoins;
    /**
     * Length of the close countdown in milliseconds. With TIME_INTERVAL at 500 the timer ticks six
     * times, and onTick turns each remaining time into a whole-second label.
     */
    private static final int WAIT_TIME = 3000;
    private static final int TIME_INTERVAL = 500;
    private static final int AD_TITLE_COLOR = 0xFF8792A5;
    private static final int CMINPUTCN_TYPING_RESULT_AD_SHOW = 3;
    private static final int CMINPUTCN_TYPING_RESULT_AD_CLICK = 4;
    private TextView mCloseTimer;
    /**
     * Stored by showGetCoinsDetails and sent with every red_resultpage report; it stays 0 until
     * that method runs.
     */
    private int mCoinNum;
    public static final String TAB_EARN_CASH = "earn_cash";
    public static final String SECTION_XIAOMI_DIALOG = "20";
    private static final String MI_CHANNEL_CODE_1 = "100008";
    private static final String MI_CHANNEL_CODE_2 = "2010000010";
    public static final int FUNC_DIALOG = 1;
    private static final String QUSHURU_POSTID = "3358101";
    private static final String QUSHURU_POSTID_BIG = "3358103";
    private static final int QUSHURU_FROM = 110;
    private static final int QUSHURU_FROM_BIG = 111;
    private static final int QUSHURU_FROM_REWARD_VIDEO = 112;
    /**
     * The source type chosen by the caller. It picks the ad source id and the preload post id. It
     * stays -1 unless the three-argument constructor sets it, and it is reset to -1 when no ad is
     * available.
     */
    private int mDialogFrom = -1;
    private static final int TIME_DELAY = 0;

    private CoinDialogListener mCoinListener;
    /**
     * Controls whether the double button is shown by the reward and loading methods, and which
     * events show() reports.
     */
    private boolean mIsShowEarnDouble = true;
    /**
     * The value -100 makes showGetCoinsDetails use the alternate texts. The id is passed back
     * unchanged through onClickDoubleBtn.
     */
    private int mRedPackageId = 0;
    private String mUuid;

    /**
     * With no token and no source, mDialogFrom stays -1. So getFromIdByType gives -1 and
     * getPosidByFrom gives an empty post id.
     */
    public TypeEarnCoinDialog(Context context) {
        super(context, null);
        initWindow(context, null);
        initADData();
    }

    public TypeEarnCoinDialog(Context context, IBinder token) {
        super(context, token);
        initWindow(context, token);
        initADData();
    }

    /**
     * mDialogFrom has to be assigned before initADData, because that method reads it to pick the
     * ad source and the preload id.
     */
    public TypeEarnCoinDialog(Context context, IBinder token, int from) {
        super(context, token);
        mDialogFrom = from;
        initWindow(context, token);
        initADData();
    }

    /**
     * Delegates with a null token, so the token-specific window flags are skipped.
     */
    public TypeEarnCoinDialog(Context context, int from) {
        this(context, null, from);
    }


    public void initWindow(Context context, IBinder token) {
        mContext = context;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Dimming is requested here, but updateDialogBg then sets dimAmount to 0. The visible
        // shade therefore comes from the window background colour.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateDialogBg(params);
        getWindow().setAttributes(params);
        // The params are written a second time because the token is added after the first
        // setAttributes. With a token, the two flags keep this window from taking input focus.
        if (token != null) {
            params.token = token;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // 设置Flag标记 不可获取焦点
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void updateDialogBg(WindowManager.LayoutParams params) {
        params.dimAmount = 0f;
        // The background is black with an alpha byte of c8 (200 of 255), which gives a mostly
        // opaque dark overlay.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(
                "#c8000000")));
    }

    @Override
    protected void onCreate() {
        // In landscape the dialog dismisses itself before its content is even inflated. The
        // remaining steps still run on the dismissed dialog.
        checkOrientation();
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.activity_type_earn_coin, null));
        initView();
    }

    public void checkOrientation() {
        Configuration newConfig = getContext().getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }

    public void initView() {
        // The time of view setup is recorded here. mContext is reassigned to the dialog's own
        // context, which the later string and drawable lookups use.
        mStartTime = System.currentTimeMillis();
        mContext = getContext();
        mEarnCoinLottieView = findViewById(R.id.type_earncoin_coin);
        mEarnCoinsLight = findViewById(R.id.iv_typing_coin_glow);
        line = findViewById(R.id.type_earncoin_view);

        mCoinsText = findViewById(R.id.type_earncoin_text);

        mClose = findViewById(R.id.type_earncoin_close);
        mClose.setOnClickListener(this);

        mCloseTimer = findViewById(R.id.tv_close_timer);

        mEarnMore = findViewById(R.id.htx_type_earncoin_get_more);
        mEarnMore.setOnClickListener(this);
        mEarnDouble = findViewById(R.id.htx_type_earncoin_get_double);
        mEarnDouble.setOnClickListener(this);


        mCoins = findViewById(R.id.type_cmb_count);
        mProgressBar = findViewById(R.id.center_loading_prgbar);
        mCoinsContainer = findViewById(R.id.type_earncoin_ll);
        mProgressBarContainer = findViewById(R.id.center_loading_ll);
        mAdDetail = findViewById(R.id.type_earncoin_ad);
        scrollView = findViewById(R.id.typing_scrollView);
    }

    /**
     * Must be called before the show methods and before show(), since they read this flag when
     * they run.
     */
    public void setShowEarnDouble(boolean is){
        mIsShowEarnDouble = is;
    }

    private void initADData() {
        RewardLog.e("对话框来源 " + mDialogFrom);
        // 判断 对话框接下来展示谷歌广告还是常规广告
        InterstitialAdHelper.getInstance().isNextGoogleAd(getFromIdByType(mDialogFrom));
        mAd = InterstitialAdHelper.getInstance().getAd();
        // With no ad, the helper's fail listener is told and the dialog closes. mDialogFrom is
        // cleared so that nothing later uses the failed source.
        if (mAd == null) {
            if (InterstitialAdHelper.getInstance().getAdFailListener() != null) {
                InterstitialAdHelper.getInstance().getAdFailListener().failAd();
            }
            dismiss();
            mDialogFrom = -1;
            return;
        }
        // Runs only after an ad was obtained, so the helper's source record is kept whenever the
        // load fails.
        InterstitialAdHelper.getInstance().clearFromTurntable();//广告加载成功 清除来源记录
        mAd.setShowType(TIME_DELAY);
        // The anonymous style fixes the ad title colour to AD_TITLE_COLOR and turns on both the ad
        // declaration and the ad type label.
        AdView adView = ServiceLocator.getAdSdk().createAdViewForAdDefault(getContext(), mAd, new AdViewSytle() {

            @Override
            public int getAdTitleTextColor() {
                return AD_TITLE_COLOR;
            }

            @Override
            public boolean isShowADeclare() {
                return true;
            }

            @Override
            public boolean isShowAdType() {
                return true;
            }
        }, null);
        if (adView == null) {
            dismiss();
            return;
        }
        adView.setAdOperatorListener(getListener());
        // 0xffffff as an ARGB int has a zero alpha byte, so the ad view background is fully
        // transparent.
        adView.getView().setBackgroundColor(0xffffff);
        adView.render();
        mAdDetail.setVisibility(View.VISIBLE);
        mAdDetail.addView(adView.getView());

        // Records state QUSHURU_FROM (110) in InterstitialAdUtil whatever the dialog's source.
        InterstitialAdUtil.setState(QUSHURU_FROM);

        if (adView == null || adView.getView() == null) {
            mAdDetail.setVisibility(View.GONE);
        }
        // Starts preloading an ad for the post id mapped from the source. For sources with no
        // mapping, the id passed is an empty string.
        preLoadInstertitialAd(getPosidByFrom(mDialogFrom));
    }

    /**
     * 预加载插屏广告
     */
    private void preLoadInstertitialAd(String posId) {
        if (ServiceLocator.getAdSdk() != null) {
            ServiceLocator.getAdSdk().startPreload(posId, (PreloadCallback) null);
        }
    }

    private OnAdOperatorListener getListener() {
        OnAdOperatorListener listener = new OnAdOperatorListener() {
            @Override
            public void onAdOperator(int type, View view, AdListener mAdInfo) {
                // Operator type 1 always closes the dialog. Type 0 closes it only on a Wi-Fi
                // connection when the channel dialog check is false. Any other type is ignored.
                switch (type) {
                    case 0:
                        if (!NetworkUtils.isWifiConnected(getContext()) || isXiaomiChannel()) {
                            return;
                        }
                        dismiss();
                        break;
                    case 1:
                        dismiss();
                        break;
                }
            }
        };
        return listener;
    }

    /**
     * 判断是否是小米渠道对话框
     *
     * @return true 是小米渠道对话框
     */
    public boolean isXiaomiChannel() {
        // True only when the host channel matches one of the two codes and the cloud switch equals
        // SHOW_XIAOMI_DIALOG.
        return isXiaomiPreInstalledChannel() && isXiaomiPopDownloadApkNoticeDialog();
    }

    /**
     * 判断是否小米渠道
     *
     * @return true 是小米渠道
     */
    public static boolean isXiaomiPreInstalledChannel() {
        // Stays false when the SDK returns no host info. Both channel codes are compared by exact
        // string equality.
        boolean result = false;
        HostInfo info = ServiceLocator.getAdSdk().getHostInfo();
        if (info != null) {
            if (MI_CHANNEL_CODE_1.equals(info.getChannel())
                    || MI_CHANNEL_CODE_2.equals(info.getChannel())
                    ) {
                result = true;
            }
        }
        return result;
    }

    private static boolean isXiaomiPopDownloadApkNoticeDialog() {
        // Reads section SECTION_XIAOMI_DIALOG and key KEY_SHOW_XIAOMI_DIALOG. The last argument,
        // 1, equals SHOW_XIAOMI_DIALOG, so if getValue returns that argument as a default the
        // check passes.
        return SHOW_XIAOMI_DIALOG == ServiceLocator.getAdSdk().getCloudValueGetter().getValue(1, SECTION_XIAOMI_DIALOG, KEY_SHOW_XIAOMI_DIALOG, 1);
    }

    /**
     * Unlike the other detail methods, this one leaves the close button, the countdown and the ad
     * area as they are. It only swaps the coin visuals for the not-received text.
     */
    public void showCoinsCompleteDetails() {
        mEarnCoinLottieView.setVisibility(View.GONE);
        mEarnCoinsLight.setVisibility(View.GONE);
        mEarnDouble.setVisibility(View.GONE);
        mCoinsText.setText(R.string.type_earncoin_not_received_text);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoinsText.getLayoutParams();
        // The text-only layouts use a 36 dp top margin. The reward layouts use 70 dp or 54.67 dp
        // while the coin animation is visible above the text.
        params.setMargins(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(36), DisplayUtils.dpToPx(15), 0);
        mCoinsText.setLayoutParams(params);
        mCoinsContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the close button at once and hides the countdown. It does not stop
     * mCloseCountDownTimer, which, if already running, will show the close button again when it
     * finishes.
     */
    public void showCoinsDetails() {
        mCloseTimer.setVisibility(View.GONE);
        mClose.setVisibility(View.VISIBLE);
        mEarnCoinLottieView.setVisibility(View.GONE);
        mEarnCoinsLight.setVisibility(View.GONE);
        mCoinsText.setText(R.string.type_earncoin_more_coin);
        mEarnDouble.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoinsText.getLayoutParams();
        params.setMargins(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(36), DisplayUtils.dpToPx(15), 0);
        mCoinsText.setLayoutParams(params);
        mCoinsContainer.setVisibility(View.GONE);
    }

    public void showErrorDetails(String errorMessage) {
        showErrorDetails(errorMessage, false, false);
    }

    /**
     * 联网失败是否展示双倍奖励进度条
     *
     */
    public void showErrorDetails(String errorMessage, boolean isDoubleCoins, boolean isGotoLogin) {
        mCloseTimer.setVisibility(View.GONE);
        mClose.setVisibility(View.VISIBLE);
        setCancelable(true);
        mProgressBarContainer.setVisibility(View.GONE);
        mEarnCoinLottieView.setVisibility(View.GONE);
        mEarnCoinsLight.setVisibility(View.GONE);
        mCoinsText.setVisibility(View.VISIBLE);
        if (AppConfig.getInstance().isResultPageOn()) {
            mEarnMore.setVisibility(View.VISIBLE);
        } else {
            mEarnMore.setVisibility(View.GONE);
        }
        mEarnDouble.setVisibility(View.GONE);
        this.isDoubleCoins = isDoubleCoins;
        if (isDoubleCoins) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBarContainer.setVisibility(View.INVISIBLE);
            mAdDetail.setVisibility(View.GONE);
            line.setVisibility(View.INVISIBLE);
        } else {
            mAdDetail.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        this.isGotoLogin = isGotoLogin;
        if (isGotoLogin) {
            mEarnMore.setText(R.string.type_earncoin_goto_login);
        } else {
            mEarnMore.setText(R.string.type_earncoin_get_more);
        }
        mCoinsText.setText(errorMessage);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoinsText.getLayoutParams();
        params.setMargins(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(36), DisplayUtils.dpToPx(15), 0);
        mCoinsText.setLayoutParams(params);
        mCoinsContainer.setVisibility(View.GONE);
    }

    /**
     * coinNum replaces "%s" in the introduction string by plain text substitution, not by
     * String.format. mCoins is updated only when ratio > 0 and the formatter returns non-null;
     * otherwise it keeps its earlier text.
     */
    public void showGetDoubleCoinsDetails(int coinNum, int amount, int ratio) {
        mCloseTimer.setVisibility(View.VISIBLE);
        mCloseTimer.setText("3");
        mClose.setVisibility(View.GONE);
        mCoinsText.setText(mContext.getString(R.string.type_earncoin_double_introduction).replace("%s", NumberFormatter.addThousandsSeparators(String.valueOf(coinNum))));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoinsText.getLayoutParams();
        params.setMargins(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(54.67f), DisplayUtils.dpToPx(15), 0);
        mCoinsText.setLayoutParams(params);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(NumberFormatter.addThousandsSeparators(String.valueOf(amount)));

        if (ratio > 0) {
            String result = NumberFormatter.formatRatioWithUnit(amount, true, ratio);
            if (result != null) {
                mCoins.setText(result);
            }
        }
        mEarnCoinLottieView.setVisibility(View.VISIBLE);
        mEarnCoinsLight.setVisibility(View.VISIBLE);
        mEarnDouble.setVisibility(View.GONE);
        mAdDetail.setVisibility(View.GONE);
        line.setVisibility(View.INVISIBLE);
        startStepAnimation();
        // Calling onFinish directly after cancel shows the close button and makes the dialog
        // cancelable at once. The runnable posted next then restarts the countdown, which ends by
        // calling onFinish again.
        mCloseCountDownTimer.cancel();
        mCloseCountDownTimer.onFinish();
        StartupHelper.postDelayed(TIME_DELAY, mRunnable, TIME_DELAY);
    }

    /**
     * Drives the "3, 2, 1" label over the close button. For example, ticks at about 2998, 2498,
     * 1998, 1498, 998 and 498 ms remaining show 3, 3, 2, 2, 1, 1. onFinish then swaps the label
     * for the close button and allows cancel.
     */
    private CountDownTimer mCloseCountDownTimer = new CountDownTimer(WAIT_TIME, TIME_INTERVAL) {

        @Override
        public void onTick(long millisUntilFinished) {
            int time = (int) (millisUntilFinished / 1000) + 1;
            mCloseTimer.setText(String.valueOf(time));
        }

        @Override
        public void onFinish() {
            mCloseCountDownTimer.cancel();
            mCloseTimer.setVisibility(View.GONE);
            mClose.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
    };

    /**
     * Posted through StartupHelper by the reward methods and removed again in dismiss, so the
     * countdown cannot start after the dialog has closed.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCloseCountDownTimer.start();
        }
    };

    /**
     * 展示领取 coins详情
     *
     * @param coinNum           领取到的金币数
     * @param coinNumBalance    总的coins数
     * @param conversionPercent 转换率
     */
    public void showGetCoinsDetails(int coinNum, int coinNumBalance, int conversionPercent) {
        // Saved here so that later report events carry the awarded amount.
        mCoinNum = coinNum;
        mCloseTimer.setVisibility(View.VISIBLE);
        mCloseTimer.setText("3");
        mClose.setVisibility(View.GONE);
        // For package id -100, the coin text and the double button use the alternate strings, and
        // coinNum is not shown in the text.
        if(mRedPackageId == -100){
            mCoinsText.setText(mContext.getString(R.string.type_earncoin_over_line));
            mEarnDouble.setText(mContext.getString(R.string.type_more_earncoin));
        }else {
            mEarnDouble.setText(mContext.getString(R.string.type_earncoin_double_coins));
            mCoinsText.setText(mContext.getString(R.string.type_earncoin_received_text).replace("%s", NumberFormatter.addThousandsSeparators(String.valueOf(coinNum))));
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoinsText.getLayoutParams();
        params.setMargins(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(70), DisplayUtils.dpToPx(15), 0);
        mCoinsText.setLayoutParams(params);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(NumberFormatter.addThousandsSeparators(String.valueOf(coinNumBalance)));
        // mCoins shows the balance joined with " = " to the converted value. It is set only when
        // conversionPercent > 0 and the formatter returns non-null; otherwise it keeps its earlier
        // text.
        if (conversionPercent > 0) {
            String result = NumberFormatter.formatRatioWithUnit(coinNumBalance, true, conversionPercent);
            if (result != null) {
                builder.append(" = ");
                builder.append(result);
                mCoins.setText(builder);
            }
        }
        mEarnCoinLottieView.setVisibility(View.VISIBLE);
        mEarnCoinsLight.setVisibility(View.VISIBLE);
        // Unlike the double-coin variant, this state shows the ad area and the divider, and the
        // double button follows mIsShowEarnDouble.
        mEarnDouble.setVisibility(mIsShowEarnDouble ? View.VISIBLE : View.GONE);
        mAdDetail.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        startStepAnimation();
        // Starts the three-second close countdown through mRunnable without first revealing the
        // close button.
        StartupHelper.postDelayed(TIME_DELAY, mRunnable, TIME_DELAY);
    }

    /**
     * @param isLoading 为 true显示 loading，隐藏金币和双倍奖励
     */
    public void showCoinsViews(boolean isLoading) {
        // Loading shows the progress views and hides the coin texts, the divider and the double
        // button. The more-tasks button is kept INVISIBLE or GONE depending on AppConfig's
        // result-page switch. Not loading reverses this, with the double button following
        // mIsShowEarnDouble.
        if (isLoading) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBarContainer.setVisibility(View.VISIBLE);
            if (AppConfig.getInstance().isResultPageOn()) {
                mEarnMore.setVisibility(View.INVISIBLE);
            } else {
                mEarnMore.setVisibility(View.GONE);
            }
            mEarnDouble.setVisibility(mIsShowEarnDouble ? View.INVISIBLE : View.GONE);
            mEarnDouble.setVisibility(View.INVISIBLE);
            mCoinsText.setVisibility(View.INVISIBLE);
            mCoinsContainer.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBarContainer.setVisibility(View.INVISIBLE);
            if (AppConfig.getInstance().isResultPageOn()) {
                mEarnMore.setVisibility(View.VISIBLE);
            } else {
                mEarnMore.setVisibility(View.GONE);
            }
            mEarnDouble.setVisibility(mIsShowEarnDouble ? View.VISIBLE : View.GONE);
            mCoinsText.setVisibility(View.VISIBLE);
            mCoinsContainer.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始播放金币动画
     */
    public void startStepAnimation() {
        mOsVersionLessThan16Flag = new AtomicBoolean(Build.VERSION.SDK_INT < 16);
        // Below API 16, a static drawable sized 112 by 108 dp is used and the glow starts at once
        // with a 1000 ms base duration. Otherwise the Lottie asset is played, and the glow is
        // started from the animation's start callback using the Lottie duration.
        if (mOsVersionLessThan16Flag.get()) {
            // 低版本系统直接显示金币静态图
            mEarnCoinLottieView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.earn_coin_news_detail));
            ViewGroup.LayoutParams params = mEarnCoinLottieView.getLayoutParams();
            params.width = DisplayUtils.dpToPx(112);
            params.height = DisplayUtils.dpToPx(108);
            mEarnCoinLottieView.setLayoutParams(params);
            startAlphaAndRotationAnimationForTarget(1000, mEarnCoinsLight);
        } else {
            mEarnCoinLottieView.setAnimation("win_coin_lottie.json");
            mEarnCoinLottieView.setImageAssetsFolder("images/");
            // A listener is added on every call and never removed. Each later start of the Lottie
            // animation therefore starts another glow animation.
            mEarnCoinLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startAlphaAndRotationAnimationForTarget(animation.getDuration(), mEarnCoinsLight);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            mEarnCoinLottieView.playAnimation();
        }
    }

    /**
     * 先渐显，再无限旋转
     */
    private void startAlphaAndRotationAnimationForTarget(long duration, View target) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("alpha", 0, 1));
        alphaAnimator.setDuration(duration / 5);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("rotation", 0, 360));
        rotationAnimator.setDuration(3500);
        // Only the glow's rotation is kept, in mGiftBoxLightFlow. Because it repeats infinitely,
        // dismiss has to cancel it or it keeps running.
        if (target == mEarnCoinsLight) {
            mGiftBoxLightFlow = rotationAnimator;
        }
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially();
        // The play(...).after(...) chain is what orders the fade before the rotation. The empty
        // playSequentially() call adds no animators.
        animatorSet.play(rotationAnimator).after(alphaAnimator);
        animatorSet.setTarget(target);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }

    @Override
    public int getDesiredHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDesiredWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void dismiss() {
        if (mGiftBoxLightFlow != null) {
            mGiftBoxLightFlow.cancel();
        }
        if (mCloseCountDownTimer != null) {
            mCloseCountDownTimer.cancel();
        }
        if (mCoinListener != null) {
            mCoinListener.onDismiss();
        }
        StartupHelper.removeCallbacks(TIME_DELAY, mRunnable);
        try {
            super.dismiss();
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        // Close tells the listener, reports event 8 with mCoinNum, and then dismisses.
        if (v == mClose) {
            if (mCoinListener != null) {
                mCoinListener.onClickCloseBtn();
            }
            new red_resultpage().fillData(8, mCoinNum).syncReport();
            dismiss();
        } else if (v == mEarnMore) {
            // The dialog is dismissed before either branch. The login path casts the dialog
            // context to Activity, so it throws if that context is not an Activity. The listener
            // path reports event 6 after an error shown with isDoubleCoins, and event 5 otherwise.
            dismiss();
            if (isGotoLogin) {
                LoginActivity.start((Activity) getContext(), "5");
            } else {
                if (mCoinListener != null) {
                    mCoinListener.onClickMoreTaskBtn();
                }
                if (isDoubleCoins) {
                    new red_resultpage().fillData(6, mCoinNum).syncReport();
                } else {
                    new red_resultpage().fillData(5, mCoinNum).syncReport();
                }
            }
        } else if (v == mEarnDouble) {
            // The listener gets the package id and uuid before the network check. Event 3 is
            // reported only when a network is available; otherwise a toast is shown through the
            // host context.
            if (mCoinListener != null) {
                mCoinListener.onClickDoubleBtn(mRedPackageId, mUuid);
            }
            dismiss();
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(ServiceLocator.getAdSdk().getHostInfo().getContext(), R.string.network_error_wait_retry, Toast.LENGTH_SHORT).show();
                return;
            }

            new red_resultpage().fillData(3, mCoinNum).syncReport();

        }

    }

    public void setCoinDialogListener(CoinDialogListener listener) {
        this.mCoinListener = listener;
    }

    public void setPackageId(int id) {
        this.mRedPackageId = id;
    }

    public void setUUid(String uuid) {
        this.mUuid = uuid;
    }

    @Override
    public void show() {
        // Report events are sent right after the base show. They carry mCoinNum as it is at that
        // moment, 0 if showGetCoinsDetails has not run yet.
        super.show();
        if (mIsShowEarnDouble) {
            new red_resultpage().fillData(4, mCoinNum).syncReport();
            new red_resultpage().fillData(2, mCoinNum).syncReport();
        } else {
            new red_resultpage().fillData(1, mCoinNum).syncReport();
        }
    }


    /**
     * Maps source types to ad source ids: 1 and 6 give 115, 2 and 8 give 114, 9, 10 and 13 give
     * 116. Any other type, including the default -1, gives -1.
     */
    private int getFromIdByType(int mType) {

        switch (mType) {
            case 1:
            case 6:
                return 115;
            case 2:
            case 8:
                return 114;
            case 9:
            case 10:
            case 13:
                return 116;
            default:
                return -1;
        }
    }

    /**
     * Maps source types to preload post ids with the same pairs, except that type 13 is not
     * listed. Type 13 therefore falls to the default, as does every unlisted type, and yields an
     * empty string.
     */
    private String getPosidByFrom(int mType) {

        switch (mType) {
            case 1:
            case 6:
                return "3527106";
            case 2:
            case 8:
                return "3527105";
            case 9:
            case 10:
                return "3527111";
            default:
                return "";
        }
    }

}
