/*
 * Base activity that, once a content View is set, finds a title TextView and back ImageView by id.
 * It wires the back button to finish unless onInterceptBackBtnClick returns true. A static flag
 * tracks whether an instance is between onCreate and onDestroy.
 */
package com.cmcm.stimulate.feedback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;

/**
 * Activity with title bar.
 *
 */
public class BaseTitleActivity extends FragmentActivity{
    /**
     * Static and shared, so it reflects only the most recent onCreate or onDestroy of any instance
     * of this class or its subclasses.
     */
    public static boolean sIsAlive = false;
    private TextView mTitleTextView;
    private ImageView mBackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        sIsAlive = true;
		super.onCreate(savedInstanceState);
	}

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // Only the setContentView(View) overload is overridden, so a layout set by resource id
        // leaves these null and setTitleText does nothing.
        mTitleTextView = findViewById(R.id.title);
        mBackBtn = findViewById(R.id.title_back);
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onInterceptBackBtnClick()) {
                        finish();
                    }
                }
            });
        }
    }

    public void setTitleText(String title){
        if (mTitleTextView != null){
            mTitleTextView.setText(title);
        }
    }

    public void setTitleText(int resId){
        setTitleText(getString(resId));
    }

    @Override
    protected void onDestroy() {
        sIsAlive = false;
        super.onDestroy();
    }

    /**
     * Subclasses return true to consume the back tap and keep the activity open.
     */
    protected boolean onInterceptBackBtnClick() {
        return false;
    }
}
