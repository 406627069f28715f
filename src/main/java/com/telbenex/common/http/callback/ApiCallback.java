/*
 * Callback for a typed response: success gets the parsed body and raw response, failure gets an
 * error code.
 */
package com.telbenex.common.http.callback;

import com.telbenex.common.http.model.BaseResponse2;

import retrofit2.Response;

public interface ApiCallback<T extends BaseResponse2> {

    void onSuccess(T result, Response<T> raw);

    void onFail(int errCode, Response rawData);
}
