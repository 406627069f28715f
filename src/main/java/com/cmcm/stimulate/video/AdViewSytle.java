/*
 * Supplies AdViewConfig with every value left empty: all paddings, ad sizes, text colors, text
 * sizes and the divider color are 0, both drawables are null, all three show flags are false, and
 * cmdCommon returns null. No state is held, so each call returns the same constant and the order
 * of calls does not matter.
 */
package com.cmcm.stimulate.video;

import android.graphics.drawable.Drawable;

import com.cmcm.ad.api.sdk.view.AdViewConfig;

public class AdViewSytle implements AdViewConfig
{
    @Override
    public int getAdViewPaddingLeft()
    {
        return 0;
    }

    @Override
    public int getAdViewPaddingTop()
    {
        return 0;
    }

    @Override
    public int getAdViewPaddingRight()
    {
        return 0;
    }

    @Override
    public int getAdViewPaddingBottom()
    {
        return 0;
    }

    @Override
    public int getAdWidth()
    {
        return 0;
    }

    @Override
    public int getAdHeight()
    {
        return 0;
    }

    @Override
    public Drawable getAdBackgroundColor()
    {
        return null;
    }

    @Override
    public int getAdTitleTextColor()
    {
        return 0;
    }

    @Override
    public int getAdDescTextColor()
    {
        return 0;
    }

    @Override
    public int getAdDeclareTextColor()
    {
        return 0;
    }

    @Override
    public Drawable getAdDeclareBg()
    {
        return null;
    }

    @Override
    public float getAdTitleTextSize()
    {
        return 0;
    }

    @Override
    public float getAdDescTextSize()
    {
        return 0;
    }

    @Override
    public float getAdDeclareTextSize()
    {
        return 0;
    }

    @Override
    public boolean isShowAdType()
    {
        return false;
    }

    @Override
    public boolean isShowDividerLine()
    {
        return false;
    }

    @Override
    public boolean isShowADeclare()
    {
        return false;
    }

    @Override
    public int getDividerLineColor()
    {
        return 0;
    }

    @Override
    public Object cmdCommon(Object... objects)
    {
        // Its arguments are never read, so a null array, an empty array or any command gives the
        // same null result.
        return null;
    }
}
