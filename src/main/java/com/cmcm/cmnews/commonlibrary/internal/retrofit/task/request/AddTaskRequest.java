/*
 * Reports a task event for one news item to the task server and hands the parsed TaskStatus to a
 * callback. A caller sets the callback, then calls request. request rebuilds the shared parameter
 * map, adds the news id, time type and task type, and passes this object to send as its
 * RequestStep. send then calls either execute with the encoded body or fail. execute posts
 * asynchronously, and each outcome reaches the callback once.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.TaskStatus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTaskRequest extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    public static final int ADD_TASK_CODE = 20006;
    private static final String NEWS_ID_KEY = "news_id";
    private static final String TIME_TYPE_KEY = "time_type";
    private static final String TASK_TYPE_KEY = "task_type";
    private static final String PATH = "v1/api/task/add";
    /**
     * Must be set before request. Every path checks it for null, so with no callback set the
     * result is simply dropped.
     */
    private ResultCallback<TaskStatus> callback;

    public void setCallback(ResultCallback<TaskStatus> callback) {
        this.callback = callback;
    }

    public void request(Context context, String newsId, int timeType, int taskType) {
        // fillCommonParams clears the map, so the three request fields must be put after it or
        // they would be wiped.
        fillCommonParams(context);
        putParam(NEWS_ID_KEY, newsId);
        putParam(TIME_TYPE_KEY, timeType);
        putParam(TASK_TYPE_KEY, taskType);
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().addTask(BASE_URL + PATH, body);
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
                // Only the presence of status is checked here. Its value is not compared with
                // STATUS_OK, so a non-200 reply still goes to TaskStatus.parse, which receives the
                // whole response object.
                JsonElement statusEle = jo.get(STATUS_KEY);
                if (statusEle == null) {
                    if (callback != null) {
                        callback.onError(BaseTaskRequest.ERROR_CODE_FAILED, "");
                    }
                    return;
                }

                TaskStatus status = TaskStatus.parse(jo);
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Any transport exception becomes ERROR_CODE_FAILED with an empty message.
                Log.e("", "");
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
