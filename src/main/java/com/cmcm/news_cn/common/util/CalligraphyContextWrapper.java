/*
 * Wraps a Context so that requests for the layout inflater service return a
 * CalligraphyLayoutInflater built over the base context's inflater, given
 * android.R.attr.fontFamily as the attribute id; every other service name is delegated unchanged.
 */
package com.cmcm.news_cn.common.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

public class CalligraphyContextWrapper extends ContextWrapper {

    private final int fontAttrId;
    private LayoutInflater inflater;

    public CalligraphyContextWrapper(Context base) {
        super(base);
        fontAttrId = android.R.attr.fontFamily;
    }

    @Override public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Created on first request and reused, so all inflation through this wrapper shares
            // one inflater.
            if (inflater == null) {
                inflater = new CalligraphyLayoutInflater(LayoutInflater.from(getBaseContext()), this, fontAttrId);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
