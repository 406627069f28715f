/*
 * Record for the function-active table, named from the product name plus _adsdk_func_active and
 * always sent with the force flag. It carries infoc_ver 3 and an empty funcid until setFuncId
 * replaces it.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;

public class FuncActiveReport extends ReportBase {
    private static final int INFOC_VERSION = 3;

    public FuncActiveReport() {
        super();
        super.setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_adsdk_func_active");
        setForceReportEnabled();
        setDefaults();
    }
    private void setDefaults() {
        setInfocVer(INFOC_VERSION);
        setFuncId("");
    }

    public FuncActiveReport setFuncId(String funcId) {
        set("funcid", funcId);
        return this;
    }

    private void setInfocVer(int version) {
        set("infoc_ver", version);
    }


}
