/*
 * Shows a warning dialog inflated from net_warn_dialog, which closes when rela_back is tapped and
 * is dismissed straight away in landscape. Its window is centred with a zero dim amount and a
 * fixed color drawable as its background. When a binder is given, the window is attached to that
 * token as an attached dialog that does not take key focus. Dismissing cancels the countdown timer
 * and asks StartupHelper to drop mRunnable before the base dismiss runs, and both desired
 * dimensions are match-parent.
 */
package com.cmcm.stimulate.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.telbenex.keyboard.commonutils.StartupHelper;
import com.telbenex.keyboard.commonutils.dialog.ThemedDialog;
import com.telbenex.keyboard.view.HighlightTextView;

public class NetWarnDialog extends ThemedDialog implements View.OnClickListener {

    public Button mBtnSure;
    public Button mBtnCancel;

    private View line;
    private View mClose;
    private TextView mCloseTimer;
    private HighlightTextView mEarnMore;
    private HighlightTextView mEarnDouble;
    private static final int TIME_INTERVAL = 500;
    private static final int WAIT_TIME = 3000;

    private CountDownTimer mCloseCountDownTimer = new CountDownTimer(WAIT_TIME, TIME_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            int time = (int) (millisUntilFinished / 1000) + 1;
            String show = String.valueOf(time);
            mCloseTimer.setText(show);
        }

        @Override
        public void onFinish() {
            mCloseCountDownTimer.cancel();
            mCloseTimer.setVisibility(View.GONE);
            mClose.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
    };

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCloseCountDownTimer.start();
        }
    };

    public NetWarnDialog(Context context, IBinder binder) {
        super(context, binder);
        // Attributes are applied once for gravity, dim and background, then applied again only
        // when a binder supplies the token and window type.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateDialogBg(layoutParams);
        getWindow().setAttributes(layoutParams);

        if (binder != null) {
            layoutParams.token = binder;
            // The window is attached to the given token as TYPE_APPLICATION_ATTACHED_DIALOG.
            // FLAG_NOT_FOCUSABLE keeps it from taking key input, and FLAG_ALT_FOCUSABLE_IM changes
            // how it stacks against the input method window.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            getWindow().setAttributes(layoutParams);
           getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
           getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void updateDialogBg(WindowManager.LayoutParams layoutParams) {
        // A zero dim amount leaves FLAG_DIM_BEHIND with no visible dimming, so the background
        // drawable is the only shade.
        layoutParams.dimAmount = 0f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c8000000")));
    }

    @Override
    protected void onCreate() {
        // In landscape dismiss runs first, yet the content below is still inflated and set.
        checkOrientation();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.net_warn_dialog, null);
        this.setContentView(view);
        initView();
    }

    public void checkOrientation() {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }

    public void initView() {
        mBtnSure = findViewById(R.id.btn_sure);
        mBtnCancel = findViewById(R.id.btn_cancle);
        // Only rela_back gets a click listener here; the two buttons are looked up but given no
        // listener.
        findViewById(R.id.rela_back).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        if (mCloseCountDownTimer != null) {
            mCloseCountDownTimer.cancel();
        }
        StartupHelper.removeCallbacks(0, mRunnable);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rela_back) {
            dismiss();
        }
    }

    @Override
    public int getDesiredHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDesiredWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
