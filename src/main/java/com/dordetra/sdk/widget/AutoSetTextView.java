/*
 * Draws a TextView's text itself and justifies it: every wrapped line except the last, and except
 * those ending in a newline, has its leftover width spread evenly between its characters. onDraw
 * walks the lines of the view's Layout and hands lines that need justifying to drawJustifiedLine.
 * Both methods share the baseline and viewWidth fields, so drawJustifiedLine is only correct when
 * called from inside onDraw's loop.
 */
package com.dordetra.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class AutoSetTextView extends AppCompatTextView {

    /**
     * Y coordinate of the line being drawn; onDraw resets and advances it, and drawJustifiedLine
     * reads it.
     */
    private int baseline = 0;

    private int viewWidth;

    public AutoSetTextView(Context context) {
        super(context);
    }

    public AutoSetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        // The first baseline is placed at the text size in pixels rather than at the font's
        // ascent.
        baseline = 0;
        baseline += getTextSize();

        Layout layout = getLayout();
        // There is no Layout before the first layout pass, and nothing is drawn until one exists.
        if (layout == null) {
            return;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Font height is ceil(descent - ascent), times the spacing multiplier, plus the extra
        // spacing; ascent -28 and descent 8 give 36, and with multiplier 1.0 and extra 10 the step
        // is 46 px.
        int lineHeight = (int) ((int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        int count = layout.getLineCount();
        for (int i = 0; i < count; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // Natural width of the line's characters with this paint, which drawJustifiedLine
            // subtracts from the view width.
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            if (i < count - 1) {
                if (endsWithoutNewline(line)) {
                    drawJustifiedLine(canvas, line, width);
                } else {
                    float startX = 0;
                    canvas.drawText(line, startX, baseline, paint);
                }
            } else {
                // The last line is never stretched and is drawn left-aligned at x 0.
                float startX = 0;
                canvas.drawText(line, startX, baseline, paint);
            }
            baseline += lineHeight;
        }
    }


    private void drawJustifiedLine(Canvas canvas, String line, float lineWidth) {
        float startPadding = 0;

        // Two leading ASCII spaces are drawn as one unit and cut from the line, so the indent is
        // not widened.
        if (hasLeadingSpaces(line)) {
            String leadingSpaces = "  ";
            canvas.drawText(leadingSpaces, startPadding, baseline, getPaint());
            startPadding += StaticLayout.getDesiredWidth(leadingSpaces, getPaint());
            line = line.substring(2);
        }

        int i = 0;

        // Number of gaps between characters, counted after the ASCII indent is removed.
        int spacingCount = line.length() - 1;
        int contentWidth = viewWidth;

        // A leading pair of U+3000 ideographic spaces is drawn as one block and skipped by the
        // loop, starting it at index 2.
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            i = 2;
            String twoChars = line.substring(0, 2);
            float width = StaticLayout.getDesiredWidth(twoChars, getPaint());
            canvas.drawText(twoChars, startPadding, baseline, getPaint());
            startPadding += width;
        }

        // Spread the leftover width evenly between the characters
        float extraSpaceWidth = contentWidth - lineWidth;
        float spaceBetweenChars = extraSpaceWidth / spacingCount;
        for (; i < line.length(); i++) {
            String letterAt = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(letterAt, getPaint());
            canvas.drawText(letterAt, startPadding, baseline, getPaint());
            // Each character moves the pen by its own width plus the shared gap, so the last one
            // ends near the right edge.
            startPadding += cw + spaceBetweenChars;
        }
    }

    private boolean hasLeadingSpaces(String string) {
        return string.length() > 3 && string.charAt(0) == ' ' && string.charAt(1) == ' ';
    }

    private boolean endsWithoutNewline(String string) {
        // Null or empty lines count as ending with a newline, so onDraw draws them plainly.
        return !(string == null || string.length() == 0) && string.charAt(string.length() - 1) != '\n';
    }

}
