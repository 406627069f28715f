/*
 * Shows a text description in a FrameLayout that collapses to a maximum number of lines and lays a
 * clickable "read more" prompt over its bottom-end corner. Sizes, colours and the prompt come from
 * styled attributes, or from matching defaults when there are none. setDescription stores the text
 * and creates or resets the justifying content view. The next onMeasure picks the collapsed or
 * expanded state from the wrapped line count, and clicking the prompt expands the text and removes
 * the prompt.
 */
package com.dordetra.sdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordetra.sdk.R;

public class CustomDescription extends FrameLayout implements View.OnClickListener {

    /**
     * DEFAULT means no text has been measured yet. The first measure with text moves to COLLAPSED
     * or EXPANDED, and only a new text from setDescription returns the state to DEFAULT.
     */
    private static final int STATE_DEFAULT = 0x80;
    private static final int STATE_COLLAPSED = 0x81;
    private static final int STATE_EXPANDED = 0x82;

    /**
     * Kept so child views can be created lazily, after construction.
     */
    private Context context;

    private String text;

    private TextView contentView;

    private TextView promptView;
    private int promptWidth;
    private int promptTextColor;
    private int promptTextResId;

    private int textSize;
    private int textColor;
    private int maxLines;

    private int expandState = STATE_DEFAULT;

    public CustomDescription(Context context) {
        this(context, null);
    }

    public CustomDescription(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomDescription(Context context, AttributeSet attributeSet, int defStyledAttributes) {
        super(context, attributeSet, defStyledAttributes);
        this.context = context;
        Resources resources = context.getResources();
        if (attributeSet != null) {
            // The text size and prompt width attributes hold dimension resource ids that are then
            // resolved to pixels, not raw dimension values.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomDescription);
            textSize = resources.getDimensionPixelSize(typedArray.getResourceId(R.styleable.CustomDescription_descriptionTextSize, R.dimen.text_size_30));
            textColor = typedArray.getColor(R.styleable.CustomDescription_descriptionTextColor, 0xFF3A3A3A);
            maxLines = typedArray.getInteger(R.styleable.CustomDescription_descriptionMaxLines, 4);
            promptTextResId = typedArray.getResourceId(R.styleable.CustomDescription_descriptionPromptText, R.string.qg_read_more);
            promptTextColor = typedArray.getColor(R.styleable.CustomDescription_descriptionPromptTextColor, 0xFF366590);
            promptWidth = resources.getDimensionPixelSize(typedArray.getResourceId(R.styleable.CustomDescription_descriptionPromptWidth, R.dimen.width_130));
            typedArray.recycle();
        } else {
            // Without attributes, the same defaults as the styled fallbacks are used.
            textSize = resources.getDimensionPixelSize(R.dimen.text_size_30);
            textColor = Color.parseColor("#3A3A3A");
            maxLines = 4;
            promptTextResId = R.string.qg_read_more;
            promptTextColor = Color.parseColor("#366590");
            promptWidth = resources.getDimensionPixelSize(R.dimen.width_130);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        // With null or empty text no child is created and measuring stops here.
        if (TextUtils.isEmpty(text)) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (contentView == null) {
            createContentView();
        }

        // A first measure without a line cap gives the content view a Layout, so getLineCount
        // reflects the real wrapped line count at this width.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);

        if (expandState == STATE_EXPANDED) {
            // 100 lines acts as the uncapped limit for the expanded state.
            contentView.setMaxLines(100);
        } else if (expandState == STATE_COLLAPSED) {
            contentView.setMaxLines(maxLines);
        } else {
            // With maxLines 4, text that wraps into 6 lines becomes COLLAPSED, shows 4 lines and
            // gets a prompt; text of 3 lines becomes EXPANDED with no prompt.
            if (contentView.getLineCount() > maxLines) {
                expandState = STATE_COLLAPSED;
                contentView.setMaxLines(maxLines);
                if (promptView == null) {
                    createPromptView();
                }
            } else {
                expandState = STATE_EXPANDED;
                contentView.setMaxLines(100);
            }
        }

        if (promptView != null) {
            // The prompt is measured so it has a size when the FrameLayout places it by its
            // bottom-end gravity.
            measureChild(promptView, widthMeasureSpec, heightMeasureSpec);
        }
        // Measured again after the line cap changes, so the height below matches the lines
        // actually shown.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);

        // Only the content height counts; the prompt overlaps the content and adds no height.
        setMeasuredDimension(measureWidth, contentView.getMeasuredHeight());
    }

    /**
     * A later text replaces the shown one and is measured afresh, collapsed again with a new prompt
     * when it is too long.
     */
    public void setDescription(String text) {
        // Stored for the emptiness check in onMeasure and for createContentView.
        this.text = text;
        if (contentView == null) {
            createContentView();
        } else {
            contentView.setText(text);
            contentView.setMaxLines(100);
            expandState = STATE_DEFAULT;
            if (promptView != null) {
                removeView(promptView);
                promptView = null;
            }
        }
    }

    private void createContentView() {
        // AutoSetTextView is used so that wrapped lines are drawn justified.
        contentView = new AutoSetTextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setTextColor(textColor);
        // 10 px of extra spacing with multiplier 1.0, which AutoSetTextView adds into its own line
        // step.
        contentView.setLineSpacing(10f, 1.0f);

        contentView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        contentView.setText(text);
        // Full width, so the text wraps to this view's width.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, layoutParams);
    }

    private void createPromptView() {
        promptView = new TextView(context);
        promptView.setText(promptTextResId);
        promptView.setLineSpacing(10f, 1.0f);
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        promptView.setTextColor(promptTextColor);
        promptView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        promptView.setOnClickListener(this);
        promptView.setBackgroundResource(R.drawable.background_description_prompt);
        // Fixed width from promptWidth; the bottom-end gravity stacks it over the last visible
        // lines of the content view.
        LayoutParams layoutParams = new LayoutParams(promptWidth, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        addView(promptView, layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the prompt expand the text.
        if (promptView == v) {
            contentView.setMaxLines(100);
            // Setting EXPANDED keeps later measures at the 100-line cap instead of counting lines
            // again.
            expandState = STATE_EXPANDED;
            if (promptView != null) {
                // The prompt leaves the layout here; the field keeps its value until
                // setDescription clears it.
                removeView(promptView);
            }
        }
    }
}
