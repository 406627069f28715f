/*
 * Requests Android runtime permissions through RxPermissions for a given Activity and reports
 * outcomes to callbacks on the main thread. One shared instance is reached through getInstance,
 * and each request builds a fresh RxPermissions from the activity passed in. Requests are skipped
 * without any callback below API 23, for a null activity, or for an empty permission argument; the
 * last two cases are logged first. hasPermission only checks the current state and never prompts
 * the user.
 */
package com.cmcm.cmnews.commonlibrary.internal.permission;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.cmnews.commonlibrary.internal.log.DebugLogHolder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class PermissionHelper {

    private PermissionHelper() {

    }

    /**
     * The JVM runs Holder's static initializer once, on the first getInstance call, so every
     * caller receives the same instance.
     */
    static class Holder {
        static PermissionHelper INSTANCE = new PermissionHelper();
    }



    public static PermissionHelper getInstance() {
        return Holder.INSTANCE;
    }


    private RxPermissions rxPermissions;
    private static final String TAG = "PermissionHelp";

    /**
     * Calls back exactly once, with the permission name, through onGranted or onDenied; when any
     * guard returns early the callback is never called.
     */
    public void requestPermission(@NonNull Activity activity, @NonNull String permission, final NamedPermissionCallback callback) {
        // Runtime permission requests exist only from API 23, so on older versions the method
        // returns without calling back.
        if (Build.VERSION.SDK_INT<23){
            return;
        }
        if(activity == null) {
            DebugLogHolder.log(TAG,"permission request fail ,reason is activity is null");
            return;
        }
        if (TextUtils.isEmpty(permission)){
            DebugLogHolder.log(TAG,"persssion is null");
            return;
        }
            // requestEach emits one Permission per requested name; observeOn delivers it on the
            // main thread, so the callback may touch UI.
            new RxPermissions(activity).requestEach(permission)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                callback.onGranted(permission.name); // 获取成功
                            } else {
                                callback.onDenied(permission.name); // 获取失败
                            }
                        }
                    });
    }

    /**
     * Same flow as requestPermission for several names; the callback fires once per name, so two
     * permissions with one refused give one onGranted and one onDenied.
     */
    public void requestPermissions(@NonNull Activity activity, final NamedPermissionCallback callback, @NonNull String... permissions) {
        if (Build.VERSION.SDK_INT<23){
            return;
        }
        if(activity == null) {
            DebugLogHolder.log(TAG,"permission request fail ,reason is activity is null");
            return;
        }
        if (permissions==null||permissions.length==0){
            DebugLogHolder.log(TAG,"persssion is null ");
            return;
        }
        new RxPermissions(activity).requestEach(permissions)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    callback.onGranted(permission.name);  // 获取成功
                                } else {
                                    callback.onDenied(permission.name); // 获取失败
                                }
                            }
                        });
    }

    /**
     * 获取单个或者多个权限
     */
    public void requestPermissionsForResult(@NonNull Activity activity, final PermissionCallback callback,@NonNull String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return ;
        }
            if(activity == null) {
                DebugLogHolder.log(TAG,"permission request fail ,reason is activity is null");
                return;
            }
            if (permissions==null||permissions.length==0){
                DebugLogHolder.log(TAG,"persssion is null ");
                return;
            }
            // Unlike requestEach, request folds every result into a single Boolean, so onGranted
            // fires only when all listed permissions are granted and onDenied if any one is
            // refused.
            new RxPermissions(activity).request(permissions)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                               callback.onGranted();
                            } else {
                                callback.onDenied();
                            }
                        }
                    });
    }

    /**
     * Unlike the request methods, this skips the API-level check and throws NullPointerException
     * for a null activity instead of returning quietly.
     */
    public boolean hasPermission(Activity activity,String permission){
        if(activity == null) {
            DebugLogHolder.log(TAG,"permission request fail ,reason is activity is null");
            throw new NullPointerException("permission request fail ,reason is activity is null");
        }
        return new RxPermissions(activity).isGranted(permission);
    }

}
