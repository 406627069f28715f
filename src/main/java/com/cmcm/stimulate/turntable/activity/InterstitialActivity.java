/*
 * Full-screen activity that shows the interstitial ad held by InterstitialAdHelper. startActivity
 * packs the source tag, auto-close flag, delay and sense value into the intent, and init reads
 * them back. initData then takes the helper's ad, resets the helper, renders the ad view, sends
 * the display and click reports for the source, and adds a close button. For the large-image input
 * source the close button appears only after a five-second countdown; other sources show it at
 * once. An optional auto-close message on mHandler finishes the activity after at least three
 * seconds, and finish drops every pending handler message.
 */
package com.cmcm.stimulate.turntable.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.AdUtils;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.JuheChannel;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.ad.api.sdk.view.OnAdOperatorListener;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.utils.systemprops.AppWebConfig;
import com.cmcm.stimulate.knifegame.report.cmnewscn_tast_cutter_ad;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.turntable.report.cmnewscn_tast_wheel_ad_display;
import com.telbenex.keyboard.commonutils.StartupHelper;

/**
 * 趣输入：插屏图片
 */
public class InterstitialActivity extends Activity {

    //Dafault params //
    private static final int ACTION_AUTO_JUMP = 0x01;
    private static final int TIME_DELAY = 0;
    /**
     * Countdown ticks every 500 ms over a 5000 ms total; onTick turns the remaining time into
     * whole seconds.
     */
    private static final int TIME_INTERVAL = 500;
    private static final int WAIT_TIME = 5000;

    /**
     * Extra keys shared by startActivity, which writes them, and initIntentData, which reads them.
     */
    protected static final String DELAY_TIME = "delay_time";
    protected static final String IS_JUMP = "is_jump";
    protected static final String FROM = "from";
    protected static final String SENSE = "sense";
    //Views //
    private RelativeLayout mRootView;
    private TextView mTimeemaining;
    private AdListener mAd;
    private Activity mActivity;

    private int mFrom = InterstitialAdUtil.KEY_FROM_UNKNOWN;
    private boolean bAutoJump = false;
    /**
     * Default delay, and also the minimum that startDelayAutoJump enforces.
     */
    private long mDelayTime = 3000;
    private int mSense = 0;
    public static final String ACTION_ACTIVITY_CLOSE = "ACTION_ACTIVITY_CLOSE";

    /**
     * 显示插页
     */
    public static void startActivity(Class<?> activity, int from, boolean bAutoJump, long delayTime, int sense) {
        Log.e("InterstitialAd", "start::::::::::");
        Intent intent = new Intent();
        intent.setClass(ServiceLocator.getAdSdk().getHostInfo().getContext(), activity);
        // NEW_TASK is needed because the start uses the SDK host context rather than an Activity;
        // NO_ANIMATION suppresses the transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(FROM, from);
        intent.putExtra(IS_JUMP, bAutoJump);
        intent.putExtra(DELAY_TIME, delayTime);
        intent.putExtra(SENSE, sense);
        ServiceLocator.getAdSdk().getHostInfo().getContext().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("InterstitialAd", "oncreate::::::::::");
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.interstitial_activity_layout);
        mActivity = this;
        // init must run first: it fills mFrom, bAutoJump and mDelayTime, which initData branches
        // on.
        init();
        initData();
    }

    private void init() {
        mRootView = findViewById(R.id.interstitial_root_view);
        mTimeemaining = findViewById(R.id.interstitial_time_remaining);
        // Placeholder showing 5 seconds until the countdown's first tick replaces it.
        mTimeemaining.setText(String.format(mActivity.getResources().getString(R.string.cm_ad_time_remaining), 5));
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        initIntentData(intent);
    }

    /**
     * Bound to the main looper so autoJump, and thus finish, runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_AUTO_JUMP:
                    autoJump();
                    break;
                default:
                    break;
            }
        }
    };


    private View closeBtn;

    private void initData() {
        // 数据获取
        Log.e("InterstitialAd", "initData::::::::::::");
        // On a null ad the fail listener is told, the turntable source reports action 4, and the
        // activity closes without showing anything.
        mAd = InterstitialAdHelper.getInstance().getAd();
        if (mAd == null) {
            if(InterstitialAdHelper.getInstance().getAdFailListener()!=null)
                InterstitialAdHelper.getInstance().getAdFailListener().failAd();
            Log.e("InterstitialAd", "finish");
            //数据报备**********start
            if (mFrom == InterstitialAdUtil.KEY_FROM_TURNTABLE) {
                new cmnewscn_tast_wheel_ad_display().setAction((byte) 4)
                        .setAdType((byte) (1))
                        .syncReport();
            }
            //数据报备**********end
            finish();
            return;
        } else if (mFrom != InterstitialAdUtil.KEY_FROM_TURNTABLE ) {
            InterstitialAdHelper.getInstance().clear();
        }else {
            InterstitialAdHelper.getInstance().clearFromTurntable();
        }
        mAd.setShowType(21);

        //视图生成
        AdView adView = ServiceLocator.getAdSdk().createAdViewForAdDefault(this, mAd, null, null);
        if (adView == null) {
            finish();
            return;
        }

        //注册点击事件
        adView.setAdOperatorListener(getListener());

        // The display report is sent after render and only for the turntable and knife-game
        // sources.
        adView.render();

        if (mFrom == InterstitialAdUtil.KEY_FROM_TURNTABLE) {

            new cmnewscn_tast_wheel_ad_display().setAction((byte) 3)
                    .setSource((byte) mAd.getSourceType())
                    .setAdType((byte) 1)
                    .syncReport();
        } else if (mFrom == InterstitialAdUtil.KEY_FROM_KNIFE_GAME) {
            new cmnewscn_tast_cutter_ad()
                    .setAction((byte) 3)
                    .setAdType((byte)1)
                    .syncReport();
        }
        // Set after render, this wrapper sends the click report for the turntable or knife-game
        // source, then hands off to a fresh getListener instance so the close and auto-close
        // handling still apply.
        final OnAdOperatorListener baseListener = getListener();
        adView.setAdOperatorListener(new OnAdOperatorListener() {
            @Override
            public void onAdOperator(int i, View view, AdListener ad) {
                if(mFrom == InterstitialAdUtil.KEY_FROM_TURNTABLE){
                    new cmnewscn_tast_wheel_ad_display().setAction((byte) 5)
                            .setAdType((byte) 1)
                            .setSource((byte) mAd.getSourceType())
                            .syncReport();
                }else if(mFrom == InterstitialAdUtil.KEY_FROM_KNIFE_GAME) {
                    new cmnewscn_tast_cutter_ad()
                            .setAction((byte) 4)
                            .setAdType((byte)1)
                            .syncReport();
                }
                baseListener.onAdOperator(i, view, ad);
            }
        });
        // The ad view is added before initCloseBtn adds its button, so the RelativeLayout draws
        // the button on top.
        mRootView.addView(adView.getView());

        initCloseBtn();

        // For the large-image input source the countdown starts through StartupHelper and its text
        // is shown; the close button is made visible in the countdown's onFinish.
        if(mFrom == InterstitialAdUtil.KEY_FROM_QUSHURU_BIG){
            Log.e("InterstitialAd", "TIME_DELAY：：：：：：：：：");
            StartupHelper.post(TIME_DELAY, mRunnable, 0L);
            mTimeemaining.setVisibility(View.VISIBLE);
        } else {
            Log.e("InterstitialAd", "close ::::::::::::::::");
            closeBtn.setVisibility(View.VISIBLE);
        }

        if (bAutoJump) {
            startDelayAutoJump();
        }

        InterstitialAdUtil.setState(mFrom);

    }

    /**
     * Inflated with a null parent, so the XML layout params are dropped and new ones are set here:
     * 30x19 dp at the top right with a 14 dp top margin and an 18 dp right margin. Cloud style 3
     * or 4 swaps in the borderless drawable.
     */
    private void initCloseBtn() {
        closeBtn = LayoutInflater.from(this).inflate(R.layout.interstitial_close_btn_layout,
                null);
        if (closeBtn == null) {
            return;
        }
        int style = ServiceLocator.getAdSdk().getCloudValueGetter().getValue(1,SECTION_INTERSTITIAL_VIEW,KEY_INTERSTITIAL_STYLE,0);
        if (style == 3 || style == 4) {
            closeBtn.findViewById(R.id.app_close).setBackgroundResource(R.drawable.no_border_close_btn);
        }
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                AppWebConfig.dipToPx(this, 30), AppWebConfig.dipToPx(this, 19));
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        layoutParam.setMargins(0, AppWebConfig.dipToPx(this, 14), AppWebConfig.dipToPx(this, 18), 0);
        closeBtn.setLayoutParams(layoutParam);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRootView.addView(closeBtn);
    }

    //延迟自动跳转
    private void startDelayAutoJump() {
        // Clamps to at least 3000 ms: a requested 1000 becomes 3000, while 5000 stays 5000.
        if (mDelayTime < 3000) {
            mDelayTime = 3000;
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(ACTION_AUTO_JUMP, mDelayTime);
        }
    }

    private void autoJump() {
        if (isFinishing()) {
            return;
        }
        finish();
    }

    //添加界面的点击事件
    private OnAdOperatorListener getListener() {
        // Code 0 closes at once when the SDK says to close on click and isXiaomiChannel is false;
        // otherwise it only cancels the pending auto-close, so the ad stays up. Code 1 always
        // closes, and other codes are ignored.
        return new OnAdOperatorListener() {
            @Override
            public void onAdOperator(int which, View view, AdListener ad) {
                switch (which) {
                    case 0:
                        if (AdUtils.shouldCloseOnClick(ServiceLocator.getAdSdk().getHostInfo().getContext())
                                && !isXiaomiChannel()) {
                            finish();
                            return;
                        }
                        mHandler.removeMessages(ACTION_AUTO_JUMP);
                        break;
                    case 1:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public boolean isFinishActivity(AdListener ad) {
        return AdUtils.shouldCloseOnClick(ServiceLocator.getAdSdk().getHostInfo().getContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The existing instance is reused: extras are reloaded and initData runs again, adding
        // another ad view and close button to mRootView.
        if (intent == null) {
            finish();
            return;
        }
        initIntentData(intent);
        initData();
    }

    private void initIntentData(Intent intent) {
        // A failed read is only logged, so any field not yet read keeps its earlier or default
        // value.
        try {
            mFrom = intent.getIntExtra(FROM, InterstitialAdUtil.KEY_FROM_UNKNOWN);
            bAutoJump = intent.getBooleanExtra(IS_JUMP, false);
            mDelayTime = intent.getLongExtra(DELAY_TIME, 3000);
            mSense = intent.getIntExtra(SENSE, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void finish() {
        // Every close path in this class goes through here, so pending auto-close messages are
        // dropped before finishing.
        clear();
        super.finish();
    }

    private void clear() {
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    public boolean isXiaomiChannel() {
        // True only when the channel id is one of the two values in isXiaomiPreInstalledChannel
        // and the cloud switch equals 1.
        return isXiaomiPreInstalledChannel() && isXiaomiPopDownloadApkNoticeDialog();
    }


    public static final String KEY_INTERSTITIAL_STYLE = "style";
    public static final String SECTION_INTERSTITIAL_VIEW = "cm_interstitial_style";
    public static final String SECTION_XIAOMI_DIALOG = "20";
    public static final String KEY_SHOW_XIAOMI_DIALOG = "pop_download_apk_notice_dialog";


    public static final int FUCTION_TYPE_INTERSTITIAL = 1;//插屏
    public static final int FUNC_DIALOG = 1;
    public static final int SHOW_XIAOMI_DIALOG = 1;

    public static final int INTERSTITIAL_TYPE_THREE = 3;
    public static final int INTERSTITIAL_TYPE_FOUR = 4;
    public static final int KEY_FROM_CPU_CLEAN = 6;
    public static final int KEY_FROM_SAVE_POWER_CLEAN = 8;
    public static final int KEY_FROM_NOTIFICATION_CLEAN = 9;
    public static final int KEY_FROM_NOTIFICATION_CLEAN_POSTID = 108;


    public static boolean isXiaomiPreInstalledChannel() {
        return JuheChannel.getChannelId() == 100008
                || JuheChannel.getChannelId() == 2010000010;
    }


    private static boolean isXiaomiPopDownloadApkNoticeDialog() {
        // The cloud default is SHOW_XIAOMI_DIALOG itself, so with no cloud value set this check
        // passes.
        return SHOW_XIAOMI_DIALOG == ServiceLocator.getAdSdk().getCloudValueGetter().getValue(FUNC_DIALOG, SECTION_XIAOMI_DIALOG,
                        KEY_SHOW_XIAOMI_DIALOG, SHOW_XIAOMI_DIALOG);
    }

    private CountDownTimer mCloseCountDownTimer = new CountDownTimer(WAIT_TIME, TIME_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up to whole seconds: 4999 ms gives 4+1 = 5 and 500 ms gives 0+1 = 1, while an
            // exact 3000 ms shows 4.
            int timeRemaining = (int)(millisUntilFinished/1000 + 1);
            mTimeemaining.setText(String.format(mActivity.getResources().getString(R.string.cm_ad_time_remaining),
                    timeRemaining));
        }

        @Override
        public void onFinish() {
            mTimeemaining.setVisibility(View.GONE);
            closeBtn.setVisibility(View.VISIBLE);
            mCloseCountDownTimer.cancel();
        }
    };

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCloseCountDownTimer.start();
        }
    };


    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish cannot reach the views after destruction.
        if (mCloseCountDownTimer != null)
            mCloseCountDownTimer.cancel();
        // Only the large-image input source, the one that runs the countdown, broadcasts
        // ACTION_ACTIVITY_CLOSE here.
        if(mFrom == InterstitialAdUtil.KEY_FROM_QUSHURU_BIG)
            sendBroadcast(new Intent(ACTION_ACTIVITY_CLOSE));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the countdown text is on screen, back key-down events are consumed instead of
        // reaching the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTimeemaining.isShown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
