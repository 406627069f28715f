/*
 * A ProgressDialog whose content is replaced by a custom layout holding a spinning image and an
 * optional loading text. The text comes from setLoadingMessage or setTitle(int), which both only
 * store it; onCreate reads it once, so it must be set before the dialog is first shown.
 */
package com.cmcm.cn.loginsdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cn.loginsdk.R;
import com.telbenex.keyboard.utils.DimenUtils;

public class CustomProgressDialog extends ProgressDialog {
    private String mLoadingMessage;
    protected TextView mLoadingText;

    public CustomProgressDialog(Context context) {
        super(context, 0);
    }

    public CustomProgressDialog(Context context, int theme) {
        // Applies common_dialog_style as the dialog's theme.
        super(context, R.style.common_dialog_style);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_loading, null);
        mLoadingText = contentView.findViewById(R.id.loading_helper_content);
        // A null or empty message hides the text view, leaving only the spinner.
        if (TextUtils.isEmpty(mLoadingMessage)) {
            mLoadingText.setVisibility(View.GONE);
        } else {
            mLoadingText.setVisibility(View.VISIBLE);
            mLoadingText.setText(mLoadingMessage);
        }
        ImageView progressView = contentView.findViewById(R.id.img_loading);
        // Pivots are 0.5 relative to the image itself, so it turns about its own centre.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1500);
        // Infinite repeat with linear interpolation gives a steady spin of one turn per 1500 ms
        // without easing at each restart.
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        progressView.setDrawingCacheEnabled(true);
        progressView.startAnimation(rotateAnim);
        // DimenUtils is initialised with these resources before toPx converts the 122 by 92 sizes
        // used for the content's layout params.
        DimenUtils.init(getContext().getResources());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtils.toPx(122.0f), DimenUtils.toPx(92.0f));
        setContentView(contentView, lp);
    }


    public void setLoadingMessage(String msg) {
        mLoadingMessage = msg;
    }

    @Override
    public void setTitle(int resId) {
        // Stores the resolved string as the loading text instead of setting a dialog title.
        mLoadingMessage = getContext().getResources().getString(resId);
    }
}
