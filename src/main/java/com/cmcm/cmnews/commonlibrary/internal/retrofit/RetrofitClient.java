/*
 * Builds one process-wide Retrofit setup and hands it out through a lazily created singleton. The
 * first getInstance call initializes the holder class, which runs the constructor and initRetrofit
 * once. initRetrofit creates the shared OkHttpClient if it is absent, wires it with a Gson
 * converter and a main-thread callback executor, and generates the ApiService proxy that callers
 * fetch with getApiService. enqueue and execute wrap Retrofit calls, ignore null inputs and turn
 * I/O failures into a null result.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 请求的发起类
 */
public class RetrofitClient {

    private ApiService apiService;
    private static OkHttpClient httpClient;

    private RetrofitClient() {
        initRetrofit();
    }

    private static class SingletonHolder {
        /**
         * The JVM initializes this field on first access to the holder, so construction happens
         * once without explicit locking.
         */
        static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ApiService getApiService() {
        return apiService;
    }

    private void initRetrofit() {
        if (httpClient == null) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            // Level NONE makes the interceptor log nothing; raising it here turns on wire logging
            // for every request made through the shared client.
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .addNetworkInterceptor(logInterceptor)
                    .build();
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers reach the callers on the main thread, as Retrofit does on Android: they update views.
                .callbackExecutor(new Executor() {
                    private final Handler main = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // post queues the runnable on the main looper, so a callback runs after
                        // the current main-thread work even when enqueue was called from the main
                        // thread.
                        main.post(command);
                    }
                })
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public <T> void enqueue(Call<T> call, Callback<T> callback) {
        // A null call or callback is dropped silently, and nothing is notified.
        if (call == null || callback == null) {
            return;
        }
        call.enqueue(callback);
    }


    /**
     * Returns null for a null call or an IOException, and Retrofit's body() is also null for a
     * non-2xx status, so callers cannot tell these cases apart.
     */
    public <T> T execute(Call<T> call) {
        if (call == null) {
            return null;
        }
        try {
            Response<T> response = call.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
