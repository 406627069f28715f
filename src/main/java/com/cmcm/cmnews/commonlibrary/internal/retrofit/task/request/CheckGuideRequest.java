/*
 * Asks the task server for a boolean check flag and delivers it to a callback. request sends only
 * the common fields. execute posts them and validates the reply in a fixed order: body, status,
 * msg, status equal to 200, data, then data.check. Each failed step reports once and returns, so
 * the callback gets a single result per response.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckGuideRequest extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    public static final int GUIDE_TYPE_1 = 1;
    public static final int GUIDE_TYPE_2 = 2;
    public static final int GUIDE_MODE_1 = 1;
    public static final int GUIDE_MODE_2 = 2;
    private static final String CHECK_KEY = "check";
    private static final String PATH = "v1/api/check/guide";
    /**
     * Set this before request. If it is null, every outcome is silently dropped.
     */
    private ResultCallback<Boolean> callback;

    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }

    public void request(Context context) {
        fillCommonParams(context);
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
        // Uses the generic postJson endpoint with a full URL built from BASE_URL.
        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().postJson(BASE_URL + PATH, body);
        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject jo = response.body();
                if (jo == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }
                JsonElement statusEle = jo.get(STATUS_KEY);
                if (statusEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }

                int status = statusEle.getAsInt();

                String msg;
                JsonElement msgEle = jo.get(MSG_KEY);
                // msg is required even on success. A reply with status 200 but no msg still ends
                // in ERROR_CODE_FAILED.
                if (msgEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }
                msg = msgEle.getAsString();

                // A server-side error passes through unchanged: status 401 with msg "x" reaches
                // onError(401, "x"). The local failures instead use ERROR_CODE_FAILED with an
                // empty message.
                if (status != STATUS_OK) {
                    if (callback != null) {
                        callback.onError(status, msg);
                    }
                    return;
                }

                JsonElement data = jo.get(DATA_KEY);

                if (data == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }

                // data must be a JSON object. check is read from inside it and converted with
                // getAsBoolean.
                JsonObject dataJson = data.getAsJsonObject();

                JsonElement switchOnJson = dataJson.get(CHECK_KEY);
                if (switchOnJson == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }

                boolean switchOn = switchOnJson.getAsBoolean();

                if (callback != null) {
                    callback.onSuccess(switchOn);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Transport failures carry no detail to the caller.
                if (callback != null) {
                    callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                }
            }
        });
    }

    @Override
    public void fail() {
        if (callback != null) {
            callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
        }
    }
}
