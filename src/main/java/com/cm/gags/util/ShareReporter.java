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
    public void onShare(String link, String title, String description, String imgUrl, String platform, String extra) {
        // Every share callback becomes one share-video report, passing all six values through
        // in ShareCallback's order.
        ReportMan.getInstance().report(ShareReport.createShareVideoReport(link, title, description, imgUrl, platform, extra), true);
    }
}
