/*
 * Shows a small dimmed loading popup with a tip text and an image that can be spun. The
 * constructor sets the dim amount through applyWindowParams, optionally attaches the window to a
 * caller-given token, inflates progress_dialog_layout, then makes the window background
 * transparent and sizes it to a quarter of the screen width with wrap-content height. setTipsText,
 * startRotation and stopRotation rely on the views that initViews looks up during construction.
 */
package com.telbenex.keyboard.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.keyboard.commonutils.R;

/**
 * 通用的loading dialog
 */
public class LoadingDialog extends Dialog {

    private TextView tipsView;
    private ImageView savingImage;
    protected View rootView;
    protected int contentWidth;
    protected int contentHeight;
    /**
     * Static, so one value serves every instance; 0.25 of a 1080 px screen gives a 270 px wide
     * dialog.
     */
    protected static float widthRatio = 0.25f;

    public LoadingDialog(Context context, IBinder bindToken) {
        super(context, R.style.pure_dialog_style);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        applyWindowParams(attr);
        getWindow().setAttributes(attr);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // With a token, the attributes are applied again carrying that token and the
        // attached-dialog window type; without one they are left as already set.
        if(bindToken != null){
            // Binding token to dialog
            attr.token = bindToken;
            attr.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        attr.y = -context.getResources().getDimensionPixelSize(R.dimen.theme_rating_offset_y);
        initViews();

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Runs after the layout is inflated, so the fixed width and wrap-content height apply to
        // the loaded content.
        getWindow().setLayout(getDialogWidth(), getDialogHeight());
    }

    public int getDialogWidth() {
        return (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
    }

    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected void applyWindowParams(WindowManager.LayoutParams attr) {
        attr.dimAmount = 0.8f;
    }

    public void initViews() {
        setContentView(R.layout.progress_dialog_layout);
        tipsView = findViewById(R.id.tips_name);
        savingImage = findViewById(R.id.saving_image);
    }

    //通过设置这个方法改变loading文字
    public void setTipsText(String tip) {
        tipsView.setText(tip);
    }

    //开始旋转图标
    public void startRotation() {
        // The animation is reloaded from progress_rotate on each call; its repeat count and
        // duration come from that resource.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_rotate);
        animation.setRepeatMode(Animation.RESTART);
        savingImage.startAnimation(animation);
    }

    private RotateAnimation createRotateAnimation() {
        // One full turn around the view's centre, repeated without end at constant speed, 1500 ms
        // per turn.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1500);

        return rotate;
    }

    //停止图标旋转
    public void stopRotation() {
        AnimationUtils.loadAnimation(getContext(), R.anim.progress_rotate);
        // Clears whatever animation the image currently has, whether or not startRotation set it.
        savingImage.clearAnimation();
    }

    @Override
    public void show() {
        // Exceptions from showing are printed and swallowed, so a failed show returns normally.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
