/*
 * Plain holder grouping an Activity with its name, finished flag and saved Bundle.
 */
package com.cm.base.infoc;

import android.app.Activity;
import android.os.Bundle;

public class ActivityHolder {
    public Activity activity = null;
    public String name = null;
    public boolean finished = false;
    public Bundle savedState = null;
}
