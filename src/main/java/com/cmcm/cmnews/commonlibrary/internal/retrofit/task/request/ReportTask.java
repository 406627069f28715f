/*
 * Sends a novel report and passes the raw JSON reply to the callback. reportNovel sets the common
 * parameters, adds novel_info and novel_chapter, stores the callback and hands this object to
 * send. execute then posts the resulting body to the report path.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportTask extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    private static final String REPORT_PATH = "v1/api/novel/report";
    private static final String KEY_NOVEL_INFO = "novel_info";
    private static final String KEY_NOVEL_CHAPTER = "novel_chapter";

    private BaseTaskRequest.ResultCallback<JsonObject> listener;

    public void reportNovel(Context context, String novelInfo, String novelChapter, BaseTaskRequest.ResultCallback<JsonObject> callback) {
        fillCommonParams(context);
        putParam(KEY_NOVEL_INFO, novelInfo);
        putParam(KEY_NOVEL_CHAPTER, novelChapter);
        listener = callback;
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().reportNovel("https://api.example/" + REPORT_PATH, body);
        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any HTTP 200 reply with a body counts as success. The JSON is passed through
                // unchecked, so any status field inside it is left for the callback to read.
                if (response.code() == 200 && response.body() != null) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures become code 500 with the exception message. fail
                // instead uses -100001 with an empty message.
                listener.onError(500, t.getMessage());
            }
        });
    }

    @Override
    public void fail() {
        if (listener != null) listener.onError(-100001, "");
    }
}
