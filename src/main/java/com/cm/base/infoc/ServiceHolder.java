/*
 * Pairs a Service with a TimeListener; both default to null.
 */
package com.cm.base.infoc;

import android.app.Service;

public class ServiceHolder {
    public Service service = null;
    public TimeListener listener = null;
}
