/*
 * Keeps a queue of report rows and a set of keys already queued. report() filters and queues a
 * row; when a send is due it hands a copy of the queue to a ReportRequest, which joins each row's
 * JSON into one array parameter. A failed post puts its rows back at the head of the queue. All
 * state is guarded by the instance lock, and the failure callback takes the same lock.
 */
package com.cmcm.toupai.report;

import android.text.TextUtils;

import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.base.BaseResponse;
import com.cmcm.toupai.protocol.request_cn.RequestConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects report rows and posts them as one JSON array to the report endpoint: at once when
 * asked to flush, otherwise when BATCH_SIZE rows wait. A row whose key was already reported in
 * this session is dropped; reset() starts a new session. Rows of a failed post wait for the next.
 */
public class ReportMan {

    private static final int BATCH_SIZE = 10;
    private static ReportMan sInstance;

    /**
     * Rows waiting to be posted, in arrival order; rows from a failed post are put back ahead of
     * the others.
     */
    private final List<ReportItem> pending = new ArrayList<>();
    /**
     * Keys seen since the last reset(). A key enters when its row is queued, not when the row is
     * posted, so a failed post does not free the key.
     */
    private final Set<String> reportedKeys = new HashSet<>();

    public static synchronized ReportMan getInstance() {
        if (sInstance == null) {
            sInstance = new ReportMan();
        }
        return sInstance;
    }

    public void report(ReportItem item) {
        report(item, false);
    }

    public synchronized void report(ReportItem item, boolean flush) {
        if (item != null) {
            String key = item.getReportKey();
            // An empty or null key always passes. Otherwise Set.add returns false for a key
            // already present, and that duplicate row is dropped without notice.
            if (TextUtils.isEmpty(key) || reportedKeys.add(key)) {
                pending.add(item);
            }
        }
        // A null item with flush true still pushes out what is waiting; the emptiness check stops
        // an empty array being posted. Example: nine rows wait, a tenth arrives, the size reaches
        // 10, and all ten go in one post.
        if (!pending.isEmpty() && (flush || pending.size() >= BATCH_SIZE)) {
            // The request gets its own copy because pending is cleared right after and can refill
            // before the post finishes.
            send(new ArrayList<>(pending));
            pending.clear();
        }
    }

    public synchronized void reset() {
        // Only the keys are forgotten; rows still waiting stay queued.
        reportedKeys.clear();
    }

    private void send(final List<ReportItem> items) {
        new ReportRequest(items).request(new BaseRequest.Listener<ReportResponse>() {
            @Override
            public void onSuccess(ReportResponse result) {
            }

            @Override
            public void onFailure(Throwable exception) {
                synchronized (ReportMan.this) {
                    // Index 0 keeps the failed rows ahead of rows queued meanwhile. They are not
                    // retried at once; they leave with the next send that report() triggers.
                    pending.addAll(0, items);
                }
            }
        });
    }

    public static class ReportResponse extends BaseResponse {
    }

    private static class ReportRequest extends BaseRequest<ReportResponse> {
        private final List<ReportItem> items;

        ReportRequest(List<ReportItem> items) {
            this.items = items;
        }

        @Override
        protected void fillParam(Map<String, String> param) {
            StringBuilder sb = new StringBuilder("[");
            for (ReportItem item : items) {
                // A length above 1 means a row already follows the opening bracket, so a comma is
                // needed; the first row gets none. Two rows give [a,b], and no rows give [].
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(item.toJsonString());
            }
            param.put("data", sb.append(']').toString());
        }

        @Override
        protected String getUrl() {
            return RequestConstants.API_HOST + RequestConstants.REPORT_URL;
        }

        @Override
        protected Class<ReportResponse> getResponseType() {
            return ReportResponse.class;
        }
    }
}
