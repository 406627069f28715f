/*
 * Wraps Retrofit calls for data loading, with optional paging. A subclass supplies a fresh Call
 * through getCall. getRefreshData and getMoreData pass it to request, which queues it on
 * HttpManager and records it in mCalls so that cancel can abort anything still in flight. On
 * success the optional PaginatedPin advances its offset and merges list data before the outer
 * callback is told. addCommonParameter builds the shared login, version, channel and device fields
 * for request bodies.
 */
package com.cmcm.stimulate.knifegame.base;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stimulate.giftad.AppChannel;
import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.callback.ApiCallback;
import com.telbenex.common.http.model.BaseResponse2;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description 对Api Service调用的封装
 */
public abstract class BaseModel<E> implements IPaging<E> {
    //api base url
    public static final String DUDULE_HOST_URL = "https://service.example";

    //设备 token
    public static final String KEY_COMM_DEVICE_TOKEN = "device_token";
    //渠道key
    public static final String KEY_COMM_APK_CHANNEL = "apk_channel";
    //版本号key
    public static final String KEY_COMM_APK_VERSION = "apk_version";
    //登录key
    public static final String KEY_COMM_LOGIN_TOKEN = "login_token";
    //XAID->uk
    public static final String KEY_COMM_ANDROID_ID = "xaid";

    public static final String KEY_COMM_EXTRA_TASK_INFO = "extra_task_info";

    public static final String KEY_COMM_TASK_INFO = "task_info";

    public static final String KEY_COMM_RED_PACKAGE_TYPE = "red_packet_type";

    /**
     * Holds every queued call until its success or failure callback removes it; cancel drains
     * whatever is left.
     */
    private Set<Call> mCalls;

    private PaginatedPin mPaginateHelper;

    public BaseModel() {
        // Wrapping the set means each single add and remove call is synchronized.
        mCalls = Collections.synchronizedSet(new HashSet<Call>());
    }

    /**
     * Called once per request, so it must return a new Call each time, because one Call object
     * can't be queued twice.
     */
    protected abstract Call<BaseResponse2<E>> getCall();

    /**
     * A hook that runs after the outer callback on a successful response; the default does
     * nothing.
     */
    protected void onRequestSuccess(boolean isRefresh, BaseResponse2<E> data, Response<BaseResponse2<E>> response, DataSource.OnLoadDataResultCallback<BaseResponse2<E>> outCallback) {
        /** empty **/
    }

    /**
     * 打开 Paging(分页) 功能
     * @param paginatedPin
     */
    public void enablePaginated(PaginatedPin paginatedPin) {
        this.mPaginateHelper = paginatedPin;
    }

    /**
     * 获取刷新数据
     * @param isCache 是否使用缓存
     * @param outCallback 外层回调接口
     */
    @Override
    public void getRefreshData(boolean isCache, DataSource.OnLoadDataResultCallback<BaseResponse2<E>> outCallback) {
        if (this.mPaginateHelper != null) {
            // A refresh starts the offset at 0 before the request, and setNextOffset later moves
            // it to one page on success.
            mPaginateHelper.resetNextOffset();
        }
        request(true, isCache, outCallback);
    }

    /**
     * 获取更多数据
     * 必须得再BaseModel#enablePaginated()方法后才能获取到更多数据
     * @param outCallback 外层回调接口
     */
    @Override
    public void getMoreData(DataSource.OnLoadDataResultCallback<BaseResponse2<E>> outCallback) {
        // Without enablePaginated this does nothing, so the callback is never invoked.
        if (this.mPaginateHelper != null) {
            request(false, true, outCallback);
        }
    }

    /**
     * 请求
     * @param isRefresh 是否是刷新
     * @param isCache 是否走缓存
     * @param outCallback 回调
     */
    private void request(final boolean isRefresh, final boolean isCache, final DataSource.OnLoadDataResultCallback<BaseResponse2<E>> outCallback) {
        final Call call = getCall();
        if (mCalls != null) {
            mCalls.add(call);
        }

        HttpManager.getInstance().enqueueWithResult(call, new ApiCallback<BaseResponse2<E>>() {
            @Override
            public void onSuccess(BaseResponse2<E> body, Response<BaseResponse2<E>> originalResponse) {
                mCalls.remove(call);

                // A response with no body or null data is reported as a failure with code 0.
                if (body != null && body.data != null) {
                    if (mPaginateHelper != null) {
                        // A missing pageInfo passes -1, so PaginatedPin advances by the page size
                        // instead of taking a server offset.
                        mPaginateHelper.setNextOffset(isRefresh, body.pageInfo == null ? -1 : body.pageInfo.offset);
                        if (body.pageInfo != null) {
                            mPaginateHelper.setHasMoreData(body.pageInfo.hasMore);
                        }
                        // For list data, the caller gets the accumulated list of all pages, not
                        // just this page.
                        body.data = (E) mPaginateHelper.composesAllData(body.data, isRefresh, body.fromCache);
                    }
                    outCallback.onLoadSuccess(body, body.fromCache);
                    // The subclass hook runs only after outCallback has already received the
                    // merged data.
                    onRequestSuccess(isRefresh, body, originalResponse, outCallback);
                } else {
                    onFail(0, null);
                }
            }

            @Override
            public void onFail(int code, Response originalResponse) {
                mCalls.remove(call);
                notifyFailed(outCallback, code);
            }

        }, isCache);
    }

    public PaginatedPin getPaginateHelper() {
        return mPaginateHelper;
    }

    /**
     * 通知更新成功
     */
    private void notifySuccess(DataSource.OnLoadDataResultCallback<BaseResponse2<E>> callback, BaseResponse2<E> result) {
        if (callback != null) {
            callback.onLoadSuccess(result, false);
        }
    }

    /**
     * 通知更新失败
     * @param callback 回调接口
     * @param code 失败原因
     */
    private void notifyFailed(DataSource.OnLoadDataResultCallback<BaseResponse2<E>> callback, int code) {
        if (callback != null) {
            callback.onLoadError(code);
        }
    }

    @Override
    public void cancel() {
        if (mCalls != null && mCalls.size() > 0) {
            Iterator<Call> iterator = mCalls.iterator();
            while (iterator != null && iterator.hasNext()) {
                Call call = iterator.next();
                // Each call is cancelled if not already cancelled and then removed, so the set is
                // empty afterwards.
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
                // 删除被操作过的 call
                iterator.remove();
            }
        }
    }

    protected Map<String, Object> addCommonParameter(Context context) {
        Map<String, Object> formdata = new HashMap<>();
        // A null context yields null, not an empty map, so callers must check.
        if(context == null) {
            return null;
        }

        String versionCode = null;
        String versionName = null;
        try {
            // If the package lookup fails, apk_version is stored as null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = Integer.toString(packageInfo.versionCode);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserInfoBean bean = AccountStorage.getInstance(context).getUserInfo();
        // A missing user gives an empty login token instead of null.
        String accessToken = bean == null?"":bean.getAccessToken();
        String xaidStr = String.valueOf(AppEnvUtils.getAndroidId());
        String apk_channel = AppChannel.getChannel(context);
        String device_token = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);

        // These literal keys are the same strings as the KEY_COMM_* constants.
        formdata.put("login_token", accessToken);
        formdata.put("apk_version", versionCode);
        formdata.put("apk_channel", apk_channel);
        formdata.put("xaid", xaidStr);
        formdata.put("device_token", device_token);
        return formdata;
    }
}
