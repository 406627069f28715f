/*
 * Sends each formatted log line to logcat at info level under one fixed tag; open and close need
 * no resources and always succeed.
 */
package com.cm.gags.common.logging;

import android.util.Log;

/**
 * log日志输出到logcat的实现类
 */
public class LogcatWriter implements Logger.LogWriter {


    @Override
    public void write(String text) {
        //打印log到logcat
        Log.i("business_sdk_log",text);
    }

    @Override
    public boolean open() {
        return true;
    }

    @Override
    public boolean close() {
        return true;
    }
}
