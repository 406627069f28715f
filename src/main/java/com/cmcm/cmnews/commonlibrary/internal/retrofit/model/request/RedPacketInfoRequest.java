/*
 * Fetches the state of red packet type 12 and parses it into SignInInfo. It follows the same
 * BaseTaskRequest flow as the create request: fill the common params, add the type, then send with
 * this object as the RequestStep. The reply is checked in order: a body, a "status" equal to 200,
 * then a "data" element. The first missing piece ends the call with an error. Every outcome
 * reaches the listener exactly once, when a listener is set.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.SignInInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 红包信息
 */

public class RedPacketInfoRequest extends BaseTaskRequest implements BaseTaskRequest.RequestStep {

    // 获取红包信息的接口
    private static final String INFO_PATH = "v1/api/red_packet/getInfo";

    private static final String RED_PACKET_TYPE_KEY = "red_packet_type";

    /**
     * Null-checked before each call, so results are dropped while it is unset.
     */
    private BaseTaskRequest.ResultCallback<SignInInfo> listener;

    public void setListener(ResultCallback<SignInInfo> listener) {
        this.listener = listener;
    }

    public void fetch(Context context) {
        fillCommonParams(context);

        // Type 12 matches createVideoRedPacket, so this reads the video-duration packet.
        putParam(RED_PACKET_TYPE_KEY, 12);

        send(context, this);
    }

    @Override
    public void execute(RequestBody postBody) {
        String url = "https://api.example/" + INFO_PATH;

        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().postRedPacketInfo(url, postBody);
        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject jsonObject = response.body();

                if(jsonObject == null) {
                    if (listener != null) {
                        listener.onError(-100001, "");
                    }

                    return;
                }

                JsonElement statusElement = jsonObject.get("status");
                JsonElement msgElement = jsonObject.get("msg");

                if(statusElement == null) {
                    if (listener != null) {
                        listener.onError(-100001, "");
                    }

                    return;
                }

                int status = statusElement.getAsInt();
                // A missing msg becomes "". That value is also reused in the missing-data error
                // below.
                String msg = msgElement != null ? msgElement.getAsString() : "";

                // Non-200 statuses are passed through together with the server message.
                if(status != 200) {
                    if (listener != null) {
                        listener.onError(status, msg);
                    }

                    return;
                }

                JsonElement dataElement = jsonObject.get("data");
                // Unlike the other local errors, this one carries the server msg. For example,
                // {"status":200,"msg":"ok"} with no data gives onError(-100001, "ok").
                if (dataElement == null) {
                    if (listener != null) {
                        listener.onError(-100001, msg);
                    }

                    return;
                }

                SignInInfo info = SignInInfo.fromJson(dataElement.getAsJsonObject());

                if (listener != null) {
                    listener.onSuccess(info);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onError(-100001, "");
                }
            }
        });
    }

    /**
     * The same code and empty message as a null body or a transport failure.
     */
    @Override
    public void fail() {
        if (listener != null) {
            listener.onError(-100001, "");
        }
    }
}
