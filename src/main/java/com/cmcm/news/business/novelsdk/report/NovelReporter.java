/*
 * Sends one report for each chapter read through ReportTask and only logs the outcome. The
 * singleton keeps no state, so calls are independent and a failure is not retried.
 */
package com.cmcm.news.business.novelsdk.report;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.ReportTask;
import com.cmcm.news.business.novelsdk.log.NovelLog;
import com.google.gson.JsonObject;

/**
 * Reports each chapter read to the task server (ReportTask, v1/api/novel/report), which counts
 * them toward the reading reward.
 */
public class NovelReporter {

    private static final NovelReporter instance = new NovelReporter();

    public static NovelReporter getInstance() {
        return instance;
    }

    public void report(Context context, String bookId, String chapterId) {
        new ReportTask().reportNovel(context, bookId, chapterId, new BaseTaskRequest.ResultCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // The server's answer is only logged; nothing reads it.
                NovelLog.logInfo("novel report " + result);
            }

            @Override
            public void onError(int code, String message) {
                NovelLog.logError("novel report " + code + " " + message);
            }
        });
    }
}
