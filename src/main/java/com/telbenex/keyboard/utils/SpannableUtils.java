/*
 * Builds Spannable strings in which one inserted value is styled, either resized, recolored and
 * optionally bold, or only recolored as a highlight. Each method takes the value's start from
 * where %s sits in the template and spans the inserted text's length. The template must therefore
 * have no other format arguments before that %s.
 */
package com.telbenex.keyboard.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * 类描述：返回Spannable的工具类
 */
public class SpannableUtils {

    /**
     * Same as buildStyledSpan without bold.
     */
    public static Spannable buildTextSpan(Context context, int resId, String buildString, float relativeSize, int color) {
        return buildStyledSpan(context, resId, buildString, relativeSize, color, false);
    }

    public static Spannable buildStyledSpan(Context context, int resId, String buildString, float relativeSize, int color, boolean isBold) {
        // The text is formatted with buildString, but the position comes from the unformatted
        // template. A positional form such as %1$s is not found, and the text is then returned
        // unstyled. Example: Saved %s today with 12 styles indices 6 to 8.
        String resultString = context.getResources().getString(resId, buildString);
        int beginIndex = context.getResources().getString(resId).indexOf("%s");

        Spannable resultSpan = new SpannableString(resultString);

        if (beginIndex < 0) {
            return resultSpan;
        }

        int endIndex = beginIndex + buildString.length();
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(relativeSize);
        // The size and bold spans are inclusive at both ends, so text typed at either edge takes
        // the style.
        resultSpan.setSpan(sizeSpan, beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        resultSpan.setSpan(colorSpan, beginIndex, endIndex, 0);
        if (isBold) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            resultSpan.setSpan(styleSpan, beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return resultSpan;
    }

    /**
     * 根据格式串和关键字构建高亮Span：关键字行首的空白换成同样数量的空格放在高亮部分之前，只高亮去掉首尾空白后的关键字
     */
    public static Spannable buildHighlightSpan(String restFormat, String rawText, int color) {
        // Returns null when either input is empty.
        if (TextUtils.isEmpty(restFormat) || TextUtils.isEmpty(rawText)) {
            return null;
        }
        int textLength = rawText.length();
        int index = 0;
        // Counts leading characters up to the space code, the same set that trim removes below.
        while (index < textLength && rawText.charAt(index) <= ' ') {
            index++;
        }
        // The first %s becomes that many spaces followed by a new %s, so the highlight starts
        // after the padding. Example: Search: %s with two spaces then cat becomes Search:   %s,
        // with %s now at 10, and cat is highlighted from 10 to 13.
        if (index > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < index; i++) {
                sb.append(" ");
            }
            String space = sb.toString();
            restFormat = String.format(restFormat, space + "%s");
        }
        String keyword = rawText.trim();
        int startSpanIndex = restFormat.indexOf("%s");
        int endSpanIndex = startSpanIndex + keyword.length();
        String formattedText = String.format(restFormat, keyword);
        Spannable span = new SpannableString(formattedText);
        // A %s at index 0, or no %s at all, gets no highlight.
        if (startSpanIndex > 0) {
            span.setSpan(new ForegroundColorSpan(color), startSpanIndex, endSpanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Replaces every literal %s with buildString but styles only the first one, starting at its
     * index in textFormat.
     */
    public static Spannable buildReplacedSpan(Context context, String textFormat, String buildString, float relativeSize, int color, boolean isBold) {
        String resultString = textFormat.replace("%s", buildString);
        int beginIndex = textFormat.indexOf("%s");
        Spannable resultSpan = new SpannableString(resultString);
        if (beginIndex < 0) {
            return resultSpan;
        }
        int endIndex = beginIndex + buildString.length();
        int textLength = resultString.length();
        // When the span range would pass the end of the text, it is returned unstyled.
        if (endIndex > textLength) {
            return resultSpan;
        }
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(relativeSize);
        resultSpan.setSpan(sizeSpan, beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        resultSpan.setSpan(colorSpan, beginIndex, endIndex, 0);
        if (isBold) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            resultSpan.setSpan(styleSpan, beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return resultSpan;
    }
}
