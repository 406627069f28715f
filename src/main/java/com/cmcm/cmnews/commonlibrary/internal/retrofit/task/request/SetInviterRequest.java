/*
 * Sends an inviter code together with the user's own code to the task server and returns the
 * reward as an integer. request adds both codes to the common fields and dispatches through send.
 * execute validates the reply in a fixed order: body, status, msg, status equal to 200, data. It
 * then reads data as a plain number.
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

public class SetInviterRequest extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    private static final String INVITER_CODE_KEY = "inviter_code";
    private static final String CODE_KEY = "code";
    private static final String PATH = "v1/api/invite/setInviter";
    /**
     * Set this before request. Null means outcomes are dropped.
     */
    private ResultCallback<Integer> callback;

    public void setCallback(ResultCallback<Integer> callback) {
        this.callback = callback;
    }

    /**
     * The parameter order is invitee first, but inviterCode goes under inviter_code and
     * inviteeCode goes under code. Swapping the arguments would swap the roles on the server.
     */
    public void request(Context context, String inviteeCode, String inviterCode) {
        fillCommonParams(context);
        putParam(INVITER_CODE_KEY, inviterCode);
        putParam(CODE_KEY, inviteeCode);
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().setInviter(BASE_URL + PATH, body);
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
                if (msgEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }
                msg = msgEle.getAsString();

                // Server errors keep their own status and msg when passed to onError.
                if (status != STATUS_OK) {
                    if (callback != null) {
                        callback.onError(status, msg);
                    }
                    return;
                }

                JsonElement dataEle = jo.get(DATA_KEY);

                if (dataEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }

                // Here data is itself a number, not an object. A reply of data 50 gives
                // onSuccess(50).
                int reward = dataEle.getAsInt();

                if (callback != null) {
                    callback.onSuccess(reward);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Transport failures report ERROR_CODE_FAILED with an empty message.
                if (callback != null) {
                    callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                }
            }
        });
    }

    @Override
    public void fail() {
        // Reached from send when the request could not be built or dispatched.
        if (callback != null) {
            callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
        }
    }
}
