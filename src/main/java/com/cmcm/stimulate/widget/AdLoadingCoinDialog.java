/*
 * Shows a loading dialog whose coin image animates while the dialog is on screen. onCreate
 * inflates the layout, and setupView then finds the image and starts its animation.
 * onDetachedFromWindow stops the animation and clears the image, so it relies on onCreate having
 * run first.
 */
package com.cmcm.stimulate.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.ad.stimulate.R;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.dialog.ThemedDialog;

public class AdLoadingCoinDialog extends ThemedDialog implements View.OnClickListener {
    private Context mContext;


    private ImageView mIconComingView;

    public AdLoadingCoinDialog(Context context, IBinder token) {
        super(context, token);
        mContext = context;
    }

    public AdLoadingCoinDialog(Context context) {
        this(context, null);
    }


    @Override
    protected void onCreate() {

        View root = LayoutInflater.from(getNewContext()).inflate(R.layout.dialog_coin_loading, null);
        setContentView(root);
        setupView(root);
    }

    @Override
    public int getDesiredWidth() {
        // The width is the smaller of the screen width in pixels and 313dp in pixels, so on a
        // narrow screen the dialog takes the full width instead of overflowing.
        return Math.min(getContext().getResources().getDisplayMetrics().widthPixels, DisplayUtils.dpToPx(313.0F));
    }


    private void setupView(View root) {

        mIconComingView = root.findViewById(R.id.iv_coin_loading);
        startRotateAnimator();
        setCanceledOnTouchOutside(false);
    }


    private void startRotateAnimator() {
        Drawable drawable = mIconComingView.getDrawable();
        // Only a frame animation is started; any other drawable, or none, is left as it is.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private void stopRotateAnimator() {
        Drawable drawable = mIconComingView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }


    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotateAnimator();
        // Clearing the image drops the view's reference to the animation drawable once it has been
        // stopped.
        mIconComingView.setImageDrawable(null);
    }
}
