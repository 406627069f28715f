/*
 * Builds Retrofit service proxies for the book endpoints. Each call to createService assembles its
 * own OkHttp client with fixed timeouts and an interceptor that adds app and device identifiers,
 * read from Initialise, to every outgoing request. Responses are parsed by Gson and exposed as
 * RxJava 2 types, and the host comes from the mutable static baseUrl.
 */
package com.dordetra.sdk.api;

import com.dordetra.sdk.Initialise.Initialise;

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

public class ApiFactory2 {

    /**
     * Read only when createService runs, so reassigning it affects services created afterwards,
     * not existing ones; Retrofit requires it to end with a slash.
     */
    public static String baseUrl = "https://api.reader.example/";
    public static String configUrl = "http://public.reader.example/dymh/com.dordetra.sdk.json";

    /**
     * Nothing is cached here: two calls yield two separate clients, each with its own connection
     * pool.
     */
    public static <S> S createService(Class<S> serviceClass) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Waits up to 15 s for response data and up to 20 s to open a connection.
        httpClientBuilder.readTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        httpClientBuilder.connectTimeout(20 * 1000, TimeUnit.MILLISECONDS);

        // Appends package, platform, device, version and channel parameters to every request
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                Request original = chain.request();
                HttpUrl.Builder httpUrlBuilder = original.url().newBuilder();
                httpUrlBuilder.addQueryParameter("packageName", "com.dordetra.sdk");
                httpUrlBuilder.addQueryParameter("os", "android");
                // These values are fetched again on every request, so later changes in Initialise
                // take effect without rebuilding the client.
                httpUrlBuilder.addQueryParameter("udid", Initialise.loadUserDeviceID());
                httpUrlBuilder.addQueryParameter("appversion", String.valueOf(Initialise.loadVersionCode()));
                httpUrlBuilder.addQueryParameter("ch", Initialise.loadChannelID());
                Request request = original.newBuilder()
                        .method(original.method(), original.body())
                        .url(httpUrlBuilder.build())
                        .tag(httpUrlBuilder.build())
                        .build();
                return chain.proceed(request);
            }
        });

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(httpClientBuilder.build());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.baseUrl(baseUrl);

        return builder.build().create(serviceClass);
    }
}
