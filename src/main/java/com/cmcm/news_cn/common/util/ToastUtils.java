/*
 * Shows toasts from any thread by posting each message to the main looper, so callers need not be
 * on the UI thread. Each message becomes a ToastRunnable, which takes the application context when
 * it runs and shows the toast there. The show family uses the application instance directly and
 * maps any duration to one of the two toast lengths. The showToast(Context, ...) overloads pass
 * their duration through unchanged.
 */
package com.cmcm.news_cn.common.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cm.base.infoc.util.NetworkUtils;
import com.cmcm.news_cn.NewsApplication;
import com.cmcm.news_cn.R;

public class ToastUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * duration goes to Toast.makeText as given, with no mapping through toastLength.
     */
    public static void showToast(final Context context, String msg, int duration){
        mainHandler.post(new ToastRunnable(context, msg, duration));
    }

    public static void showToast(final Context context, String msg){
        mainHandler.post(new ToastRunnable(context, msg));
    }

    /**
     * Returns true when no network is connected and an error toast has been queued, false
     * otherwise. The check and the string lookup run on the calling thread, so context must be
     * non-null.
     */
    public static boolean showNetworkErrorToast(final Context context) {
        boolean isAvalible = NetworkUtils.isNetworkConnected(context);
        if (!isAvalible) {
            String NetworkError = context.getString(R.string.net_error);
            mainHandler.post(new ToastRunnable(context, NetworkError));
            return true;
        }
        return false;
    }

    /**
     * The app-wide toasts of the other parts (keyboard.view ToastHelper, ToastUtil, ToastUtils): text or
     * a string resource, shown on the application context; a duration of 3500 ms or more, or
     * Toast.LENGTH_LONG, shows a long toast.
     */
    public static void show(String msg, int duration) {
        Context context = NewsApplication.getInstance();
        mainHandler.post(new ToastRunnable(context, msg, toastLength(duration)));
    }

    public static void show(int resId, int duration) {
        show(NewsApplication.getInstance().getString(resId), duration);
    }

    public static void showToast(String msg, int duration) {
        show(msg, duration);
    }

    public static void showToast(int resId, int duration) {
        show(resId, duration);
    }

    public static void showToastRes(int resId, int duration) {
        show(resId, duration);
    }

    /**
     * Example: 2000 gives LENGTH_SHORT, 3500 or Toast.LENGTH_LONG (1) gives LENGTH_LONG, and 0
     * gives LENGTH_SHORT.
     */
    private static int toastLength(int duration) {
        return duration == Toast.LENGTH_LONG || duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    static class ToastRunnable implements Runnable{
        Context context;
        String msg;
        /**
         * Defaults to a short toast when the two-argument constructor is used.
         */
        int duration = Toast.LENGTH_SHORT;
        public ToastRunnable(Context context, String msg){
            this.context = context;
            this.msg = msg;
        }

        public ToastRunnable(Context context, String msg, int duration){
            this.context = context;
            this.msg = msg;
            this.duration = duration;
        }

        @Override
        public void run() {
            // A context that is not an Application is swapped for its application context when the
            // toast is shown.
            Context appContext = context;
            if (!(context instanceof Application)){
                appContext = context.getApplicationContext();
            }
            Toast.makeText(appContext, msg, duration).show();
        }
    }

}
