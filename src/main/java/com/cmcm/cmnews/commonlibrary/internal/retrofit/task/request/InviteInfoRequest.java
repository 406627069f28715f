/*
 * Fetches invite statistics, the number of invitees and a reward amount, and returns them as a
 * ValuePair. The reply is validated in a fixed order: body, status, msg, status equal to 200, and
 * data as an object. Only those envelope fields are mandatory. The two values inside data are
 * optional and default to 0.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.ValuePair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteInfoRequest extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    private static final String INVITEE_COUNT_KEY = "invitee_count";
    private static final String REWARD_KEY = "reward";
    private static final String PATH = "v1/api/invite/getInfo";
    /**
     * Set this before request. With no callback, outcomes are dropped.
     */
    private ResultCallback<ValuePair> callback;

    public void setCallback(ResultCallback<ValuePair> callback) {
        this.callback = callback;
    }

    public void request(Context context) {
        fillCommonParams(context);
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
        // The body contains only the common fields from fillCommonParams. No request-specific
        // parameter is added.
        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().getInviteInfo(BASE_URL + PATH, body);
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
                // A missing msg fails the request even when status is 200.
                if (msgEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }
                msg = msgEle.getAsString();

                // A non-200 status forwards the server's code and msg unchanged.
                if (status != STATUS_OK) {
                    if (callback != null) {
                        callback.onError(status, msg);
                    }
                    return;
                }

                JsonElement dataJsonEle = jo.get(DATA_KEY);

                if (dataJsonEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }

                // data must be a JSON object for the two lookups below.
                JsonObject dataJson = dataJsonEle.getAsJsonObject();

                ValuePair valuePair = new ValuePair();
                // Both values default to 0. If data is {}, the callback gets (0, 0). If only
                // reward is 5, it gets (0, 5).
                int inviteesCount = 0;
                int reward = 0;
                JsonElement inviteesCountEle = dataJson.get(INVITEE_COUNT_KEY);
                if (inviteesCountEle != null) {
                    inviteesCount = inviteesCountEle.getAsInt();
                }

                JsonElement rewardEle = dataJson.get(REWARD_KEY);
                if (rewardEle != null) {
                    reward = rewardEle.getAsInt();
                }

                // First is the invitee count and second is the reward. Consumers must read them in
                // that order.
                valuePair.setFirstValue(inviteesCount);
                valuePair.setSecondValue(reward);

                if (callback != null) {
                    callback.onSuccess(valuePair);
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
        // Reached from send on no network, failed login or an empty body.
        if (callback != null) {
            callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
        }
    }
}
