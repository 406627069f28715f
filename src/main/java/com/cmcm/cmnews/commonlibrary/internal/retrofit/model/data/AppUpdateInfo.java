/*
 * Holds the update prompt text, download location, version label and mandatory-update flag, filled
 * from a JSON object by fromJson. Each key is copied only when present, so a missing key leaves
 * copy, uri or version null and mandatoryUpdate at 0. A null object yields an all-default instance
 * rather than null.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 *  版本更新信息
 */

public class AppUpdateInfo {
    private static final String COPY_KEY = "copy";
    private static final String URI_KEY = "uri";
    private static final String VERSION_KEY = "version";
    private static final String MANDATORY_UPDATE_KEY = "mandatoryUpdate";
    /**
     * 更新文案
     */
    private String copy;
    /**
     * 新版本下载地址
     */
    private String uri;
    /**
     * 新版本信息
     */
    private String version;
    /**
     * 是否强制更新
     */
    private int mandatoryUpdate = 0;

    public String getCopy() {
        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public void setMandatoryUpdate(int mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    public static AppUpdateInfo fromJson(JsonObject jsonObj) {
        AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
        if (jsonObj == null) {
            return appUpdateInfo;
        }
        JsonElement element = jsonObj.get(COPY_KEY);
        if (element != null) {
            // getAsString also accepts JSON numbers and booleans and returns their text form.
            appUpdateInfo.setCopy(element.getAsString());
        }
        element = jsonObj.get(URI_KEY);
        if (element != null) {
            appUpdateInfo.setUri(element.getAsString());
        }
        element = jsonObj.get(VERSION_KEY);
        if (element != null) {
            appUpdateInfo.setVersion(element.getAsString());
        }
        element = jsonObj.get(MANDATORY_UPDATE_KEY);
        if (element != null) {
            // getAsInt converts the element; a non-numeric value makes Gson throw instead of
            // falling back to 0.
            appUpdateInfo.setMandatoryUpdate(element.getAsInt());
        }
        return appUpdateInfo;
    }
}
