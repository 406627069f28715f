/*
 * Write-only holder of three strings: its setters fill the app id, salt and plat, and nothing here
 * reads them back.
 */
package com.cmcm.cn.loginsdk.bean;

/**
 * The app id, salt and plat saved by AppSaveAccountInfoUtils.
 */
public class AppAccountInfo {
    private String appId;
    private String appSalt;
    private String appPlat;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSalt(String appSalt) {
        this.appSalt = appSalt;
    }

    public void setAppPlat(String appPlat) {
        this.appPlat = appPlat;
    }
}
