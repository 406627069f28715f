/*
 * A holder filled only by its constructor. All four fields remain public and mutable afterwards.
 */
package com.dordetra.sdk.bean;

import android.os.Bundle;

/**
 * A page of a tabbed pager: its title, key, fragment class and arguments.
 */
public class ViewPagerInformation {
    public String title;
    public String key;
    /**
     * Class<?> accepts any class; nothing here checks that it is a fragment.
     */
    public Class<?> className;
    public Bundle bundle;

    public ViewPagerInformation(String title, String key, Class<?> className, Bundle bundle) {
        this.title = title;
        this.key = key;
        this.className = className;
        this.bundle = bundle;
    }
}
