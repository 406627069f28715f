/*
 * Sends one read-event record to the counter endpoint as a form POST. report stamps the record
 * with the current time, builds the field map, creates a fresh ReportApi service through
 * RetrofitFactory, and subscribes with a callback that logs success or errors. The resulting
 * subscription is passed to execute, which stores it in a lazily created api holder. One shared
 * instance comes from getInstance.
 */
package com.dordetra.sdk.support.advert;

import com.dordetra.sdk.Initialise.Initialise;
import com.dordetra.sdk.RxTransformers;
import com.dordetra.sdk.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

import a.a.c.b_2;
import a.a.c.c;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ConsumeReporter {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static ConsumeReporter instance;

    private b_2 api;

    public static ConsumeReporter getInstance() {
        if (instance == null) {
            synchronized (ConsumeReporter.class) {
                if (instance == null) {
                    instance = new ConsumeReporter();
                }
            }
        }

        return instance;
    }

    public void report(ConsumeRecord record) {
        if (record != null) {
            // The caller's record is mutated, so reporting the same record twice replaces the
            // earlier timestamp.
            record.createTime = System.currentTimeMillis();
        }

        // packageName and uuid are always sent; with a null record they are the only two fields.
        Map<String, String> params = new HashMap<>();
        params.put("packageName", Initialise.loadPublicPackageName());
        params.put("uuid", Initialise.loadUserDeviceID());

        if (record != null) {
            params.put("novelId", record.novelId);
            params.put("chapterId", record.chapterId);
            params.put("author", record.author);
            params.put("label", record.label);
            // The counters are fixed for every call: read is 1 while show and click are 0, so each
            // report counts one read.
            params.put("read", String.valueOf(1));
            params.put("show", String.valueOf(0));
            params.put("click", String.valueOf(0));
            params.put("channelCode", record.channelCode);
            params.put("createTime", String.valueOf(record.createTime));
        }

        c result = (c) RetrofitFactory.createService(ReportApi.class).reportCounter(params).a(RxTransformers.instance.ioMainTransformer()).f(new a.a.p.c() {

            @Override
            public void onNext(Object object) {
                onResponse((Response<ResponseBody>) object);
            }

            public void onResponse(Response<ResponseBody> response) {
                // Only status 200 is logged; other statuses still arrive here as a Response rather
                // than through onError, and are passed over silently.
                if (response.code() == 200) {
                    DebugLog.debug("小说消费成功: " + String.valueOf(record));
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                DebugLog.error("ConsumeChapter" + " onError: " + e);
            }

            @Override
            public void onComplete() {
                DebugLog.debug("ConsumeChapter" + " onComplete");
            }

        });

        execute(result);
    }

    private void dispose() {
        if (api != null) {
            api.a();
        }
    }

    private void execute(c subscriber) {
        // Created on first use and reused afterwards, so every subscription from this instance
        // goes into the same holder.
        if (api == null) {
            api = new b_2();
        }

        api.a(subscriber);
    }

}
