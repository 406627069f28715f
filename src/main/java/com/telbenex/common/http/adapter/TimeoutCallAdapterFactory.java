/*
 * Inspects each Call- or Observable-returning Retrofit method for a RetryTimeout annotation. For
 * annotated methods whose values change the timeouts or ask for retries, it derives an
 * OkHttpClient from ApiClients' client and swaps it into the Retrofit's callFactory field by
 * reflection. Adapter selection itself is always delegated to the next factory. The replaced
 * factory is stored per Retrofit in a weak map and restored at the start of the next get call on
 * the same instance. The swap therefore lasts only while Retrofit builds the current method.
 */
package com.telbenex.common.http.adapter;

import android.support.annotation.Nullable;

import com.telbenex.common.http.annotation.RetryTimeout;
import com.telbenex.common.http.constant.HttpConstants;
import com.telbenex.common.http.interceptor.RetryInterceptor;
import com.telbenex.common.http.network.ApiClients;
import com.telbenex.keyboard.commonutils.ReflectionUtils;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class TimeoutCallAdapterFactory extends CallAdapter.Factory {

    /**
     * One instance serves every Retrofit that registers it, so the shared map is guarded with
     * synchronized blocks.
     */
    private static final TimeoutCallAdapterFactory INSTANCE = new TimeoutCallAdapterFactory();

    // The call factory each Retrofit had before a RetryTimeout method replaced it.
    private final Map<Retrofit, okhttp3.Call.Factory> originalCallFactories = new WeakHashMap<>();

    public static TimeoutCallAdapterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public
    @Nullable
    CallAdapter<?, ?> get(Type returnType, Annotation[]
            annotations, Retrofit retrofit) {
        // Runs before any type check, so even a get call that returns null undoes the previous
        // method's swap.
        restoreCallFactory(retrofit);
        Class<?> rawType = getRawType(returnType);
        // Returning null lets Retrofit try later factories for other return types.
        if (rawType != Call.class && rawType != Observable.class) {
            return null;
        }
        if (annotations == null || annotations.length == 0) {
            return retrofit.nextCallAdapter(this, returnType, annotations);
        }
        RetryTimeout retryTimeout = null;
        for (Annotation annotation : annotations) {
            if (annotation instanceof RetryTimeout) {
                retryTimeout = (RetryTimeout) annotation;
                break;
            }
        }

        if (retryTimeout == null) {
            return retrofit.nextCallAdapter(this, returnType, annotations);
        }

        boolean forceRetry = retryTimeout.forceRetry();
        int retryCount = retryTimeout.retryCount();
        long readTimeout = retryTimeout.readTimeout();
        long writeTimeout = retryTimeout.writeTimeout();
        long connectTimeout = retryTimeout.connectTimeout();
        OkHttpClient client = null;

        // A client is built only when a value differs from the 5000/5000/10000 defaults, and
        // non-positive values fall back to those defaults. For example, read 20000 and connect
        // 8000 give read min(20000, 8000) = 8000, write min(5000, 8000) = 5000 and connect 8000.
        if (readTimeout != 5000L || writeTimeout != 5000L || connectTimeout != 10000L) {
            OkHttpClient.Builder clientBuidler = ApiClients.getOkHttpClient().newBuilder();
            final long min = Math.min(readTimeout <= 0 ? 5000L : readTimeout,
                    connectTimeout <= 0 ? 10000L : connectTimeout);
            clientBuidler.readTimeout(min, HttpConstants.TIMEOUT_UNIT);

            final long min_ = Math.min(writeTimeout <= 0 ? 5000L : writeTimeout,
                    connectTimeout <= 0 ? 10000L : connectTimeout);
            clientBuidler.writeTimeout(min_, HttpConstants.TIMEOUT_UNIT);

            clientBuidler.connectTimeout(connectTimeout <= 0 ? 10000L :
                    connectTimeout, HttpConstants.TIMEOUT_UNIT);
            client = clientBuidler.build();
        }

        // This builds on the timeout client when one was made, so both settings combine. A
        // positive retryCount is used as given; forceRetry with a count of 0 or less uses 5.
        if (forceRetry || retryCount > 0) {
            OkHttpClient.Builder clientBuidler;
            if (client != null) {
                clientBuidler = client.newBuilder();
            } else {
                clientBuidler = ApiClients.getOkHttpClient().newBuilder();
            }
            clientBuidler.retryOnConnectionFailure(true);
            int retry = retryCount > 0 ? retryCount : 5;
            clientBuidler.addInterceptor(new RetryInterceptor(retry));
            client = clientBuidler.build();
        }

        if (client != null) {
            // Reuse the retrofit instance by replacing its call factory, which Retrofit reads for
            // this method right after its call adapter; the next method's get restores it.
            synchronized (originalCallFactories) {
                // Stored before the swap so restoreCallFactory can find it. Weak keys let a
                // discarded Retrofit be collected along with its entry.
                originalCallFactories.put(retrofit, retrofit.callFactory());
            }
            setCallFactory(retrofit, client);
        }

        return retrofit.nextCallAdapter(this, returnType, annotations);
    }

    private void restoreCallFactory(Retrofit retrofit) {
        okhttp3.Call.Factory original;
        synchronized (originalCallFactories) {
            // remove rather than get, so each stored factory is restored exactly once.
            original = originalCallFactories.remove(retrofit);
        }
        if (original != null) {
            setCallFactory(retrofit, original);
        }
    }

    /**
     * A reflection failure is only logged, and the Retrofit keeps whatever call factory it already
     * had.
     */
    private void setCallFactory(Retrofit retrofit, okhttp3.Call.Factory callFactory) {
        try {
            ReflectionUtils.setField(retrofit, "callFactory", callFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
