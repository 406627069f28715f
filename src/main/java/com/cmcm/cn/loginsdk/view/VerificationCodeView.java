/*
 * Wraps a single numeric EditText capped at six characters and watches its own text, calling the
 * finish listener whenever the text reaches full length.
 */
package com.cmcm.cn.loginsdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input for the SMS code: one number field; once CODE_LENGTH digits are typed the listener gets
 * the code.
 */
public class VerificationCodeView extends LinearLayout implements TextWatcher {

    public interface OnCodeFinishListener {
        void onCodeFinish(String code);
    }

    private static final int CODE_LENGTH = 6;

    private final EditText editText;
    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps the text from ever passing CODE_LENGTH, so the equality check
        // below is met exactly at the sixth digit.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(this);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Clearing fires afterTextChanged with length 0, which never calls the listener.
     */
    public void clearCode() {
        editText.setText("");
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires every time the length becomes 6, including after a digit is deleted and typed
        // again or after a six-digit setText. With no listener set, the text is ignored.
        if (s.length() == CODE_LENGTH && onCodeFinishListener != null) {
            onCodeFinishListener.onCodeFinish(s.toString());
        }
    }
}
