/*
 * Builds a refresh prompt: a LinearLayout holding an image, a message and a button, inflated from
 * refresh_notify_view. Attributes read in the constructor set the initial image and texts. Setters
 * can change them later. The button forwards clicks to an OnRefreshClickListener.
 */
package com.cmcm.ad.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.R;

/**
 * For refresh notify page.
 */

public class RefreshNotifyView extends LinearLayout {
    /**
     * 0 means no image attribute was given, so the layout's own image is kept.
     */
    private int refreshImageRes = 0;
    private String refreshText;
    private String refreshBtnText;

    private Button button;
    private ImageView imageView;
    private TextView textView;

    public RefreshNotifyView(Context context) {
        this(context,null);
    }

    public RefreshNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before the views are built, because initViews applies the fields
        // that readAttributes fills.
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled once the three values are copied out, so it is not used after
        // this method.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshNotifyView);
        refreshImageRes = typedArray.getResourceId(R.styleable.RefreshNotifyView_refresh_image,
                refreshImageRes);
        // getString yields null for a missing attribute, which the TextUtils.isEmpty checks in
        // initViews handle.
        refreshText = typedArray.getString(R.styleable.RefreshNotifyView_refresh_text);
        refreshBtnText = typedArray.getString(R.styleable.RefreshNotifyView_refresh_btn_text);
        typedArray.recycle();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as root the layout is attached and rootView is this view, so the lookups below
        // search its new children.
        View rootView = inflater.inflate(R.layout.refresh_notify_view,this);
        imageView = rootView.findViewById(R.id.refresh_notify_image);
        textView = rootView.findViewById(R.id.refresh_notify_text);
        button = rootView.findViewById(R.id.refresh_notify_btn);
        // An empty or missing attribute leaves the layout's default image or text untouched.
        if (refreshImageRes != 0) {
            imageView.setImageResource(refreshImageRes);
        }
        if (!TextUtils.isEmpty(refreshText)) {
            textView.setText(refreshText);
        }
        if (!TextUtils.isEmpty(refreshBtnText)) {
            button.setText(refreshBtnText);
        }
    }

    public void setRefreshImage(int resId) {
        // The child fields are set in the constructor, so these checks matter only if the layout
        // lacks the expected ids.
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setRefreshText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public void setRefreshText(String str) {
        if (textView != null) {
            textView.setText(str);
        }
    }

    public void setRefreshBtnText(int resId) {
        if (button != null) {
            button.setText(resId);
        }
    }

    public void setRefreshBtnText(String str) {
        if (button != null) {
            button.setText(str);
        }
    }

    public void setRefreshBtnVisible(boolean b) {
        // INVISIBLE keeps the button's space, so hiding it does not move the image or text.
        int visible = b ? View.VISIBLE : View.INVISIBLE;
        if (button != null) {
            button.setVisibility(visible);
        }
    }

    /**
     * Each call replaces the previous click handler. A null listener leaves a handler that does
     * nothing.
     */
    public void setOnRefreshClick(final OnRefreshClickListener listener) {
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            });
        }
    }

    public interface OnRefreshClickListener {
        void onRefresh();
    }
}
