package com.cm.gags.util;

import com.cm.gags.ShareCallback;
import com.cmcm.toupai.report.ReportMan;
import com.cmcm.toupai.report.ShareReport;

public class ShareReporter implements ShareCallback {

    private static ShareReporter instance;

    /**
     * Creates the single shared instance lazily on the first call.
     */
    public static ShareCallback getInstance() {
        if (instance == null) {
            instance = new ShareReporter();
        }
        return instance;
    }

    @Override
    public void onShare(String pushId, String url, String title, String cmtag, String platform, String type) {
        // Every share callback becomes one share-video report, passing all six values through
        // unchanged.
        ReportMan.getInstance().report(ShareReport.createShareVideoReport(pushId, url, title, cmtag, platform, type), true);
    }
}
