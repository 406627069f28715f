/*
 * A fixed-size, non-cancelable dialog that shows a spinning loading image until it leaves the
 * window. onCreate inflates the layout and starts the rotation, and onDetachedFromWindow cancels
 * it, so the animator only runs while the dialog is attached.
 */
package com.cmcm.stimulate.knifegame;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.cmcm.ad.stimulate.R;
import com.telbenex.keyboard.commonutils.BackgroundUtils;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.dialog.ThemedDialog;

/**
 *
 * 公共的loading样式
 */
public class CommonLoadingDialog extends ThemedDialog {

    ImageView mImageLoading;
    ObjectAnimator mImageRotateAnimator;

    public CommonLoadingDialog(Context context) {
        // Turning off cancelation means the back key or an outside touch won't close the dialog,
        // so the owner must dismiss it in code.
        super(context, null);
        setCancelable(false);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.layout_new_user_loading);
        mImageLoading = findViewById(R.id.image_loading);

        // The image view must be looked up first because the animator created here targets
        // mImageLoading.
        startRotateAnimator();
    }

    @Override
    public int getDesiredWidth() {
        // The same value is used for height, so the dialog is a 150dp square.
        return DisplayUtils.dpToPx(150.0F);
    }

    @Override
    public int getDesiredHeight() {
        return DisplayUtils.dpToPx(150.0F);
    }

    private void startRotateAnimator() {
        // Cancelling any earlier animator first keeps two infinite rotations from driving the same
        // view.
        if (mImageRotateAnimator != null) {
            mImageRotateAnimator.cancel();
        }

        // Rotating 0 to 360 over 1000 ms with a linear interpolator and infinite repeat gives one
        // full turn per second at constant speed, with no pause at the seam.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0,360);
        mImageRotateAnimator = ObjectAnimator.ofPropertyValuesHolder(mImageLoading, rotation);
        mImageRotateAnimator.setDuration(1000);
        mImageRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mImageRotateAnimator.setInterpolator(new LinearInterpolator());
        mImageRotateAnimator.start();
    }

    private void stopRotateAnimator() {
        if (mImageRotateAnimator != null) {
            mImageRotateAnimator.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotateAnimator();
    }

    public void setBackground(Drawable drawable) {
        // The view is looked up in the layout set by onCreate, so this has effect only once that
        // layout is in place.
        BackgroundUtils.setBackground(findViewById(R.id.bg_loading), drawable);
    }
}
