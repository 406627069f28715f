/*
 * Builds the app's shared HTTP stack: one configured OkHttpClient, a Retrofit template that sends
 * its calls through that client, and a plain Gson instance, each created inside a Providers.lazy
 * wrapper. Building the Retrofit template calls getOkHttpClient, so the client exists no later
 * than the first Retrofit use. getRetrofit hands out a rebuilt copy of the template, while
 * getOkHttpClient and getGson return whatever their providers yield.
 */
package com.telbenex.common.http.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telbenex.common.http.adapter.TimeoutCallAdapterFactory;
import com.telbenex.common.http.constant.HttpConstants;
import com.telbenex.common.http.converter.ResponseConverterFactory;
import com.telbenex.common.http.converter.StringConverterFactory;
import com.telbenex.common.http.executor.ExecutorServiceProvider;
import com.telbenex.common.http.interceptor.CacheInterceptor;
import com.telbenex.common.http.interceptor.ConnectionInterceptor;
import com.telbenex.common.http.interceptor.HeaderInterceptor;
import com.telbenex.common.http.interceptor.UserAgentInterceptor;
import com.telbenex.common.http.provider.Provider;
import com.telbenex.common.http.provider.Providers;
import com.telbenex.keyboard.ChannelProvider;
import com.telbenex.keyboard.commonutils.FileUtils;
import com.telbenex.keyboard.commonutils.thread.HttpThreadPool;

import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClients {

    private static final Provider<OkHttpClient> okHttpClient = Providers.lazy(new Provider<OkHttpClient>() {
        @Override
        public OkHttpClient get() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //set timeouts
            builder.readTimeout(5000L, HttpConstants.TIMEOUT_UNIT);
            builder.writeTimeout(5000L, HttpConstants.TIMEOUT_UNIT);
            builder.connectTimeout(10000L, HttpConstants.TIMEOUT_UNIT);

            //set cache
            builder.cache(new Cache(FileUtils.getDirectory(ChannelProvider.getChannelName()), 52428800L));

            //set interceptors
            builder.addInterceptor(new HeaderInterceptor());
            // HeaderInterceptor is an application interceptor, so it runs once per call even when
            // the cache answers; the three network interceptors run, in the order added, only for
            // requests that actually go to the network.
            builder.addNetworkInterceptor(new UserAgentInterceptor());
            builder.addNetworkInterceptor(new CacheInterceptor());
            builder.addNetworkInterceptor(new ConnectionInterceptor());

            //set dispatcher
            builder.dispatcher(new Dispatcher(new ExecutorServiceProvider(HttpThreadPool.getInstance().getExecutor())));

            // If any SslHelper call throws, the exception is only printed: settings applied before
            // it stay, the rest keep OkHttp defaults, and the client is still built.
            try {
                X509TrustManager trustManager = SslHelper.getTrustManager();
                builder.sslSocketFactory(SslHelper.getSocketFactory(trustManager),trustManager);
                builder.hostnameVerifier(SslHelper.getHostnameVerifier());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return builder.build();
        }
    });

    private static final Provider<Retrofit> retrofit = Providers.lazy(new Provider<Retrofit>() {
        @Override
        public Retrofit get() {
            Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit consults call adapter and converter factories in the order added, so the
            // timeout adapter and the String and Response converters get first pick of a type
            // before RxJava and Gson.
            builder.baseUrl(HttpUrl.parse("http://api.service.example/"))
                    .callFactory(getOkHttpClient())
                    .addCallAdapterFactory(TimeoutCallAdapterFactory.getInstance())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(StringConverterFactory.create())
                    .addConverterFactory(ResponseConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());
            return builder.build();
        }
    });

    private static final Provider<Gson> gson = Providers.lazy(new Provider<Gson>() {
        @Override
        public Gson get() {
            return new GsonBuilder().create();
        }
    });

    public static final OkHttpClient getOkHttpClient() {
        return okHttpClient.get();
    }

    public static final Retrofit getRetrofit() {
        // newBuilder().build() gives each caller a separate Retrofit with the template's base URL,
        // client and factories, so changes to the copy's configuration never reach the template.
        return retrofit.get().newBuilder().build();
    }

    public static final Gson getGson() {
        return gson.get();
    }
}
