/*
 * Builds one record for the load-error table, named from the product name plus _adsdk_load_error
 * and always sent with the force flag. The constructor gives every field a default, so a caller
 * sets only what it knows, and each setter returns this for chaining. EventReporter builds one of
 * these for each error it reports.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;

public class AdLoadErrorReport extends ReportBase {
    /**
     * Codes used in both the error and the detail field; EventReporter pairs them, for example
     * error 1004 with detail 2002.
     */
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1002 = 1002;
    public static final int ERROR_CODE_1003 = 1003;
    public static final int ERROR_CODE_1004 = 1004;
    public static final int ERROR_CODE_1005 = 1005;
    public static final int ERROR_CODE_1006 = 1006;
    public static final int ERROR_CODE_1007 = 1007;
    public static final int ERROR_CODE_1008 = 1008;
    public static final int ERROR_CODE_1009 = 1009;
    public static final int ERROR_CODE_2001 = 2001;
    public static final int ERROR_CODE_2002 = 2002;
    public static final int ERROR_CODE_2004 = 2004;
    public static final int ERROR_CODE_2005 = 2005;
    public static final int ERROR_CODE_3001 = 3001;
    public static final int ERROR_CODE_3101 = 3101;
    public static final int ERROR_CODE_3002 = 3002;
    public static final int ERROR_CODE_3200 = 3200;
    public static final int ERROR_CODE_3003 = 3003;
    public static final int ERROR_CODE_3004 = 3004;
    public static final int ERROR_CODE_201 = 201;
    public static final int ERROR_CODE_4001 = 4001;
    public static final int ERROR_CODE_4002 = 4002;
    public static final int ERROR_CODE_4003 = 4003;
    public static final int ERROR_CODE_4004 = 4004;
    public AdLoadErrorReport() {
        super();
        super.setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_adsdk_load_error");
        setForceReportEnabled();
        initDefaults();
    }

    /**
     * Defaults: both codes 0, posid "0" stored as the number 0, replace_id "0", plus the network
     * field chosen by setNetworkCompat.
     */
    private void initDefaults() {
        setErrorCode(0);
        setDetailErrorCode(0);
        setPosId("0");
        setReplaceId("0");
        setNetworkCompat();
    }

    public AdLoadErrorReport setErrorCode(int errorCode) {
        set("error_code", errorCode);
        return this;
    }

    /**
     * posid is stored as an int, so "1234" becomes 1234. Null, "abc", or a value past the int
     * range such as "99999999999" prints the stack trace and falls back to 0.
     */
    public AdLoadErrorReport setPosId(String posId) {
        int intPosId;
        try {
            intPosId = Integer.valueOf(posId);
        } catch (Exception ex) {
            ex.printStackTrace();
            intPosId = 0;
        }
        super.set("posid", intPosId);
        return this;
    }

    public AdLoadErrorReport setDetailErrorCode(int detailErrCode) {
        set("detail_error_code", detailErrCode);
        return this;
    }

    public AdLoadErrorReport setReplaceId(String replaceId) {
        set("replace_id", replaceId);
        return this;
    }
}
