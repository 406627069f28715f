/*
 * Fetches the current task content from the task server and delivers the parsed TaskContent to a
 * callback. request sends only the common fields. execute validates the reply in a fixed order:
 * body, status equal to 200, data as an object, then parse. Every failure after the call is
 * dispatched both reports ERROR_CODE_FAILED to the callback and calls
 * StatsReporter.reportChannelCode(-1, 2).
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.TaskContent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskGetRequest extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    private static final String PATH = "v1/api/task/get";
    /**
     * These hold the same key strings as the base STATUS_KEY and DATA_KEY.
     */
    private static final String STATUS_KEY2 = "status";
    private static final String DATA_KEY2 = "data";
    private ResultCallback<TaskContent> callback;

    public void setCallback(ResultCallback<TaskContent> callback) {
        this.callback = callback;
    }

    public void request(Context context) {
        fillCommonParams(context);
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().getTask(BASE_URL + PATH, body);
        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject jo = response.body();
                if (jo == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    StatsReporter.getInstance().reportChannelCode(-1, 2);
                    return;
                }
                JsonElement statusEle = jo.get(STATUS_KEY2);
                if (statusEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    StatsReporter.getInstance().reportChannelCode(-1, 2);
                    return;
                }

                int status = statusEle.getAsInt();

                // Unlike the sibling requests, the server's status and msg are not forwarded here.
                // A non-200 reply becomes ERROR_CODE_FAILED with an empty message.
                if (status != STATUS_OK) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    StatsReporter.getInstance().reportChannelCode(-1, 2);
                    return;
                }

                JsonElement dataJsonEle = jo.get(DATA_KEY2);

                if (dataJsonEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    StatsReporter.getInstance().reportChannelCode(-1, 2);
                    return;
                }

                // The isJsonObject check turns an array or primitive data value into an ordinary
                // failure, instead of the exception getAsJsonObject would throw.
                JsonObject dataJson = dataJsonEle.isJsonObject() ? dataJsonEle.getAsJsonObject() : null;
                if (dataJson == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    StatsReporter.getInstance().reportChannelCode(-1, 2);
                    return;
                }

                // A null from TaskContent.parse is reported like any other failure.
                TaskContent content = TaskContent.parse(dataJson);
                if (content == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    StatsReporter.getInstance().reportChannelCode(-1, 2);
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(content);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                }
                // Transport failures are also counted through StatsReporter.
                StatsReporter.getInstance().reportChannelCode(-1, 2);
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
