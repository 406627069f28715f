/*
 * Records today's sign-in on the server and reports the granted reward as an Integer. The callback
 * is set separately through setListener, and every report first checks for a null listener, so a
 * reply that arrives while none is set is dropped. execute validates the reply step by step, in
 * the order body, status, msg, data, reward. The first gap ends the handler with -100001 and an
 * empty message. Only a status other than 200 passes the server's own status and msg through.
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

public class SignInAddTask extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    private static final String SIGN_IN_ADD_PATH = "v1/api/sign_in/add";
    private static final String KEY_REWARD = "reward";

    private ResultCallback<Integer> listener;

    public void setListener(ResultCallback<Integer> listener) {
        this.listener = listener;
    }

    public void addSignIn(Context context) {
        fillCommonParams(context);
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().addSignIn("https://api.example/" + SIGN_IN_ADD_PATH, body);
        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject responseJsonObject = response.body();
                // Retrofit gives a null body for HTTP replies outside 2xx, so those replies also
                // end here with the generic code.
                if (responseJsonObject == null) {
                    if (listener != null) {
                        listener.onError(-100001, "");
                    }
                    return;
                }
                JsonElement statusJsonElement = responseJsonObject.get("status");
                if (statusJsonElement == null) {
                    if (listener != null) {
                        listener.onError(-100001, "");
                    }
                    return;
                }
                int status = statusJsonElement.getAsInt();
                JsonElement msgJsonElement = responseJsonObject.get("msg");
                if (msgJsonElement == null) {
                    if (listener != null) {
                        listener.onError(-100001, "");
                    }
                    return;
                }
                String msg = msgJsonElement.getAsString();
                // The HTTP code is not checked; the status field in the JSON decides. For
                // {"status":403,"msg":"done"} the listener gets 403 and "done".
                if (status != 200) {
                    if (listener != null) {
                        listener.onError(status, msg);
                    }
                    return;
                }
                JsonElement dataJsonElement = responseJsonObject.get("data");
                if (dataJsonElement == null) {
                    if (listener != null) {
                        listener.onError(-100001, "");
                    }
                    return;
                }
                // getAsJsonObject throws IllegalStateException when data is not an object, so that
                // case escapes the handler instead of reaching onError.
                JsonObject dataJsonObject = dataJsonElement.getAsJsonObject();
                JsonElement rewardJsonElement = dataJsonObject.get(KEY_REWARD);
                if(rewardJsonElement == null){
                    if (listener != null) {
                        listener.onError(-100001, "");
                    }
                    return;
                }
                int reward = rewardJsonElement.getAsInt();
                if (listener != null) {
                    listener.onSuccess(reward);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Transport failures are not told apart from malformed replies; both surface as
                // -100001.
                if (listener != null) {
                    listener.onError(-100001, "");
                }
            }
        });
    }

    @Override
    public void fail() {
        if (listener != null) {
            listener.onError(-100001, "");
        }
    }
}
