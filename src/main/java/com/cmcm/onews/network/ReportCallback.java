/*
 * Retrofit callback for report calls: it reads the response status code without using it and does
 * nothing on failure.
 */
package com.cmcm.onews.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportCallback implements Callback<Object> {
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        response.code();
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {

    }
}
