/*
 * Shows a dialog that cannot be cancelled and appears only in portrait. It announces the coins
 * received, shows the total with an optional conversion, and plays a coin animation behind a
 * rotating halo. setupView caches the views, and show reaches them only after super.show, so they
 * must be found by then. Every close runs through dismiss, which notifies the CoinDialogListener.
 * Detaching from the window stops both animations, and each show and each button close sends a
 * report.
 */
package com.cmcm.stimulate.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.video.report.goldcoin_double;
import com.cmcm.stimulate.video.report.red_resultpage;
import com.telbenex.keyboard.utils.NumberFormatter;
import com.telbenex.keyboard.commonutils.dialog.ThemedDialog;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.DisplayUtils2;

public class NewUserInputRewardDialog extends ThemedDialog implements View.OnClickListener {

    private TextView mReceivedCoinTv;
    private TextView mCoins;
    private LottieAnimationView mLottieView;
    private ImageView mLightView;
    private AnimatorSet mLightAnimatorSet;


    private CoinDialogListener mListener;

    /**
     * Back presses and outside taps are disabled, so only a dismiss call closes the dialog; the
     * window's vertical offset is set to minus 30 dp.
     */
    public NewUserInputRewardDialog(Context context, IBinder token) {
        super(context, token);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.y = -DisplayUtils.dpToPx(30.0f);
        getWindow().setAttributes(layoutParams);
    }

    public NewUserInputRewardDialog(Context context) {
        this(context, null);
    }

    @Override
    protected void onCreate() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_new_user_coin, null);
        setContentView(view);
        setupView(view);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public int getDesiredWidth() {
        // Caps the width at 340 dp and never exceeds the screen: if 340 dp comes to 1020 px on a
        // 1080 px screen, 1020 is used; a 900 px screen at the same density gives 900.
        return Math.min(getContext().getResources().getDisplayMetrics().widthPixels, DisplayUtils.dpToPx(340.0f));
    }

    /**
     * Caches the views that show and onDetachedFromWindow dereference directly, so it must run
     * before either.
     */
    public void setupView(View view) {
        mReceivedCoinTv = view.findViewById(R.id.tv_input_present_tip);
        mCoins = view.findViewById(R.id.type_cmb_coincount);
        Button btnCloseDialog = view.findViewById(R.id.btn_input_present_ok);
        mLottieView = view.findViewById(R.id.input_present_coin);
        mLightView = view.findViewById(R.id.input_present_coin_glow);

        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button reacts only once a listener is set; dismiss runs first, so onDismiss
                // reaches the listener before onClickCloseBtn.
                if (mListener != null) {
                    dismiss();
                    mListener.onClickCloseBtn();

                    //上报用户数据
                    new red_resultpage().fillData(10, 0).syncReport();
                }
            }
        });
    }

    public void setCoinDialogListener(CoinDialogListener listener) {
        mListener = listener;
    }

    /**
     * @param receivedCoin 收到的coin
     * @param totalCoin    总的coin
     * @param coinRatio    coin的系数，不大于0时不显示换算结果
     */
    public void show(int receivedCoin, int totalCoin, int coinRatio) {
        // Any failure in view setup, animation or reporting is only printed; after the animations
        // start, the show is reported as a goldcoin_double event with source 1, show 2 and both
        // counts as strings, and as a red_resultpage entry with 9 and the received amount.
        try {
            // In landscape nothing is displayed, yet dismiss still notifies the listener.
            if (!DisplayUtils2.isPortrait(getContext())) {
                dismiss();
                return;
            }
            super.show();
            // Every literal %s in the string resource is replaced with the separator-formatted
            // received count; String.format is not used.
            mReceivedCoinTv.setText(
                    getContext().getString(R.string.type_earncoin_received_text).replace("%s", NumberFormatter.addThousandsSeparators(String.valueOf(receivedCoin))));
            SpannableStringBuilder coinBuilder = new SpannableStringBuilder();
            coinBuilder.append(NumberFormatter.addThousandsSeparators(String.valueOf(totalCoin)));
            // The conversion is appended only when coinRatio is positive and a ratio text comes
            // back; the total is shown either way.
            if (coinRatio > 0) {
                String ratioText = NumberFormatter.formatRatioWithUnit(totalCoin, true, coinRatio);
                if (ratioText != null) {
                    coinBuilder.append(" = ");
                    coinBuilder.append(ratioText);
                }
            }
            mCoins.setText(coinBuilder);
            // Below API 16 a static drawable stands in for the Lottie animation, which otherwise
            // plays from the assets json and its images folder.
            if (Build.VERSION.SDK_INT < 16) {
                mLottieView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.earn_coin_news_detail));
            } else {
                mLottieView.setAnimation("win_coin_lottie.json");
                mLottieView.setImageAssetsFolder("images/");
                mLottieView.playAnimation();
            }
            startLightAnimator();

            //上报数据
            new goldcoin_double().source((byte) 1)
                    .show((byte) 2)
                    .money("" + receivedCoin).total("" + totalCoin).syncReport();

            //上报用户数据
            new red_resultpage().fillData(9, receivedCoin).syncReport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLightAnimator();
        mLottieView.cancelAnimation();
        mLottieView.removeAllAnimatorListeners();
    }

    // 设置金币的光环动画
    private void startLightAnimator() {
        // Fades the halo in over 300 ms on an accelerating curve, then turns it a full circle
        // every 3500 ms at constant speed until cancelled.
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(mLightView, propertyValuesHolder);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.setDuration(300);

        propertyValuesHolder = PropertyValuesHolder.ofFloat( "rotation", 0.0f, 360.0f);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(mLightView, propertyValuesHolder);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setDuration(3500);

        mLightAnimatorSet = new AnimatorSet();
        mLightAnimatorSet.setTarget(mLightView);
        // after() holds back the endless rotation until the fade ends; cancelling the set stops
        // whichever part is running.
        mLightAnimatorSet.play(rotationAnimator).after(alphaAnimator);
        mLightAnimatorSet.start();
    }

    private void stopLightAnimator() {
        // Still null if show never reached startLightAnimator, for example after a landscape
        // rejection.
        if (mLightAnimatorSet != null) {
            mLightAnimatorSet.cancel();
        }
    }
}
