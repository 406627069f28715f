/*
 * Retrofit declarations for the task server: every call posts a request body to the URL passed in,
 * and all but addDuration return the raw JSON object for the caller to read.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.LeaveRewardBean;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 任务服务器的接口，每个请求都带完整的 url
 */
public interface ApiService {

    @POST
    Call<JsonObject> postMe(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> postTaskList(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> postCreateRedPacket(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> postRedPacketInfo(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> postVersionUp(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> postMatch(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> postJson(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> getTask(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> addTask(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> getInviteInfo(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> setInviter(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> checkSignIn(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> addSignIn(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> getNovelInfo(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> reportNovel(@Url String url, @Body RequestBody body);

    /**
     * The only typed answer: the converter maps the response straight into LeaveRewardBean instead
     * of a JsonObject.
     */
    @POST
    Call<LeaveRewardBean> addDuration(@Url String url, @Body RequestBody body);
}
