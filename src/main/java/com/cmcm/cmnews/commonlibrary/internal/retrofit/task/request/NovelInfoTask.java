/*
 * Requests novel info and reports either a NovelInfo or an error code to one callback. load fills
 * the inherited common parameters, stores the callback and passes this object to send as its
 * request step. execute then posts the body to the novel info path and maps the reply. The
 * callback sits in a field, so a second load before the first reply arrives sends both replies to
 * the newer callback.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.NovelInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NovelInfoTask extends BaseTaskRequest implements BaseTaskRequest.RequestStep {
    private static final String NOVEL_INFO_PATH = "v1/api/novel/get_info";
    private ResultCallback<NovelInfo> listener;
    private Gson gson = new Gson();

    public void load(Context context, ResultCallback<NovelInfo> callback) {
        fillCommonParams(context);
        listener = callback;
        send(context, this);
    }

    @Override
    public void execute(RequestBody body) {
        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().getNovelInfo("https://api.example/" + NOVEL_INFO_PATH, body);
        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Success needs HTTP 200, a body and a data key. If data is absent, or is JSON
                // null so that fromJson returns null, onError gets code 200 and the HTTP message.
                if (response.code() == 200 && response.body() != null) {
                    JsonElement data = response.body().get("data");
                    NovelInfo info = data != null ? gson.fromJson(data, NovelInfo.class) : null;
                    if (info != null) listener.onSuccess(info);
                    else listener.onError(response.code(), response.message());
                } else {
                    listener.onError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures become code 500 with the exception message.
                listener.onError(500, t.getMessage());
            }
        });
    }

    @Override
    public void fail() {
        if (listener != null) listener.onError(-100001, "");
    }
}
