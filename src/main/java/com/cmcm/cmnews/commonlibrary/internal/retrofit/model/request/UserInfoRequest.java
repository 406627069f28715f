/*
 * Fetches the user's coin totals through AuthenticatedRequest. fetch passes this object to
 * execute, and onBodyReady posts to BASE_URL plus ME_PATH. A reply counts as success only when
 * parseResultCode returns SUCCESS_CODE. The whole response object, not a nested field, is then
 * turned into CoinInfo.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.CoinInfo;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取用户任务的金币的详情
 */

public class UserInfoRequest extends AuthenticatedRequest implements AuthenticatedRequest.BodyCallback {

    // 获取用户金币总数等信息的接口
    private static final String ME_PATH = "1/api/me";

    private ResultCallback<CoinInfo> listener;

    public void setListener(ResultCallback<CoinInfo> listener) {
        this.listener = listener;
    }

    public void fetch(Context context) {
        execute(context, this);
    }

    @Override
    public void onBodyReady(RequestBody postBody) {
        String url = BASE_URL + ME_PATH;

        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().postMe(url, postBody);
        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject jsonObject = response.body();

                // A missing body gives ERROR_UNKNOWN, the same value parseResultCode would return.
                if(jsonObject == null) {
                    if (listener != null) {
                        listener.onError(ERROR_UNKNOWN);
                    }

                    return;
                }

                int resultCode = parseResultCode(jsonObject);
                // Nonzero server codes reach the listener unchanged.
                if(resultCode != SUCCESS_CODE) {
                    if (listener != null) {
                        listener.onError(resultCode);
                    }

                    return;
                }

                // CoinInfo reads its fields from the top level of the reply, next to "code".
                CoinInfo coinInfo = CoinInfo.fromJson(jsonObject);

                if (listener != null) {
                    listener.onSuccess(coinInfo);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onError(ERROR_UNKNOWN);
                }
            }
        });
    }

    /**
     * Errors from execute are forwarded unchanged. Unlike TaskListRequest, nothing is sent to
     * StatsReporter.
     */
    @Override
    public void onError(int code) {
        if (listener != null) {
            listener.onError(code);
        }
    }
}
