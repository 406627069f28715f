/*
 * Posts the common fields to the duration endpoint and delivers a LeaveRewardBean that Retrofit
 * converts directly, rather than a JsonObject parsed by hand. The callback is passed into request
 * instead of being set separately.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.LeaveRewardBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DurationAddRequest extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    private static final String PATH = "v1/api/duration/add";
    private ResultCallback<LeaveRewardBean> callback;

    public void request(Context context, ResultCallback<LeaveRewardBean> callback) {
        // Stored before send runs, because send may call fail synchronously, and fail reads this
        // field.
        this.callback = callback;
        fillCommonParams(context);
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
        Call<LeaveRewardBean> call = RetrofitClient.getInstance().getApiService().addDuration(BASE_URL + PATH, body);
        RetrofitClient.getInstance().enqueue(call, new Callback<LeaveRewardBean>() {
            @Override
            public void onResponse(Call<LeaveRewardBean> call, Response<LeaveRewardBean> response) {
                // Success needs HTTP 200 and a non-null body. Anything else forwards the HTTP code
                // and reason phrase, so a 404 yields onError(404, its message).
                if (response.code() == 200 && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<LeaveRewardBean> call, Throwable t) {
                // Transport failures are reported as code 500 with the exception's message.
                callback.onError(500, t.getMessage());
            }
        });
    }

    @Override
    public void fail() {
        // This is the only path here that uses ERROR_CODE_FAILED.
        if (callback != null) {
            callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
        }
    }
}
