/*
 * A Retrofit interface that declares two POST calls, one for starting the game and one for adding
 * coins. Each takes a raw request body, sends the same fixed header, and returns a BaseResponse2
 * that wraps its own bean.
 */
package com.cmcm.stimulate.knifegame.api;

import com.cmcm.stimulate.knifegame.entity.KnifeGameAddCoinBean;
import com.cmcm.stimulate.knifegame.entity.KnifeGameStartBean;
import com.telbenex.common.http.model.BaseResponse2;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 *
 * 化红为零游戏Api
 */
public interface KnifeGameApi {

    @POST("/1/api/fly_knife/start")
    @Headers("cache_holder:36000")
    Call<BaseResponse2<KnifeGameStartBean>> gameStart(@Body RequestBody body);

    @POST("/1/api/fly_knife/add_coin")
    @Headers("cache_holder:36000")
    Call<BaseResponse2<KnifeGameAddCoinBean>> gameAddCoin(@Body RequestBody body);
}
