/*
 * Turns each EventReportApi error callback into one AdLoadErrorReport, which is always sent with
 * the force flag. The method name fixes the error code and, where present, the detail code; any
 * code not set keeps the report's default 0. The position id string is parsed to a number by
 * AdLoadErrorReport.setPosId. Replace id arguments are accepted but not written, so replace_id
 * stays "0" in every record.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.callback.EventReportApi;

public class EventReporter implements EventReportApi {

    /**
     * Methods for codes 1001 to 1008 set only the error code, so detail_error_code stays 0.
     */
    @Override
    public void reportError1001(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1001).report();
    }

    @Override
    public void reportError1002(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1002).report();
    }

    @Override
    public void reportError1003(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1003).report();
    }

    @Override
    public void reportError1004(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).report();
    }

    @Override
    public void reportError1005(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1005).report();
    }

    @Override
    public void reportError1006(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1006).report();
    }

    @Override
    public void reportError1007(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1007).report();
    }

    @Override
    public void reportError1008(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1008).report();
    }

    /**
     * The 1004 family adds a detail code naming the sub-case, here 2002; the methods that follow
     * use the same shape with 2004, 2005, 3001 and others.
     */
    @Override
    public void reportError1004Detail2002(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_2002).report();
    }

    @Override
    public void reportError1004Detail2004(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_2004).report();
    }

    @Override
    public void reportError1004Detail2005(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_2005).report();
    }

    @Override
    public void reportError1004Detail3001(String adposid, String replaceid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_3001).report();
    }

    @Override
    public void reportError1004DetailOffset(String adposid, String replaceid, int offset) {
        // Detail is 3101 plus the offset as given, so offset 0 gives 3101 and offset 4 gives 3105.
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_3101 + offset).report();
    }

    @Override
    public void reportError1004Detail3002(String adposid, String replaceid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_3002).report();
    }

    @Override
    public void reportError1004Detail3200Offset(String adposid, String replaceid, int offset) {
        // Detail is 3200 plus the offset, so offset 7 gives 3207.
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_3200 + offset).report();
    }

    @Override
    public void reportError1009Code201(String adposid, String replaceid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1009).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_201).report();
    }

    @Override
    public void reportError1009Code(String adposid, String replaceid, int detailErr) {

        // Negative codes from -100 to -1 are shifted by 100 into 0 to 99, so -1 becomes 99 and -30
        // becomes 70. Zero and positive codes pass unchanged, and a code below -100, such as -150,
        // stays negative at -50.
        if (detailErr < 0) {
            detailErr = 100 + detailErr;
        }

        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1009).setDetailErrorCode(detailErr).report();
    }

    @Override
    public void reportError1004Detail3004(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_3004).report();
    }

    @Override
    public void reportError1004Detail3003(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_3003).report();
    }

    @Override
    public void reportError1004Detail2001(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_1004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_2001).report();
    }

    @Override
    public void reportError3004Detail4001(String adposid) {
        // The 3004 family uses 3004 as the error code itself, with details 4001 to 4004.
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_3004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_4001).report();
    }

    @Override
    public void reportError3004Detail4002(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_3004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_4002).report();
    }

    @Override
    public void reportError3004Detail4003(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_3004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_4003).report();
    }

    @Override
    public void reportError3004Detail4004(String adposid) {
        new AdLoadErrorReport().setPosId(adposid).setErrorCode(AdLoadErrorReport.ERROR_CODE_3004).setDetailErrorCode(AdLoadErrorReport.ERROR_CODE_4004).report();
    }
}
