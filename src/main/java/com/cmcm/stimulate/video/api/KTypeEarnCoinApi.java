/*
 * Retrofit interface of POST endpoints that take a prepared RequestBody and return a bean wrapped
 * in BaseResponse2. Callers pick the base URL when they build it. TypeCreateRedPackageModel sends
 * XOR-encoded bytes to createRedPakage, while GetUUidModel and TypeEarnAddModel send plain JSON to
 * applyCoin and addCoin.
 */
package com.cmcm.stimulate.video.api;

import com.cmcm.stimulate.video.model.AddCoinBean;
import com.cmcm.stimulate.video.model.ApplyAddCoinBean;
import com.cmcm.stimulate.video.model.DoubleCoinBean;
import com.cmcm.stimulate.video.model.OpenRedPackageBean;
import com.telbenex.common.http.model.BaseResponse2;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Coin rewards: red packets (reward server, encrypted bodies) and reward-video tasks (shop server).
 */
public interface KTypeEarnCoinApi {

    @POST("/1/api/red_packet/open")
    Call<BaseResponse2<OpenRedPackageBean>> openRedPakage(@Body RequestBody body);

    @POST("/1/api/red_packet/create")
    Call<BaseResponse2<OpenRedPackageBean>> createRedPakage(@Body RequestBody body);

    /**
     * applyCoin returns the uuid that addCoin later sends, so a reward needs the two calls in that
     * order.
     */
    @POST("/1/api/task/apply")
    Call<BaseResponse2<ApplyAddCoinBean>> applyCoin(@Body RequestBody body);

    @POST("/1/api/task/add_coin")
    Call<BaseResponse2<AddCoinBean>> addCoin(@Body RequestBody body);

    @POST("/1/api/task/double_coin")
    Call<BaseResponse2<DoubleCoinBean>> doubleCoin(@Body RequestBody body);
}
