/*
 * A failure page with an image, a message and a retry button, inflated from a layout into this
 * LinearLayout. The three-argument constructor, which the other two reach through this(...), first
 * reads optional image, text and button text from XML attributes. It then inflates the layout and
 * applies only the attributes that were given, leaving the layout's own defaults otherwise. Public
 * setters change each child later, and setOnRefreshClick forwards button taps to a caller
 * callback.
 */
package com.cmcm.stimulate.turntable.view.view;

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

import com.cmcm.ad.stimulate.R;

/**
 * 数据加载失败页面
 */

public class RefreshNotifyView extends LinearLayout {

    /**
     * 0 means no image attribute was given; initView then keeps the image set in the layout.
     */
    private int mRefreshImageId = 0;
    private String mRefreshDefaultText;
    private String mRefreshBtnDefaultText;

    private ImageView mRefreshImage;
    private TextView mRefreshText;
    private Button mRefreshBtn;

    public interface OnRefreshClick {
        void onClick();
    }

    public RefreshNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run before initView, since initView applies the values init reads.
        init(context, attrs);
        initView(context);
    }

    public RefreshNotifyView(Context context) {
        this(context, null);
    }

    public RefreshNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshNotifyView);
        mRefreshImageId = typedArray.getResourceId(R.styleable.RefreshNotifyView_refresh_image, mRefreshImageId);
        mRefreshDefaultText = typedArray.getString(R.styleable.RefreshNotifyView_refresh_text);
        mRefreshBtnDefaultText = typedArray.getString(R.styleable.RefreshNotifyView_refresh_btn_text);
        typedArray.recycle();
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children to it, so the returned
        // view is this container and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.refresh_notify_view, this);
        mRefreshImage = view.findViewById(R.id.refresh_notify_image);
        mRefreshText = view.findViewById(R.id.refresh_notify_text);
        mRefreshBtn = view.findViewById(R.id.refresh_notify_btn);

        if (mRefreshImageId != 0) {
            mRefreshImage.setImageResource(mRefreshImageId);
        }
        // An empty or missing attribute leaves the text from the layout in place.
        if (!TextUtils.isEmpty(mRefreshDefaultText)) {
            mRefreshText.setText(mRefreshDefaultText);
        }
        if (!TextUtils.isEmpty(mRefreshBtnDefaultText)) {
            mRefreshBtn.setText(mRefreshBtnDefaultText);
        }
    }

    public void setRefreshImage(int imageId) {
        if (mRefreshImage != null) {
            mRefreshImage.setImageResource(imageId);
        }
    }

    public void setRefreshText(int textId) {
        if (mRefreshText != null) {
            mRefreshText.setText(textId);
        }
    }

    public void setRefreshText(String text) {
        if (mRefreshText != null) {
            mRefreshText.setText(text);
        }
    }

    public void setRefreshBtnText(int textId) {
        if (mRefreshBtn != null) {
            mRefreshBtn.setText(textId);
        }
    }

    public void setRefreshBtnText(String text) {
        if (mRefreshBtn != null) {
            mRefreshBtn.setText(text);
        }
    }

    public void changeRefreshBtnStatus(boolean visibility) {
        // false hides the button with INVISIBLE rather than GONE, so it keeps its space and the
        // rest of the page does not shift.
        int vis = visibility ? View.VISIBLE : View.INVISIBLE;
        if (mRefreshBtn != null) {
            mRefreshBtn.setVisibility(vis);
        }
    }

    public void setOnRefreshClick(final OnRefreshClick onRefreshClick) {
        if (mRefreshBtn != null) {
            // Each call replaces the button's previous listener; passing null leaves a listener
            // that does nothing on tap.
            mRefreshBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRefreshClick != null) {
                        onRefreshClick.onClick();
                    }
                }
            });
        }
    }
}
