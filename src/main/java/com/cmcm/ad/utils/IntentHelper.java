/*
 * Wraps common Android intent and activity operations so that failures become return values
 * instead of exceptions. It starts activities with boolean, enum or int outcomes, opens Play Store
 * pages and checks receivers. It also offers reflective helpers that suppress transition
 * animations or read a process's state field, plus lookups of the media-button package from system
 * settings while music plays. All methods are static and keep no state. startActivityNewTask and
 * the market helpers set task flags and then launch through startActivitySafely.
 */
package com.cmcm.ad.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class IntentHelper {

    public static final String TAG = "ComponentUtils";

    /** The constant RESULT_SUCCESS. */
    public static final int RESULT_SUCCESS = 0;

    /** The constant RESULT_NOT_FOUND. */
    public static final int RESULT_NOT_FOUND = -1;

    /** The constant RESULT_SECURITY_DENIED. */
    public static final int RESULT_SECURITY_DENIED = -2;

    /** The constant RESULT_UNKNOWN. */
    public static final int RESULT_UNKNOWN = -3;

    /** Intent.FLAG_ACTIVITY_CLEAR_TASK 的值. */
    public static final int FLAG_CLEAR_TASK = 32768;

    /**
     * 判断指定包是否有接收该广播的Receiver
     *
     * @param context 上下文对象
     * @param action 广播
     * @param pkgName 包名
     * @return true有 false没有
     */
    public static boolean isReceiverRegistered(Context context, String action, String pkgName) {
        // Queries every receiver for the action across installed packages and looks for one whose
        // package exactly equals pkgName; a failing query counts as not registered.
        Intent intent = new Intent(action);
        List<ResolveInfo> list;
        try {
            list = context.getPackageManager().queryBroadcastReceivers(intent,
                    PackageManager.GET_RECEIVERS);
        } catch (Exception e) {
            return false;
        }

        if (list != null && list.size() > 0) {
            for (ResolveInfo info : list) {
                if (info.activityInfo.packageName.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 安全启动Activity，处理相关异常
     *
     * @param context 上下文
     * @param intent 跳转用的intent
     * @return true启动成功 false启动失败
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // Any Exception, such as ActivityNotFoundException or SecurityException, is swallowed
            // and reported as false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {}
        return false;
    }

    /**
     * 安全启动activity,返回启动结果.
     *
     * @param context 上下文
     * @param intent 跳转用的intent
     * @return 启动结果
     */
    public static StartResult startActivityWithResult(Context context, Intent intent) {
        StartResult startResult;
        // Resolving first separates "nothing handles this intent" (RESOLVE) from a launch that
        // threw (EXCEPTION); NONE is never returned here.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            startResult = StartResult.RESOLVE;
        } else {
            try {
                context.startActivity(intent);
                startResult = StartResult.SUCCESS;
            } catch (Exception e) {
                startResult = StartResult.EXCEPTION;
            }
        }

        return startResult;
    }

    /**
     * 安全启动Activity，返回结果码
     *
     * @param context 上下文
     * @param intent 跳转用的intent
     * @return int 结果码
     */
    public static int startActivityForCode(Context context, Intent intent) {
        // Only these three exception types map to codes; any other runtime exception propagates to
        // the caller.
        int code = RESULT_SUCCESS;
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            code = RESULT_NOT_FOUND;
        } catch (SecurityException e) {
            code = RESULT_SECURITY_DENIED;
        } catch (NullPointerException e) {
            code = RESULT_UNKNOWN;
        }

        return code;
    }

    /**
     * 关闭Activity的跳转动画
     *
     * @param activity the activity
     */
    public static void disableActivityAnimation(Context activity) {
        // 动画过渡效果需要api版本>=5
        if (Build.VERSION.SDK_INT >= 5) {
            try {
                // The method is looked up on the runtime class, so a non-Activity context throws
                // NoSuchMethodException, which is swallowed and the call does nothing.
                Class clazz = activity.getClass();
                Method method = clazz.getMethod("overridePendingTransition", int.class, int.class);
                if (method == null) {
                    return;
                }
                method.invoke(activity, -1, -1);
            } catch (Exception e) {}

        }
    }

    /**
     * 打开Google Play
     *
     * @param packageName 包名
     * @param context 上下文
     * @return true成功 false失败
     */
    public static boolean openMarketDetails(String packageName, Context context) {
        if (packageName != null && packageName.length() != 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces any existing flags; NEW_TASK lets a non-Activity context start the
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            return IntentHelper.startActivitySafely(context, intent);
        }
        return false;
    }


    /**
     * 打开Google Play链接
     *
     * @param url the url
     * @param context the context
     * @return boolean true:成功 false:失败
     */
    public static boolean openMarketUrl(String url, Context context) {
        if (url == null || url.length() == 0) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setPackage limits resolution to the Play Store app; if that app is missing,
            // startActivitySafely returns false.
            intent.setPackage("com.android.vending");
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; an
            // Activity keeps its task and instead marks the new activity to be cleared when the
            // task is reset.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            intent.setData(Uri.parse(url));
            return IntentHelper.startActivitySafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 该线程判断是否是主线程
     *
     * @return true:是 false：否
     */
    public static boolean isMainThread() {
        // Looper.myLooper() is null on threads without a looper, which also yields false.
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * 清除任务,Honeycomb以上系统有效.
     *
     * @param intent 将FLAG加入到该Intent中
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void addClearTaskFlag(Intent intent) {
        // The assert only runs when assertions are enabled; otherwise a null intent throws
        // NullPointerException on addFlags.
        assert intent != null;
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * 启动一个新的任务.
     *
     * @param context the context
     * @param intent the intent
     * @return true:启动成功 false启动失败
     */
    public static boolean startActivityNewTask(Context context, Intent intent) {
        boolean result = false;
        if (intent != null) {
            // Below Honeycomb only NEW_TASK is added; from Honeycomb on, CLEAR_TASK also removes
            // the activities already in the target task before launch. A null intent returns
            // false.
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                flag |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
            }
            intent.addFlags(flag);
            result = startActivitySafely(context, intent);
        }
        return result;
    }

    /**
     * 判断activity是否在finish
     *
     * @param context 上下文活着Activity
     * @return 是否在finish
     */
    public static boolean isActivityFinishing(Context context) {
        // Null or non-Activity contexts count as not finishing.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing();
        }
        return false;
    }

    /**
     * 通过反射读取processState字段获取进程状态.
     *
     * @param appProcess app进程
     * @return 进程状态, 获取失败返回-1
     */
    public static int getProcessState(ActivityManager.RunningAppProcessInfo appProcess) {
        // Returns -1 below API 21, for null input, when the field holds null, or when the
        // reflective read fails for any reason, since Throwable is caught.
        if (appProcess == null || Build.VERSION.SDK_INT < 21) {
            return -1;
        }
        int state = -1;
        Field f = null;
        try {
            f = appProcess.getClass().getDeclaredField("processState");
            f.setAccessible(true);
            Integer obj = (Integer) f.get(appProcess);
            if (obj != null) {
                state = obj;
            }
        } catch (Throwable e) {}
        return state;
    }


    /**
     * 获取正在播放音乐播放器的包名.
     *
     * @return 音乐播放器的包名, 若没有正在播放音乐的播放器则返回{@code null}
     */
    public static String getMusicPlayerPackage() {
        String result = null;
        try {
            // The context comes from the ServiceLocator host info rather than a parameter; any
            // failure along this chain yields null.
            Context context = ServiceLocator.getAdSdk().getHostInfo().getContext().getApplicationContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isMusicActive()) {
                // The media_button_receiver setting holds a flattened component name, which
                // unflattenFromString splits into package and class; only the package is returned,
                // and only while music is active.
                String mbr = Settings.System.getString(
                    context.getContentResolver(), "media_button_receiver");
                if (!TextUtils.isEmpty(mbr)) {
                    ComponentName com = ComponentName.unflattenFromString(mbr);
                    if (com != null) {
                        result = com.getPackageName();
                    }
                }
            }

       } catch (Exception e) {}
        return result;
    }

    /**
     * 获取当前正在播放媒体播放器的包名.
     *
     * @param context the context
     * @return 音乐播放器的包名, 若没有正在播放音乐的播放器则返回{@code null}
     */
    public static String getMediaButtonPackage(Context context) {
        if (context == null) {
            return null;
        }
        String result = null;
        try {
            // Same lookup as getMusicPlayerPackage, but through the caller's context; any
            // exception yields null.
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (mgr.isMusicActive()) {
                String mbr = Settings.System.getString(
                    context.getContentResolver(), "media_button_receiver");
                if (!TextUtils.isEmpty(mbr)) {
                    ComponentName com = ComponentName.unflattenFromString(mbr);
                    if (com != null) {
                        result = com.getPackageName();
                    }
                }
            }
        } catch (Exception e) {}

        return result;
    }

    /**
     * 空实现.
     *
     * @param eventName 第一个参数
     * @param eventValue 第二个参数
     * @param context Activity或其对象
     */
    public static void reportEvent(String eventName, String eventValue, Context context) {

    }

    /**
     * Start activity result.
     */
    public enum StartResult {
        /**
         * none
         */
        NONE,

        /**
         * success
         */
        SUCCESS,

        /**
         * exception
         */
        EXCEPTION,

        /**
         * resolve
         */
        RESOLVE
    }
}
