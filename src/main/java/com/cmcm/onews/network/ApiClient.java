/*
 * Lazily builds one shared OkHttpClient and one Retrofit-backed ReportService. getService builds
 * the service on its first call; buildService first makes sure the client exists, then points
 * Retrofit at a fixed base URL with the JSON converter from GsonConverterFactory2.
 */
package com.cmcm.onews.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiClient {
    private static OkHttpClient client;
    private static ReportService reportService;
    private static String baseUrl = "https://api.news.example/";

    private ApiClient() {
    }

    private static void buildClient() {
        if (client == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // With level NONE the interceptor passes requests through without writing anything
            // out.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Only the connect phase gets 15 seconds; the other timeouts keep the builder's
            // defaults.
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .addNetworkInterceptor(loggingInterceptor)
                    .build();
        }
    }

    private static void buildService() {
        buildClient();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory2.createDefault()).build();
        // Retrofit generates the ReportService implementation from the interface's annotations.
        reportService = retrofit.create(ReportService.class);
    }

    public static ReportService getService() {
        if(reportService == null) buildService();
        return reportService;
    }
}
