/*
 * Declares a form-encoded POST whose map entries become form fields; wrapping the result in
 * Response exposes the HTTP status.
 */
package com.dordetra.sdk.support.advert;

import a.a.l_2;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReportApi {

    @FormUrlEncoded
    @POST("/log/analysis/ad/novel/counter/event")
    l_2<Response<ResponseBody>> reportCounter(@FieldMap Map<String, String> params);

}
