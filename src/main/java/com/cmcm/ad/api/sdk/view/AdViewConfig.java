/*
 * Read-only style values: paddings and size as ints, the background and declare background as
 * Drawables, three text colors as ints and three text sizes as floats, three show switches and the
 * divider color; cmdCommon is untyped.
 */
package com.cmcm.ad.api.sdk.view;

import android.graphics.drawable.Drawable;

/**
 * The caller's styling of an ad view.
 */
public interface AdViewConfig {
    int getAdViewPaddingLeft();
    int getAdViewPaddingTop();
    int getAdViewPaddingRight();
    int getAdViewPaddingBottom();
    int getAdWidth();
    int getAdHeight();
    Drawable getAdBackgroundColor();
    int getAdTitleTextColor();
    int getAdDescTextColor();
    int getAdDeclareTextColor();
    Drawable getAdDeclareBg();
    float getAdTitleTextSize();
    float getAdDescTextSize();
    float getAdDeclareTextSize();
    boolean isShowAdType();
    boolean isShowDividerLine();
    boolean isShowADeclare();
    int getDividerLineColor();
    Object cmdCommon(Object... objects);
}
