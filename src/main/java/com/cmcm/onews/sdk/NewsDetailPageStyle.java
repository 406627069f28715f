/*
 * Holds layout settings for the news detail page: text size, line height, width and height, left,
 * right and top padding, plus window animation ids. Each setter returns this so calls can be
 * chained. NewsSdk stores one instance through setONewsDetailsPageStyle and hands it out from
 * getONewsDetailsPageStyle.
 */
package com.cmcm.onews.sdk;

import android.view.ViewGroup;

public class NewsDetailPageStyle {
    private int textSize = 0;
    private int lineHeight = 0;
    /**
     * Width and height start as MATCH_PARENT, a negative constant that setSize cannot store again
     * once it has been replaced.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int paddingLeft = 0;
    private int paddingRight = 0;

    public int getWidth() {
        return width;
    }
    public NewsDetailPageStyle setSize(int width, int height) {
        // Both values must be non-negative or neither is applied. For example, setSize(-1, 300)
        // leaves the size unchanged, while setSize(0, 300) stores both values.
        if(width >= 0
                && height >= 0){
           this.width = width;
           this.height = height;
        }
        return this;
    }
    public int getHeight() {
        return height;
    }

    private int paddingTop = 0;
    public int getTextSize() {
        return textSize;
    }
    public NewsDetailPageStyle setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }
    public int getPaddingLeft() {
        return paddingLeft;
    }
    public NewsDetailPageStyle setPaddingLeft(int padding) {
        this.paddingLeft = padding;
        return this;
    }
    public int getPaddingRight() {
        return paddingRight;
    }
    public NewsDetailPageStyle setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }
    public NewsDetailPageStyle setPaddingRight(int padding) {
        this.paddingRight = padding;
        return this;
    }
    public int getPaddingTop() {
        return paddingTop;
    }
    public NewsDetailPageStyle setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }
    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * The animations of the detail page's window; 0 keeps the system's.
     */
    private int enterAnim = 0;
    private int exitAnim = 0;

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }
}
