/*
 * Asks the server for the user's sign-in state and delivers it as a SignInCalendar. It follows the
 * same flow as the sign-in add request. setListener stores the callback, checkSignIn fills the
 * common parameters and hands this object to send, and execute checks body, status, msg and data
 * in order before passing the data object to SignInCalendar.parse. Any structural gap, including a
 * null result from parse, is reported as -100001 with an empty message. A JSON status other than
 * 200 passes the server's status and msg through.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.SignInCalendar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInCheckTask extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    private static final String SIGN_IN_CHECK_PATH = "v1/api/check/sign_in";

    private ResultCallback<SignInCalendar> listener;

    public void setListener(ResultCallback<SignInCalendar> listener) {
        this.listener = listener;
    }

    public void checkSignIn(Context context) {
        fillCommonParams(context);
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().checkSignIn("https://api.example/" + SIGN_IN_CHECK_PATH, body);
        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject responseJsonObject = response.body();
                // A missing body and a missing status or msg key all collapse into the same
                // generic error, so the listener cannot tell them apart by code.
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
                // The JSON status, not the HTTP code, decides success. msg must be present even on
                // a successful reply, or the handler fails before data is read.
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
                JsonObject dataJsonObject = dataJsonElement.getAsJsonObject();
                // A null here means some key or calendar entry was absent. Because parse is all or
                // nothing, one incomplete day fails the whole check.
                SignInCalendar signInCalendar = SignInCalendar.parse(dataJsonObject);
                if(signInCalendar == null) {
                    if (listener != null) {
                        listener.onError(-100001, "");
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(signInCalendar);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (listener != null) {
                    // This path reports the literal -100001, while fail reports ERROR_CODE_FAILED
                    // from the base class.
                    listener.onError(-100001, "");
                }
            }
        });
    }

    /**
     * Offline or without a device login: reported like a failed request, so the task tab's wait
     * for its three answers ends.
     */
    @Override
    public void fail() {
        if (listener != null) {
            listener.onError(ERROR_CODE_FAILED, "");
        }
    }
}
