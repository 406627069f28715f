/*
 * Keeps one static flag, false until setEnabled is called.
 */
package com.cm.tracer;

/**
 * The server tracer's switch (ONewsSdk.setTracerLogEnabled).
 */
public class RequestInfo {

    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
