/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text, and
 * empties the field when that icon is tapped. It registers itself as its own touch, focus and text
 * listener when attached and removes them when detached; the public listener setters only store
 * the caller's listeners, which are called after its own handling. Focus and text changes both
 * decide the icon through setClearIconVisible, which swaps only the right compound drawable.
 */
package com.cmcm.cn.loginsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cmcm.cn.loginsdk.R;

public class ClearEditText extends EditText
        implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Caller's focus listener, called after the icon has been updated; null means none.
     */
    private View.OnFocusChangeListener mFocusListener;
    private Drawable mClearIcon; //删除按键
    private View.OnTouchListener mTouchListener;

    public ClearEditText(Context context) {
        super(context);
        initClearIcon(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon(context);
    }

    /**
     * Stored rather than registered, so the framework keeps calling this view's own onFocusChange.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        mFocusListener = l;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        mTouchListener = l;
    }

    private void initClearIcon(Context context) {

        Drawable clearIcon = ContextCompat.getDrawable(context, R.drawable.icon_clear_content);
        // Wrapping lets DrawableCompat.setTint take effect on older API levels as well.
        clearIcon = DrawableCompat.wrap(clearIcon);
        // Tinted with the current hint colour so the icon matches the hint text.
        DrawableCompat.setTint(clearIcon, getCurrentHintTextColor());
        mClearIcon = clearIcon;

        // Both sides use the intrinsic height, giving square bounds; setCompoundDrawables needs
        // bounds already set on the drawable.
        mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicHeight(),
                mClearIcon.getIntrinsicHeight());
        setClearIconVisible(false);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus the icon appears only if text is already present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (mFocusListener != null) {
            mFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        if (mClearIcon != null && mClearIcon.isVisible()) {
            // The hit area runs from the icon's left edge to the view's right edge, e.g. width
            // 600, right padding 20 and icon width 48 give x greater than 532.
            if (x > this.getWidth() - this.getPaddingRight() - mClearIcon.getIntrinsicWidth()) {
                // Clearing waits for ACTION_UP, but down and move events inside the strip are
                // consumed too, so neither the caller's listener nor the cursor sees them.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.setError(null);
                    this.setText("");
                }
                return true;
            }
        }
        // Outside the icon area the caller's listener decides; returning false lets EditText
        // handle the event as usual.
        if (mTouchListener != null && mTouchListener.onTouch(v, event)) {
            return true;
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // Text set on an unfocused field does not bring up the icon.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setClearIconVisible(boolean visible) {
        if (mClearIcon == null) {
            return;
        }
        // onTouch checks this visibility flag, so it must agree with whether the icon is placed.
        mClearIcon.setVisible(visible, false);
        Drawable[] compoundDrawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
                visible ? mClearIcon : null, compoundDrawables[3]);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // super is used because the overrides above only store caller listeners; all three are
        // removed again on detach, while the caller's listeners and the icon are kept.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void releaseListeners() {
        super.setOnTouchListener(null);
        super.setOnFocusChangeListener(null);
        removeTextChangedListener(this);
    }

}
