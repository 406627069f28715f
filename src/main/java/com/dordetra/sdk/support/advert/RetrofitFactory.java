/*
 * Builds a Retrofit service with its own OkHttpClient on every call, using 30-second read and
 * connect timeouts, Gson conversion and an RxJava2 call adapter. An interceptor copies each
 * outgoing request with the same method, body and URL, tags it with that URL, logs it at error
 * level and sends it on.
 */
package com.dordetra.sdk.support.advert;

import com.dordetra.sdk.utils.DebugLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static final String BASE_URL = "http://counter.example:8090";

    /**
     * Nothing is cached, and ConsumeReporter calls this once per report, so each report gets a new
     * client and Retrofit instance.
     */
    public static <S> S createService(Class<S> service) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.readTimeout(30000, TimeUnit.MILLISECONDS);
        client.connectTimeout(30000, TimeUnit.MILLISECONDS);
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url();
                // The builder is left unchanged, so the rebuilt URL equals the original; a request
                // to the counter path keeps that exact path and query.
                HttpUrl.Builder reBuildBuilder = url.newBuilder();
                Request.Builder requestBuilder = request.newBuilder()
                        .method(request.method(), request.body())
                        .url(reBuildBuilder.build())
                        .tag(reBuildBuilder.build());
                Request newRequest = requestBuilder.build();
                DebugLog.error(newRequest.toString());
                return chain.proceed(newRequest);
            }
        });
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client.build());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        // Retrofit's build() fails without a base URL; ReportApi's leading-slash path then
        // replaces any path on it.
        builder.baseUrl(BASE_URL);
        return builder.build().create(service);
    }

}
