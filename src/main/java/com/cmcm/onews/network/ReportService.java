/*
 * Retrofit interface whose report call sends the map entries as form fields in a POST to
 * news/report, relative to the client's base URL.
 */
package com.cmcm.onews.network;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReportService {
    @FormUrlEncoded
    @POST("news/report")
    Call<Object> report(@FieldMap HashMap<String, Object> data);
}
