/*
 * Checks whether an app update is available. fetch fills only the common params and sends with
 * this object as the RequestStep. execute posts the body to a fixed host and validates the reply
 * in order: body, "status", "msg", status 200, then "data". "data" is parsed into AppUpdateInfo.
 * This check is stricter than the red packet requests, because a missing "msg" is an error even
 * when the status is 200.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.AppUpdateInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * App 版本更新的请求
 */

public class VersionUpdateRequest extends BaseTaskRequest implements BaseTaskRequest.RequestStep {


    // 检查版本更新的接口
    private static final String UPDATE_PATH = "v1/api/version/up";

    /**
     * Null-checked before every call, so results are dropped while it is unset.
     */
    private BaseTaskRequest.ResultCallback<AppUpdateInfo> listener;

    public void setListener(ResultCallback<AppUpdateInfo> listener) {
        this.listener = listener;
    }

    public void fetch(Context context) {

        // No request-specific params are added beyond the common ones.
        fillCommonParams(context);

        send(context, this);

    }

    @Override
    public void execute(RequestBody postBody) {
        String url = "https://api.example/" + UPDATE_PATH;

        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().postVersionUp(url, postBody);

        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject jsonObject = response.body();

                if(jsonObject == null) {
                    if(listener != null) {
                        listener.onError(-100001, "");
                    }

                    return;
                }

                JsonElement statusElement = jsonObject.get("status");
                if(statusElement == null) {
                    if(listener != null) {
                        listener.onError(-100001, "");
                    }

                    return;
                }

                int status = statusElement.getAsInt();

                JsonElement msgElement = jsonObject.get("msg");
                // msg is required here. {"status":200,"data":{...}} without msg still ends in
                // onError(-100001, "").
                if(msgElement == null) {
                    if(listener != null) {
                        listener.onError(-100001, "");
                    }

                    return;
                }

                String msg = msgElement.getAsString();

                // Non-200 statuses carry the server message to the listener.
                if(status != 200) {
                    if(listener != null)
                        listener.onError(status, msg);

                    return;
                }

                JsonElement dataElement = jsonObject.get("data");
                // This error carries an empty message, unlike RedPacketInfoRequest, which passes
                // the server msg.
                if(dataElement == null) {
                    if(listener != null) {
                        listener.onError(-100001, "");
                    }

                    return;
                }

                AppUpdateInfo info = AppUpdateInfo.fromJson(dataElement.getAsJsonObject());

                if(listener != null)
                    listener.onSuccess(info);
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if(listener != null) {
                    listener.onError(-100001, "");
                }
            }
        });
    }

    /**
     * The same -100001 code and empty message as every other local failure in this class.
     */
    @Override
    public void fail() {
        if (listener != null) {
            listener.onError(-100001, "");
        }
    }
}
