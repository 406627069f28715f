/*
 * Requests a red-packet result of a given type from the task server and passes the parsed
 * RedPacketResult to a callback. request adds the type to the common fields and dispatches through
 * send. execute validates the reply in a fixed order: body, status, msg, status equal to 200,
 * data. It then hands data to RedPacketResult.parse.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.RedPacketResult;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedPacketBoomRequest extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    private static final String RED_PACKET_TYPE_KEY = "red_packet_type";
    private static final String PATH = "v1/api/red_packet/boom";
    /**
     * Set this before request. Null means results are dropped.
     */
    private ResultCallback<RedPacketResult> callback;

    public void setCallback(ResultCallback<RedPacketResult> callback) {
        this.callback = callback;
    }

    public void request(Context context, int redPacketType) {
        fillCommonParams(context);
        // Put after fillCommonParams, whose clear would otherwise remove it.
        putParam(RED_PACKET_TYPE_KEY, redPacketType);
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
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
                JsonElement msgEle = jo.get(MSG_KEY);
                if (statusEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }

                int status = statusEle.getAsInt();

                // msg starts as "", so the missing-msg branch below reports an empty message.
                String msg = "";
                msgEle = jo.get(MSG_KEY);
                if (msgEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, msg);
                    }
                    return;
                }
                msg = msgEle.getAsString();

                // A non-200 status forwards the server's own code and msg, for example
                // onError(403, msg).
                if (status != STATUS_OK) {
                    if (callback != null) {
                        callback.onError(status, msg);
                    }
                    return;
                }

                JsonElement dataJson = jo.get(DATA_KEY);

                if (dataJson == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }

                // data must be a JSON object. A null result from parse is treated as failure, just
                // like a missing field.
                RedPacketResult result = RedPacketResult.parse(dataJson.getAsJsonObject());
                if (result == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Transport errors collapse to ERROR_CODE_FAILED with no message.
                if (callback != null) {
                    callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                }
            }
        });
    }

    @Override
    public void fail() {
        // Called by send on no network, failed device login or a null body.
        if (callback != null) {
            callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
        }
    }
}
