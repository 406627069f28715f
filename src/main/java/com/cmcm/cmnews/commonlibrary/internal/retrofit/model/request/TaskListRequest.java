/*
 * Fetches the task list through AuthenticatedRequest. fetch passes this object to execute as the
 * BodyCallback, and onBodyReady posts to BASE_URL plus LIST_PATH. The reply must pass
 * parseResultCode and then hold a "list" array, whose elements become TaskItems. Every outcome is
 * also reported to StatsReporter. Channel code 100 is used with status 2 for request or parse
 * failure, 3 for no network and 4 for login failure. Each parsed task is reported with its numeric
 * id and status 1.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.TaskItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取任务列表请求
 */

public class TaskListRequest extends AuthenticatedRequest implements AuthenticatedRequest.BodyCallback {

    // 获取任务列表的接口
    private static final String LIST_PATH = "2/api/task/list";

    /**
     * Null-checked before each call. The stats reports are still sent when it is unset.
     */
    private ResultCallback<List<TaskItem>> listener;

    public void setListener(ResultCallback<List<TaskItem>> listener) {
        this.listener = listener;
    }

    public void fetch(Context context) {

        // Network, login and body errors come back through onError below. Replies are handled in
        // onBodyReady.
        execute(context, this);
    }

    @Override
    public void onBodyReady(RequestBody postBody) {
        String url = BASE_URL + LIST_PATH;

        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().postTaskList(url, postBody);
        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                JsonObject jsonObject = response.body();

                // parseResultCode already maps a null body to ERROR_UNKNOWN, so the check below
                // only catches a successful code with no "list".
                int resultCode = parseResultCode(jsonObject);

                if(resultCode != SUCCESS_CODE) {
                    if (listener != null) {
                        listener.onError(resultCode);
                    }

                    // 上报
                    StatsReporter.getInstance().reportChannelCode(100, 2);

                    return;
                }

                if(jsonObject == null || jsonObject.get("list") == null) {
                    if (listener != null) {
                        listener.onError(ERROR_UNKNOWN);
                    }

                    // 上报
                    StatsReporter.getInstance().reportChannelCode(100, 2);

                    return;
                }

                JsonArray taskArray = jsonObject.get("list").getAsJsonArray();

                List<TaskItem> taskItems = new ArrayList<>();
                // Set to false when any element fails to parse. It is sent as the extra onSuccess
                // argument so callers can tell a partial list from a full one. Example: with three
                // tasks where the second fails, the listener gets onError(ERROR_UNKNOWN) once,
                // then onSuccess with two items and false.
                boolean succParseAll = true;
                for (JsonElement taskElement : taskArray) {
                    JsonObject taskObject = taskElement.getAsJsonObject();

                    if(taskObject == null) {
                        // 解析失败
                        succParseAll = false;
                        if (listener != null) {
                            listener.onError(ERROR_UNKNOWN);
                        }

                        continue;
                    }

                    // Items for which fromJson returns null are left out of the list.
                    TaskItem taskItem = TaskItem.fromJson(taskObject);
                    if(taskItem != null) {
                        taskItems.add(taskItem);

                        // 上报
                        StatsReporter.getInstance().reportChannelCode(Integer.parseInt(taskItem.getId()), 1);
                    }else {
                        // 解析失败
                        succParseAll = false;
                        if (listener != null) {
                            listener.onError(ERROR_UNKNOWN);
                        }
                    }
                }

                // Called even for an empty list, in which case succParseAll stays true.
                if (listener != null) {
                    listener.onSuccess(taskItems, succParseAll);
                }

            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onError(ERROR_UNKNOWN);
                }

                // 上报
                StatsReporter.getInstance().reportChannelCode(100, 2);
            }
        });
    }

    /**
     * Receives the local errors from execute. It forwards the code first, then reports status 3
     * for ERROR_NETWORK and 4 for ERROR_LOGIN_FAILED. Other codes are not reported here.
     */
    @Override
    public void onError(int code) {
        if (listener != null) {
            listener.onError(code);
        }

        switch (code) {
            case ERROR_NETWORK:
                // 上报失败 网络未连接
                StatsReporter.getInstance().reportChannelCode(100, 3);
                break;
            case ERROR_LOGIN_FAILED:
                // 上报失败 未登录
                StatsReporter.getInstance().reportChannelCode(100, 4);
                break;
        }

    }
}
