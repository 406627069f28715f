/*
 * Hosts an HTML5 knife-throwing game in a full-screen WebView and turns its events into server
 * coin rewards and ads. The page calls the GameJSInterface bridge: onGameStart fetches a round
 * uuid, showAdvertisement opens an interstitial or reward video, and onGameEnd stores the score. A
 * delayed task or the next onResume then claims that score, and requestReward sends it with the
 * uuid to the server. On success a centered popup is shown over a dim mask, and it blocks touches
 * to the game until it is dismissed. A ReportSystemReceiver registered for the activity's lifetime
 * tracks stay time, and the static isShowAd flag keeps an ad visit from restarting that timer.
 */
package com.cmcm.stimulate.knifegame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.sdk.request.PreloadError;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.ReportSystemReceiver;
import com.cmcm.stimulate.knifegame.aes.TaskEncode;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.knifegame.entity.KnifeGameAddCoinBean;
import com.cmcm.stimulate.knifegame.entity.KnifeGameStartBean;
import com.cmcm.stimulate.knifegame.model.KnifeGameAddCoinModel;
import com.cmcm.stimulate.knifegame.model.KnifeGameStartModel;
import com.cmcm.stimulate.knifegame.report.cmnewscn_tast_cutter_ad;
import com.cmcm.stimulate.knifegame.report.cmnewscn_tast_cutter_goldcoin;
import com.cmcm.stimulate.turntable.activity.UIInterstitialActivity;
import com.cmcm.stimulate.video.TTRewardVideoAdManager;
import com.cmcm.stimulate.video.TTVideoAdListener;
import com.cmcm.stimulate.video.report.encouge_video;
import com.google.gson.JsonObject;
import com.telbenex.common.http.model.BaseResponse2;
import com.telbenex.keyboard.ChannelProvider;
import com.telbenex.keyboard.utils.NumberFormatter;
import com.telbenex.keyboard.commonutils.RateLimiter;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.DisplayUtils2;
import com.telbenex.keyboard.commonutils.Logger;
import com.telbenex.keyboard.commonutils.FileUtils;
import com.telbenex.keyboard.commonutils.StartupHelper;
import com.telbenex.keyboard.view.CustomTextView;
import com.telbenex.keyboard.view.KWebView;
import com.telbenex.keyboard.view.ProgressWebView;
import com.telbenex.keyboard.view.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also serves as the WebView's UI callback, so page-load progress and load errors from the
 * ProgressWebView arrive here.
 */
public class H5GameActivity extends Activity implements KWebView.WebViewUiCallback {

    /**
     * Used both as the name the page's JavaScript sees for the bridge object and as the log tag.
     */
    public final static String JS_INTERFACE = "GameJSInterface";

    public static final String DEBUG_URL = "http://203.0.113.10:1337/games/Knife-Hit-Online/index_kb_game.html";
    public static final int AD_TYPE_FULLSCREEN = 0;
    public static final int AD_TYPE_REWARD = 1;
    /**
     * Static, so it is shared by every instance; it is set when the page asks for an ad and
     * cleared only in onDestroy.
     */
    public static boolean isShowAd = false;

    private FrameLayout mContentView = null;
    private ProgressWebView mWebView = null;
    private AtomicInteger mTaskId = new AtomicInteger(0);
    /**
     * Holds the last score sent to the server after the 300 cap has been applied.
     */
    private AtomicInteger mLastScore = new AtomicInteger(0);
    /**
     * Pending score from onGameEnd; a value above zero means a reward has not been claimed yet,
     * and whoever claims it resets it to 0 first.
     */
    private AtomicInteger mScoreValue = new AtomicInteger(0);
    private String uuid = null;
    private PopupWindow mPopupWindow;
    private View mMaskView;
    private ImageView mImageClose;
    private CommonLoadingDialog mLoadingDialog;
    private View mPopNeedleIcon;
    private int reportState = 0;
    private ReportSystemReceiver mReportSystemReceiver = null;

    /**
     * Integer.parseInt throws NumberFormatException if tid is not a decimal integer, so callers
     * must pass a numeric string.
     */
    public static void openH5GameActivity(Context context, String tid, String url, int exchangeRate) {
        openH5GameActivity(context, Integer.parseInt(tid), url, exchangeRate);
    }

    public static void openH5GameActivity(Context context, int tid, String url, int exchangeRate) {
        // When the limiter refuses, the call is dropped without any feedback to the caller.
        if (RateLimiter.tryAcquire() == false) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("tid", tid);
        intent.putExtra("url", url);
        intent.putExtra("exchangeRate", exchangeRate);
        intent.setClass(context, H5GameActivity.class);
        // NEW_TASK lets a non-activity context, such as the application context, start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Shows the loading dialog, sends the capped score with the task id and round uuid, then on
     * success shows the reward popup or a toast. The dialog is hidden on every outcome.
     */
    private void requestReward(int score) {
        final long startLoading = System.currentTimeMillis();
        showLoading();
        // Scores are capped at 300, so a score of 450 is sent and stored as 300.
        if (score >= 300) {
            score = 300;
        }
        mLastScore.set(score);
        // The uuid comes from onGameStart; if that request failed or never finished, it is still
        // null here.
        KnifeGameAddCoinModel model = new KnifeGameAddCoinModel(AdSdkImpl.getInstance().getContext().getApplicationContext(), getIntent().getIntExtra("tid", 0),
                uuid, score);
        model.knifeGameAddCoin(new DataSource.OnLoadDataResultCallback<BaseResponse2<KnifeGameAddCoinBean>>() {
            @Override
            public void onLoadSuccess(
                    final BaseResponse2<KnifeGameAddCoinBean> response, boolean isCache) {
                hideLoading();
                long endLoading = System.currentTimeMillis();
                // Reports the request's round-trip time in whole seconds before looking at the
                // result.
                new cmnewscn_tast_cutter_goldcoin()
                        .setTimes(
                                String.valueOf(getShowLoadingTime(startLoading, endLoading)))
                        .syncReport();
                // Code 0 means the reward was granted, a non-zero code shows the server's own
                // message, and a null response shows the generic failure text.
                if (response != null && response.data != null && response.data.code == 0) {
                    KnifeGameAddCoinBean bean = response.data;
                    showRewardSuccessPop(bean.coin, bean.next_stage_score, bean.next_stage_coin, bean.stage);

                    new cmnewscn_tast_cutter_goldcoin()
                            .setAction((byte) 2).setMoney(String.valueOf(bean.coin))
                            .setValue((byte) bean.stage).syncReport();
                } else if (response != null && response.data != null) {
                    ToastUtils.showToast(response.data.msg, 0);
                } else {
                    ToastUtils.showToastRes(R.string.ad_earned_cash_failed, 0);
                }
            }

            @Override
            public void onLoadError(int error) {
                hideLoading();
                ToastUtils.showToastRes(R.string.ad_earned_cash_failed, 0);
            }
        });
    }

    /**
     * Integer division truncates, so a 2,500 ms wait reports as 2 and anything under one second
     * reports as 0.
     */
    public long getShowLoadingTime(long startLoading, long entLoading) {
        return (entLoading - startLoading) / 1000;
    }

    /**
     * Reuses one PopupWindow for every reward. It first shows the popup at 0,0, then measures its
     * content and moves it so it is centered horizontally with its top at the screen's vertical
     * middle. The eaten argument is not read here.
     */
    private void showRewardSuccessPop(int coin, int nextLevelScore, int nextLevelCoin, int eaten) {
        FrameLayout root = buildRoot(coin, nextLevelScore, nextLevelCoin);
        // buildRoot returns null when there is nothing to show, so no popup appears.
        if (root == null) {
            return;
        }

        // Created lazily and configured once. Being non-focusable, the popup leaves the back key
        // with the activity, where onBackPressed closes it; dismissing it hides the mask again.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow();
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setSplitTouchEnabled(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mMaskView != null && mMaskView.getVisibility() == View.VISIBLE) {
                        mMaskView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        // Dismissing before swapping the content view keeps a second reward from stacking on a
        // popup that is already showing.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        mPopupWindow.setContentView(root);
        mPopupWindow.showAtLocation(mContentView, Gravity.NO_GRAVITY, 0, 0);

        // 更新一下位置
        View popupContent = mPopupWindow.getContentView();
        // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so AT_MOST with it measures
        // the content at its natural wrap size.
        popupContent.measure(
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                        View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                        View.MeasureSpec.AT_MOST));
        int finalWidth = popupContent.getMeasuredWidth();
        // Centers the popup horizontally. For example, a 1080 px wide screen and an 800 px wide
        // popup give x = 140.
        int centerX = (mContentView.getWidth() - finalWidth) / 2;
        int centerY = mContentView.getHeight() / 2;
        mPopupWindow.update(centerX, centerY, popupContent.getMeasuredWidth(), popupContent.getMeasuredHeight());
        // The mask is placed only on the first show and is then left as it is until dismissal. Its
        // top margin starts it below the popup's needle icon, so it dims the area behind the
        // popup's body.
        if (mMaskView != null && mMaskView.getVisibility() != View.VISIBLE) {
            if (mPopNeedleIcon != null) {
                if (mMaskView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mMaskView.getLayoutParams();
                    lp.topMargin = mContentView.getHeight() / 2 + mPopNeedleIcon.getMeasuredHeight();
                    mMaskView.setLayoutParams(lp);
                }
                mMaskView.setVisibility(View.VISIBLE);
            }

            // Adds the needle icon's height to the close button's top padding so the tap area sits
            // below the needle. This reads mPopNeedleIcon, which buildRoot has just set.
            if (mImageClose != null) {
                if (Build.VERSION.SDK_INT >= 17) {
                    if (mImageClose.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                        mImageClose.setPadding(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10) + mPopNeedleIcon.getMeasuredHeight(), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10));
                    } else {
                        mImageClose.setPaddingRelative(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10) + mPopNeedleIcon.getMeasuredHeight(), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10));
                    }
                } else {
                    mImageClose.setPadding(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10) + mPopNeedleIcon.getMeasuredHeight(), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10));
                }
            }
        }
    }

    /**
     * Inflates the popup layout and fills it with up to two rows: the coins just earned, and what
     * the next stage needs and pays. Returns null only when no coins were earned and the
     * next-stage data is incomplete.
     */
    private FrameLayout buildRoot(int amount, int nextLevelScore, int nextLevelCoin) {
        if (amount == 0 && (nextLevelScore == 0 || nextLevelCoin == 0)) {
            return null;
        }

        FrameLayout root = new FrameLayout(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_h5_game_pop, root, true);

        LinearLayout popContent = contentView.findViewById(R.id.pop_content);
        // Stored in a field because showRewardSuccessPop uses its measured height to position the
        // mask and the close button.
        mPopNeedleIcon = contentView.findViewById(R.id.jian);
        Drawable bgPool = DisplayUtils2.createGradientDrawable(this,
                Color.parseColor("#313651"), 0, 0, DisplayUtils.dpToPx(8));
        ViewCompat.setBackground(contentView.findViewById(R.id.bottom), bgPool);
        mImageClose = contentView.findViewById(R.id.image_close);

        // 关闭按钮
        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // 构建列表项
        int margin = DisplayUtils.dpToPx(10);
        // One coin drawable, sized 16dp square, serves as the coin image in both rows.
        Drawable iconCoin = ContextCompat.getDrawable(H5GameActivity.this, R.drawable.icon_coin);
        iconCoin.setBounds(0, 0, DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
        boolean hasCoinView = false;
        if (amount > 0) {
            hasCoinView = true;

            TextView textCoin = new CustomTextView(this);
            textCoin.setTextColor(Color.WHITE);
            // Limits a row's text to 80% of the content width, so the content view must already be
            // laid out when this runs.
            textCoin.setMaxWidth((int) (mContentView.getWidth() * 0.8f));
            textCoin.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            if (Build.VERSION.SDK_INT >= 17) {
                if (textCoin.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                    textCoin.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);
                } else {
                    textCoin.setPaddingRelative(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);
                }
            } else {
                textCoin.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);
            }
            textCoin.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(60)
            );
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            if (Build.VERSION.SDK_INT >= 17) {
                lp.setMarginStart(margin);
                lp.setMarginEnd(margin);
            }
            popContent.addView(textCoin, lp);
            String strStepScore = NumberFormatter.formatWithCommas(amount);
            // The cash figure is derived from the earned coins and the exchangeRate extra, which
            // defaults to 0 when it is missing.
            String openCash = NumberFormatter.formatRatioPrecise(amount, getIntent().getIntExtra("exchangeRate", 0));
            String ss = getString(R.string.h5_game_get_bonus_one_step, strStepScore, openCash);
            // The string resource must contain a ':' and a bracketed icon marker, or substring
            // throws. For example, a ':' at index 5 gives a 6-character prefix that is colored
            // cyan.
            String preTitle = ss.substring(0, ss.indexOf(":") + 1);
            String icon = ss.substring(ss.indexOf("["), ss.indexOf("]") + 1);
            SpannableString ssBuilder = new SpannableString(ss);
            ssBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#3ACACE")),
                    0,
                    preTitle.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(getCenterImageSpan(iconCoin),
                    ss.indexOf(icon),
                    ss.indexOf(icon) + icon.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Colors only the first place where the cash text appears in the message.
            ssBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ECCF08")),
                    ss.indexOf(openCash),
                    ss.indexOf(openCash) + openCash.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textCoin.setText(ssBuilder);
            ViewCompat.setBackground(textCoin, DisplayUtils2.createGradientDrawable(H5GameActivity.this, Color.parseColor("#212640"), 0, 0, DisplayUtils.dpToPx(5)));
        }

        // The next-stage row appears only when both values are positive.
        if (nextLevelScore > 0 && nextLevelCoin > 0) {
            TextView textNextLevel = new CustomTextView(this);
            textNextLevel.setMaxWidth((int) (mContentView.getWidth() * 0.8f));
            if (Build.VERSION.SDK_INT >= 17) {
                if (textNextLevel.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                    textNextLevel.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);
                } else {
                    textNextLevel.setPaddingRelative(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);
                }
            } else {
                textNextLevel.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);
            }
            textNextLevel.setTextColor(Color.WHITE);
            textNextLevel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            textNextLevel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams levelLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(60)
            );
            levelLp.leftMargin = margin;
            levelLp.rightMargin = margin;
            if (Build.VERSION.SDK_INT >= 17) {
                levelLp.setMarginStart(margin);
                levelLp.setMarginEnd(margin);
            }
            Drawable levelIcon = ContextCompat.getDrawable(H5GameActivity.this, R.drawable.icon_h5_game_tip);
            levelIcon.setBounds(0, 0, DisplayUtils.dpToPx(13), DisplayUtils.dpToPx(13));
            String strScore = NumberFormatter.formatWithCommas(nextLevelScore);
            String strCoin = NumberFormatter.formatWithCommas(nextLevelCoin);
            String strLevelMessage;
            // When the coin row exists, this row gets a 5dp gap above it and a follow-up wording;
            // otherwise a wording meant for no reward is used.
            if (hasCoinView) {
                levelLp.topMargin = DisplayUtils.dpToPx(5);
                strLevelMessage = getString(R.string.h5_game_more_scores_second, strScore, strCoin);
            } else {
                strLevelMessage = getString(R.string.h5_game_no_get_bonus, strScore, strCoin);
            }

            // "[icon1]" and "[icon2]" are 7 characters each, so these substrings are exactly the
            // markers. Each marker must be present in the message, or indexOf returns -1 and the
            // substring fails.
            String icon1 = strLevelMessage.substring(strLevelMessage.indexOf("[icon1]"), strLevelMessage.indexOf("[icon1]") + 7);
            String icon2 = strLevelMessage.substring(strLevelMessage.indexOf("[icon2]"), strLevelMessage.indexOf("[icon2]") + 7);
            SpannableString ssLevelStr = new SpannableString(strLevelMessage);
            // The tip icon always covers the first 7 characters, so the message is expected to
            // begin with the [icon1] marker.
            ssLevelStr.setSpan(getCenterImageSpan(levelIcon),
                    0,
                    icon1.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssLevelStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3ACACE")),
                    strLevelMessage.indexOf(strScore),
                    strLevelMessage.indexOf(strScore) + strScore.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssLevelStr.setSpan(getCenterImageSpan(iconCoin),
                    strLevelMessage.indexOf(icon2),
                    strLevelMessage.indexOf(icon2) + icon2.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textNextLevel.setText(ssLevelStr);
            popContent.addView(textNextLevel, levelLp);
        }

        return root;
    }

    /**
     * Builds an ImageSpan whose size and drawing center the drawable against the text instead of
     * resting it on the baseline.
     */
    private ImageSpan getCenterImageSpan(final Drawable drawable) {
        return new ImageSpan(drawable) {
            @Override
            public int getSize(Paint paint, CharSequence text,
                               int start, int end,
                               Paint.FontMetricsInt fm) {
                Drawable d = getDrawable();
                Rect rect = d.getBounds();

                // When line metrics are requested, the ascent and descent are shifted up by a
                // quarter of the font height. For example, a 16 px icon with a 40 px font gives
                // centerY 10, ascent -18 and descent -2.
                if (fm != null) {
                    Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                    int contentHeight = pfm.bottom - pfm.top;

                    int drHeight = rect.bottom - rect.top;
                    int centerY = contentHeight / 4;
                    int ascent = -(drHeight / 2 + centerY);
                    int descent = drHeight / 2 - centerY;

                    fm.descent = descent;
                    fm.ascent = fm.top = ascent;
                    fm.bottom = descent;
                }
                // The span's width is the drawable's right bound, which assumes its bounds start
                // at 0.
                return rect.right;
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end,
                             float x, int top, int y, int bottom, Paint paint) {
                Drawable d = getDrawable();
                canvas.save();
                Rect rect = d.getBounds();
                int heightTotal = bottom - top;
                int heightDrawable = rect.bottom;
                // Centers the drawable inside the line box. For example, a 60 px line and a 16 px
                // icon give a 22 px offset from the top.
                int distance = (heightTotal - heightDrawable) / 2;
                canvas.translate(x, top + distance);
                d.draw(canvas);
                canvas.restore();
            }
        };

    }

    /**
     * Turns the map into a flat JSON object of strings, encrypts the JSON text, and URL-encodes
     * the result as UTF-8 into a single "data" parameter. A null or empty map still yields an
     * encrypted "{}". Encryption or encoding failures are thrown to the caller.
     */
    private Map<String, String> composeJsonObject(Map<String, String> map) throws Exception {
        JsonObject jsonObject = new JsonObject();

        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> attr : map.entrySet()) {
                jsonObject.addProperty(attr.getKey(), attr.getValue());
            }
        }

        Map<String, String> apiParams = new HashMap<String, String>();
        String originDataStr = jsonObject.toString();
        String encryptDataStr = TaskEncode.encrypt(originDataStr);
        String urlEncodedStr = URLEncoder.encode(encryptDataStr, "utf-8");
        apiParams.put("data", urlEncodedStr);
        Logger.debug(JS_INTERFACE, "data : " + jsonObject.toString());
        return apiParams;
    }

    private class GameJSInterface {

        /**
         * Reports that a round started and asks the server for a round uuid, which requestReward
         * sends back when it claims the score.
         */
        @JavascriptInterface
        public void onGameStart() {
            // 可能获得的金币的埋点上报
            try {
                new cmnewscn_tast_cutter_goldcoin().setAction((byte) 1).syncReport();
                KnifeGameStartModel model = new KnifeGameStartModel(getApplicationContext(), getIntent().getIntExtra("tid", 0));
                model.knifeGameStart(new DataSource.OnLoadDataResultCallback<BaseResponse2<KnifeGameStartBean>>() {
                    @Override
                    public void onLoadSuccess(
                            final BaseResponse2<KnifeGameStartBean> response, boolean isCache) {
                        if (response != null && response.data != null) {
                            KnifeGameStartBean bean = response.data;
                            uuid = bean.uuid;
                        }
                    }

                    @Override
                    public void onLoadError(int error) {
                        // Clearing the uuid on failure keeps an id from an earlier round from
                        // being reused.
                        uuid = null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Any ad request sets the static flag first, so returning from the ad does not reset the
         * stay-time start in onStart. Unknown ad types set the flag and do nothing else.
         */
        @JavascriptInterface
        public void showAdvertisement(final int adType) {
            isShowAd = true;
            switch (adType) {
                case AD_TYPE_FULLSCREEN:
                    // Shows the interstitial and then starts another preload; both preload
                    // callbacks ignore the result.
                    UIInterstitialActivity.showInterstitialActivity(113, false, 0, 1);
                    if (ServiceLocator.getAdSdk() != null) {
                        ServiceLocator.getAdSdk().startPreload("YOUR_PRELOAD_POSITION_ID", new PreloadCallback() {
                            @Override
                            public void onAdPreloadSuccess() {
                            }

                            @Override
                            public void onAdPreloadFail(PreloadError errorCode) {
                            }
                        });
                    }
                    break;
                case AD_TYPE_REWARD:
                    playVideo();
                    break;
            }
        }

        /**
         * Stores the score and, 500 ms later, claims it only if the window has focus. If an ad or
         * another screen is in front, the score stays pending and onResume sends it instead.
         */
        @JavascriptInterface
        public void onGameEnd(int score) {
            mScoreValue.set(score);
            StartupHelper.getHandler(0).postDelayed(new Runnable() {
                @Override
                public void run() {
                    int scoreValue = mScoreValue.get();
                    if (scoreValue > 0 && hasWindowFocus()) {
                        // Resetting to 0 before the request keeps onResume from claiming the same
                        // score a second time.
                        mScoreValue.set(0);
                        requestReward(scoreValue);
                    }
                }
            }, 500);
        }
    }

    /**
     * The window flags are applied before super.onCreate. The receiver is registered here and
     * unregistered in onDestroy, so it lives exactly as long as the activity.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        transparentNavigationBarAndStatusBar(this);
        super.onCreate(savedInstanceState);
        setupViews();

        mReportSystemReceiver = new ReportSystemReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mReportSystemReceiver, filter);
    }

    /**
     * Makes the status and navigation bars translucent or drawn by the app, depending on the API
     * level, then hides them. Before API 19 no window flags are added.
     */
    public static void transparentNavigationBarAndStatusBar(Activity activity) {
        int coloredFlag = 0;
        if (Build.VERSION.SDK_INT == 19
                || Build.VERSION.SDK_INT == 20) {
            // FLAG_TRANSLUCENT_STATUS | FLAG_TRANSLUCENT_NAVIGATION | FLAG_LAYOUT_NO_LIMITS | FLAG_LAYOUT_IN_SCREEN
            coloredFlag = 0x0c000300;
        } else if (Build.VERSION.SDK_INT >= 21) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | FLAG_LAYOUT_NO_LIMITS | FLAG_LAYOUT_IN_SCREEN
            coloredFlag = 0x80000300;
        }

        activity.getWindow().addFlags(coloredFlag);

        // The navigation bar is hidden only when a non-zero height reports that one exists.
        boolean hasNavigationBar = FileUtils.getNavigationBarHeight(activity) != 0;
        int visibilityBackup = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (hasNavigationBar) {
            visibilityBackup = visibilityBackup | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            visibilityBackup = visibilityBackup | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Immersive sticky mode lets bars swiped into view hide again on their own, but only on
        // API 19+ and only with a navigation bar.
        if (Build.VERSION.SDK_INT >= 19 && hasNavigationBar) {
            visibilityBackup = visibilityBackup | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(visibilityBackup);
    }

    /**
     * Closes the activity at once if the intent lacks the tid or url extra. Otherwise it builds a
     * frame holding the WebView and a dimming mask above it, then loads the game.
     */
    private void setupViews() {
        Intent intent = getIntent();
        if (intent == null
                || intent.getExtras() == null
                || !intent.getExtras().containsKey("tid")
                || !intent.getExtras().containsKey("url")) {
            finish();
            return;
        }

        mTaskId.set(intent.getExtras().getInt("tid"));

        mContentView = new FrameLayout(this);

        mContentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // With splitting off, a multi-touch gesture goes only to the child that received the first
        // finger.
        mContentView.setMotionEventSplittingEnabled(false);
        // The WebView is built with the application context rather than the activity.
        mWebView = new ProgressWebView(getApplicationContext());
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.setWebViewUiCallback(this);
        mContentView.addView(mWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The mask starts invisible and covers the whole screen; showRewardSuccessPop later gives
        // it a top margin and shows it.
        mMaskView = new View(this);
        mMaskView.setVisibility(View.INVISIBLE);
        ViewCompat.setBackground(mMaskView, new ColorDrawable(ChannelProvider.applyAlpha(Color.parseColor("#0D0521"), 0.6f)));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.BOTTOM;
        mContentView.addView(mMaskView, lp);
        setContentView(mContentView);
        setupWebView();
    }

    private void setupWebView() {

        // The bridge is registered before loadUrl so the page can find it as soon as it loads.
        mWebView.addJavascriptInterface(new GameJSInterface(), JS_INTERFACE);

        String url = null;
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        // The url extra was checked as a key in setupViews, but its value can still be null, in
        // which case the built-in debug page is loaded.
        if (url == null) {
            url = DEBUG_URL;
        }

        mWebView.loadUrl(url);
    }

    /**
     * Tears down the views, the WebView, the dialog and the receiver, then clears the static ad
     * flag so a later instance starts fresh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContentView != null) {
            mContentView.removeAllViews();
        }

        if (mWebView != null) {
            // The UI callback is detached first so no callback reaches this activity during
            // teardown.
            mWebView.setWebViewUiCallback(null);
            mWebView.release();
            mWebView.removeJavascriptInterface(JS_INTERFACE);
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        hideLoading();
        if (mReportSystemReceiver != null) {
            unregisterReceiver(mReportSystemReceiver);
            mReportSystemReceiver = null;
        }
        isShowAd = false;
    }

    /**
     * resumeTimers restarts JavaScript timers for every WebView in the process, not just this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
        }

        // 补发游戏结束时未处理的得分奖励请求
        int scoreValue = mScoreValue.get();
        // Sends any score that onGameEnd left pending because the window had no focus when its
        // delayed task ran.
        if (scoreValue > 0) {
            mScoreValue.set(0);
            requestReward(scoreValue);
        }
    }

    /**
     * Pauses this WebView only; JavaScript timers are not paused here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    /**
     * Starts the reward video from handler 0 with source 3 and the exchangeRate extra. Each
     * callback is reported with ad type 2; errors go to a separate video report.
     */
    private void playVideo() {
        StartupHelper.runOn(0, new Runnable() {
            @Override
            public void run() {
                TTRewardVideoAdManager videoAdManager = TTRewardVideoAdManager.getInstance();
                int exchangeRate = getIntent().getIntExtra("exchangeRate", 0);
                videoAdManager.playADVideo(H5GameActivity.this, 3, exchangeRate, new TTVideoAdListener() {
                    @Override
                    public void onAction(Object... params) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The error text joins the code and message with no separator, so code 5
                        // with message "timeout" becomes "5timeout".
                        String errorCodeStr = code + (TextUtils.isEmpty(message) ? "" : message);
                        new encouge_video()
                                .action(6)
                                .source((byte) 3)
                                .error(errorCodeStr)
                                .syncReport();
                    }

                    @Override
                    public void onVideoAdShow() {
                        // Report actions: 3 when shown, 4 when clicked, 5 when finished, 6 when
                        // closed.
                        new cmnewscn_tast_cutter_ad().setAction((byte) 3).setAdType(
                                (byte) 2).syncReport();

                    }

                    @Override
                    public void onVideoAdClose() {
                        new cmnewscn_tast_cutter_ad().setAction((byte) 6).setAdType(
                                (byte) 2).syncReport();
                    }

                    @Override
                    public void onVideoComplete() {
                        new cmnewscn_tast_cutter_ad().setAction((byte) 5).setAdType(
                                (byte) 2).syncReport();
                    }

                    @Override
                    public void onVideoAdClick() {
                        new cmnewscn_tast_cutter_ad().setAction((byte) 4).setAdType(
                                (byte) 2).syncReport();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                               String rewardName) {
                    }
                });
            }
        });
    }

    @Override
    public void onProgressChanged(int progress) {
        Logger.info(JS_INTERFACE, "--progress:" + progress);
    }

    /**
     * Returns false for every URL.
     */
    @Override
    public boolean onShouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onStartLoading(String url) {

    }

    @Override
    public void onHideLoading(boolean hideOfflineTip) {

    }

    /**
     * Shows a network-error toast; the page is not reloaded here.
     */
    @Override
    public void onLoadError() {
        ToastUtils.showToastRes(R.string.network_error_wait_retry, 0);
    }

    @Override
    public void onShowCloseBtn() {

    }

    @Override
    public void onHideCloseBtn() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * A showing reward popup is closed first, so one back press never both closes the popup and
     * leaves the game.
     */
    @Override
    public void onBackPressed() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * While the popup shows, every touch to the activity window is refused, so the game cannot be
     * played behind it. The popup has its own window, so its close button still works.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports stay time on the back key before normal handling, which may close the popup or
     * finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mReportSystemReceiver != null) {
            mReportSystemReceiver.reportStayTime();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the stay-time start on each start unless an ad was requested, so coming back from an ad
     * does not reset it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isShowAd) {
            long startTime = System.currentTimeMillis();
            if (mReportSystemReceiver != null) {
                mReportSystemReceiver.setStartTime(startTime);
            }
        }
    }

    /**
     * requestReward can run off the main looper, for example from the JavaScript bridge thread, so
     * in that case the dialog is posted through handler 0.
     */
    private void showLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StartupHelper.getHandler(0).post(new Runnable() {
                @Override
                public void run() {
                    showLoadingInternal();
                }
            });
        } else {
            showLoadingInternal();
        }
    }

    /**
     * Creates the dialog once and reuses it. If it is already showing, it is dismissed and shown
     * again rather than stacked.
     */
    private void showLoadingInternal() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommonLoadingDialog(this);
        }
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so it is safe to call
     * more than once.
     */
    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
