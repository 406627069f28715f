/*
 * Builds Retrofit service proxies and runs their calls, as a lazily created singleton. The create
 * methods reuse the shared ApiClients Retrofit when the base URL is empty or matches its own.
 * Otherwise they derive a new instance: createForBaseUrl copies the shared setup, while
 * createWithInterceptor builds its own OkHttp client. Every execution method wraps the Retrofit
 * call in a CallWrapper with a monitor flag and a retry count, which defaults to 4. It then either
 * blocks for the body or maps asynchronous results onto ApiCallback, DownloadListener2 or
 * BodyDownloadListener callbacks. The only mutable state is the disk cache shared by the
 * interceptor-built clients.
 */
package com.telbenex.common.http;

import android.text.TextUtils;

import com.telbenex.common.http.adapter.TimeoutCallAdapterFactory;
import com.telbenex.common.http.call.CallWrapper;
import com.telbenex.common.http.callback.ApiCallback;
import com.telbenex.common.http.callback.BodyDownloadListener;
import com.telbenex.common.http.callback.DownloadListener2;
import com.telbenex.common.http.constant.HttpConstants;
import com.telbenex.common.http.converter.ResponseConverterFactory;
import com.telbenex.common.http.converter.StringConverterFactory;
import com.telbenex.common.http.executor.ExecutorServiceProvider;
import com.telbenex.common.http.interceptor.CacheInterceptor;
import com.telbenex.common.http.interceptor.ConnectionInterceptor;
import com.telbenex.common.http.interceptor.HeaderInterceptor;
import com.telbenex.common.http.interceptor.UserAgentInterceptor;
import com.telbenex.common.http.model.BaseResponse2;
import com.telbenex.common.http.network.ApiClients;
import com.telbenex.common.http.network.SslHelper;
import com.telbenex.keyboard.ProcessUtils;
import com.telbenex.keyboard.commonutils.ArgChecks;
import com.telbenex.keyboard.commonutils.FileUtils;
import com.telbenex.keyboard.commonutils.thread.HttpThreadPool;

import java.io.File;
import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Http manager
 *
 */

public final class HttpManager {
    /**
     * Private so the only instance is the one made by SingletonHolder.
     */
    private HttpManager() {
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation makes that
     * one-time construction thread-safe without locking.
     */
    public static HttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        // Lazy loading
        static final HttpManager INSTANCE = new HttpManager();
    }

    /**
     * Created on first use and then reused by every client built in createWithInterceptor, so they
     * all write to one cache directory.
     */
    private Cache sharedCache;

    /**
     * Synchronized so two concurrent first calls cannot open two Cache objects on the same
     * directory. The size limit 50 * 1024 * 1024 is 52,428,800 bytes, and the directory is derived
     * from the main process name.
     */
    private synchronized Cache getSharedCache() {
        if (sharedCache == null) {
            sharedCache = new Cache(FileUtils.getCacheDir(ProcessUtils.getMainProcessName()), 50 * 1024 * 1024);
        }
        return sharedCache;
    }

    /**
     * Create API for retrofit2
     *
     * @param service API class
     * @param <S>     Service class, must be a interface
     * @return API implement
     */
    public <S> S create(Class<S> service) {
        // An empty base URL makes createForBaseUrl take its isEmpty branch and return a proxy from
        // the shared Retrofit.
        return createForBaseUrl("", service);
    }

    /**
     * Create API for retrofit2
     *
     * @param baseUrl Api base url
     * @param service API class
     * @param <S>     Service class, must be a interface
     * @return API implement
     */
    public <S> S createForUrl(HttpUrl baseUrl, Class<S> service) {

        baseUrl = ArgChecks.checkNotNull(baseUrl);
        service = ArgChecks.checkNotNull(service);
        // HttpUrl.toString normalises the URL, so it can match the shared base URL exactly and
        // reuse that instance.
        return createForBaseUrl(baseUrl.toString(), service);
    }

    /**
     * create API for retrofit2
     *
     * @param baseUrl base Url
     * @param service class for service
     * @param <S>     Service class
     * @return API implement
     */
    public <S> S createForBaseUrl(String baseUrl, Class<S> service) {
        String originBaseUrl = ArgChecks.checkNotNull(ApiClients.getRetrofit().baseUrl().toString());
        if (TextUtils.isEmpty(baseUrl) || originBaseUrl.equals(baseUrl)) {
            return ApiClients.getRetrofit().create(service);
        }
        // newBuilder keeps the shared instance's call factory, adapters and converters, and only
        // the base URL is replaced.
        Retrofit.Builder builder = ApiClients.getRetrofit().newBuilder();
        builder.baseUrl(HttpUrl.parse(baseUrl));
        return builder.build().create(service);
    }

    /**
     * Create API for retrofit2
     *
     * @param baseUrl     api base url
     * @param service     API class
     * @param interceptor interceptor
     * @param <S>         Service class, must be a interface
     * @return API implement
     */
    public <S> S createWithInterceptor(String baseUrl, Class<S> service, Interceptor
            interceptor) {

        String originBaseUrl = ArgChecks.checkNotNull(ApiClients.getRetrofit().baseUrl().toString());

        if (TextUtils.isEmpty(baseUrl) || originBaseUrl.equals(baseUrl)) {
            //If base url is empty or equal with default base url, just return ApiClients
            // instance, we can reuse all the resources.
            return ApiClients.getRetrofit().create(service);
        }
        // A fresh builder rather than a copy of the shared client, so none of the shared client's
        // interceptors, dispatcher or SSL setup carry over unless added below. The 5000/5000/10000
        // timeouts are the same values TimeoutCallAdapterFactory treats as defaults.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.readTimeout(5000L, HttpConstants
                .TIMEOUT_UNIT);
        httpClientBuilder.writeTimeout(5000L, HttpConstants
                .TIMEOUT_UNIT);
        httpClientBuilder.connectTimeout(10000L,
                HttpConstants.TIMEOUT_UNIT);

        Cache cache = getSharedCache();
        httpClientBuilder.cache(cache);

        // Application interceptors run in the order they are added, so the caller's interceptor
        // sees each request before HeaderInterceptor does.
        if (interceptor != null) {
            httpClientBuilder.addInterceptor(interceptor);
        }
        httpClientBuilder.addInterceptor(new HeaderInterceptor());
        // Network interceptors run only when a request actually goes to the network, not when it
        // is served from the shared cache.
        httpClientBuilder.addNetworkInterceptor(new UserAgentInterceptor());
        httpClientBuilder.addNetworkInterceptor(new CacheInterceptor());
        httpClientBuilder.addNetworkInterceptor(new ConnectionInterceptor());

        // Asynchronous calls from this client run on the executor of HttpThreadPool instead of
        // OkHttp's own pool.
        Dispatcher dispatcher = new Dispatcher(new ExecutorServiceProvider(HttpThreadPool
                .getInstance().getExecutor()));
        httpClientBuilder.dispatcher(dispatcher);

        // Any exception is only logged, and the SSL steps after it are skipped, so OkHttp keeps
        // its defaults for those. When the trust manager is null, only the socket factory is
        // skipped and the hostname verifier is still set.
        try {
            X509TrustManager trustManager = SslHelper.getTrustManager();
            SSLSocketFactory sslSocketFactory = SslHelper.getSslSocketFactory(trustManager);
            if (null != trustManager) {
                httpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            }
            httpClientBuilder.hostnameVerifier(SslHelper.getHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the string does not parse, the built client and the interceptor are discarded and the
        // shared Retrofit serves the service instead.
        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        if (httpUrl == null) {
            return ApiClients.getRetrofit().create(service);
        }

        // Adapter and converter factories are consulted in the order added.
        // TimeoutCallAdapterFactory must precede the RxJava2 factory to see each method first, and
        // Gson, which accepts any type, comes last.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(httpUrl)
                .callFactory(httpClientBuilder.build())
                .addCallAdapterFactory(TimeoutCallAdapterFactory.getInstance())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        return builder.build().create(service);
    }

    /**
     * Blocking overloads default to no monitoring and 4 retries. They return null both on
     * IOException and when the response has no body.
     */
    public <T> BaseResponse2<T> executeSync(Call<BaseResponse2<T>> call) {
        return executeRequest(call, null, false, false, 4);
    }

    public <T> BaseResponse2<T> executeSync(Call<BaseResponse2<T>> call, boolean monitorEvent) {
        return executeRequest(call, null, false, monitorEvent, 4);
    }

    /**
     * Same as the overloads above but with a caller-chosen retry count, passed through unchanged
     * to CallWrapper.
     */
    public <T> BaseResponse2<T> executeSync(Call<BaseResponse2<T>> call, boolean monitorEvent,
                                            int retryConut) {
        return executeRequest(call, null, false, monitorEvent, retryConut);
    }

    /**
     * Asynchronous overloads return nothing, and the outcome reaches only the listener.
     */
    public <T> void enqueueWithResult(Call<BaseResponse2<T>> call,
                                      ApiCallback<BaseResponse2<T>> listener) {
        executeRequest(call, listener, true, false, 4);
    }

    public <T> void enqueueWithResult(Call<BaseResponse2<T>> call,
                                      ApiCallback<BaseResponse2<T>> listener, boolean monitorEvent) {
        executeRequest(call, listener, true, monitorEvent, 4);
    }

    public <T> void enqueueWithResult(Call<BaseResponse2<T>> call,
                                      ApiCallback<BaseResponse2<T>> listener, boolean monitorEvent, int
                                              retryCount) {
        executeRequest(call, listener, true, monitorEvent, retryCount);
    }

    /**
     * Execute request for API
     *
     * @param call         retrofit2 call
     * @param listener     listener of request response
     * @param enqueue      if queue the call
     * @return response body, or null when the call is queued or fails
     */
    private <T> BaseResponse2<T> executeRequest(
            Call<BaseResponse2<T>> call, final ApiCallback<BaseResponse2<T>> listener,
            boolean enqueue, boolean monitorEvent, int retryCount) {
        call = ArgChecks.checkNotNull(call);
        // The same wrapper settings are used for queued and blocking modes; only the branch below
        // differs.
        CallWrapper<BaseResponse2<T>> wrapper = new CallWrapper<>(call, monitorEvent, false,
                false, retryCount);
        if (enqueue) {
            wrapper.enqueue(new Callback<BaseResponse2<T>>() {
                @Override
                public void onResponse(Call<BaseResponse2<T>> call, Response<BaseResponse2<T>>
                        response) {
                    // An HTTP success with a body that has code 1, or no code at all, goes to
                    // onSuccess. Any other code, for example 2, goes to onFail with
                    // SslHelper.toErrorCode(2). A non-success status calls onFail(0, response).
                    if (response.isSuccessful()) {
                        BaseResponse2<T> body = response.body();
                        // A successful status with a null body fires no callback at all.
                        if (body == null) {
                            return;
                        }
                        if (listener == null) {
                            return;
                        }

                        if (body.hasCode()) {
                            if (body.code == 1) {
                                listener.onSuccess(body, response);
                            } else {
                                listener.onFail(SslHelper.toErrorCode(body.code), response);
                            }
                        } else {
                            listener.onSuccess(body, response);
                        }

                    } else {
                        if (listener != null) {
                            listener.onFail(0, response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse2<T>> call, Throwable t) {
                    // Transport failures report 0 with a null response, the same code an HTTP
                    // error status uses, so only the null response tells them apart.
                    if (listener != null) {
                        listener.onFail(0, null);
                    }
                }
            });
            // Queued mode returns at once; the result arrives later through the callback.
            return null;
        } else {
            try {
                // An IOException is logged and turned into null, so callers cannot tell a failed
                // call from an empty body.
                return wrapper.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * The work is subscribed on the io scheduler and observed on the Android main thread, so
     * listener callbacks run on the main thread. onSuccess gets a null Response because no
     * Retrofit response is available here, and any error maps to onFail(0, null). The returned
     * Disposable cancels the subscription.
     */
    public <T> Disposable subscribeObservable(Observable<BaseResponse2<T>> observable,
                                           final ApiCallback<BaseResponse2<T>> listener) {
        ArgChecks.checkNotNull(observable, "observable == null");
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse2<T>>() {
                    @Override
                    public void accept(BaseResponse2<T> baseResponse2) throws Exception {
                        if (baseResponse2 != null) {
                            if (listener != null) {
                                listener.onSuccess(baseResponse2, null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (listener != null) {
                            listener.onFail(0, null);
                        }
                    }
                });
    }

    /**
     * download file for retrofit2 call
     *
     * @param call     call object that returned from
     * @param listener listener for download callback
     */
    public void downloadFile(Call<File> call, final DownloadListener2 listener) {
        call = ArgChecks.checkNotNull(call);

        // The third wrapper flag is true only here, alongside setDownloadListener. The listener is
        // attached before enqueue so the wrapper already holds it when the call runs.
        CallWrapper<File> wrapper = new CallWrapper<>(call, false, true, false, 4);
        wrapper.setDownloadListener(listener);
        wrapper.enqueue(new Callback<File>() {
            @Override
            public void onResponse(Call<File> call, Response<File> response) {
                // On success the listener gets the File body. HTTP errors pass the real status
                // code and message, while transport failures pass the fixed code 100 with the
                // throwable's message.
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onComplete(response.body());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(response.code(), response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<File> call, Throwable t) {
                if (listener != null) {
                    listener.onError(100, t.getMessage());
                }
            }
        });
    }

    /**
     * Delegates with no extra Callback, so only the listener is notified.
     */
    public void enqueueRaw(Call<ResponseBody> call, final BodyDownloadListener listener) {
        enqueueRaw(call, listener, null);
    }

    /**
     * download file for retrofit2 call
     *
     * @param call     call object that returned from
     * @param listener listener for download callback
     */
    public void enqueueRaw(Call<ResponseBody> call, final BodyDownloadListener listener,
                           final Callback callback) {
        call = ArgChecks.checkNotNull(call, "call == null");
        // The fourth wrapper flag is true only here, alongside setBodyDownloadListener.
        CallWrapper<ResponseBody> wrapper = new CallWrapper<>(call, false, false, true, 4);
        wrapper.setBodyDownloadListener(listener);
        wrapper.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On every path the listener is notified before the optional callback. A
                // non-success status reaches the callback as onFailure with a Throwable built from
                // the HTTP message.
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onComplete(response.body());
                    }

                    if (callback != null) {
                        callback.onResponse(call, response);
                    }

                } else {

                    if (listener != null) {
                        listener.onError(response.code(), response.message());
                    }

                    if (callback != null) {
                        callback.onFailure(call, new Throwable(response.message()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    // Transport failures give the listener code -1, while non-success statuses
                    // give the real HTTP code.
                    listener.onError(-1, t.getMessage());
                }

                if (callback != null) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    /**
     * These overloads default to no monitoring and 4 retries.
     */
    public <T> void enqueue(Call<T> call, Callback<T> callback) {
        enqueue(call, callback, false, 4);
    }

    public <T> void enqueue(Call<T> call, Callback<T> callback, boolean monitorEvent) {
        enqueue(call, callback, monitorEvent, 4);
    }

    public <T> void enqueue(Call<T> call, Callback<T> callback, boolean monitorEvent, int retryCount) {
        call = ArgChecks.checkNotNull(call);

        // Unlike the listener-based methods, the callback here is required, and it is handed to
        // the wrapper directly with no result mapping.
        callback = ArgChecks.checkNotNull(callback);
        CallWrapper<T> wrapper = new CallWrapper<>(call, monitorEvent, false, false, retryCount);
        wrapper.enqueue(callback);
    }


    /**
     * Returns the raw body of any type, or null on IOException or when the response has no body.
     */
    public <T> T executeBlocking(Call<T> call, boolean monitorEvent, int retryCount) {
        call = ArgChecks.checkNotNull(call);

        CallWrapper<T> wrapper = new CallWrapper<>(call, monitorEvent, false, false, retryCount);
        try {
            return wrapper.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the three-argument overload with the retry count fixed at 4.
     */
    public <T> T executeBlocking(Call<T> call, boolean monitorEvent) {
        call = ArgChecks.checkNotNull(call);

        CallWrapper<T> wrapper = new CallWrapper<>(call, monitorEvent, false, false, 4);
        try {
            return wrapper.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
