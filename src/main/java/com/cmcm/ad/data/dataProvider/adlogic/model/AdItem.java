/*
 * Holds fields filled either through setters or from JSON through parse. setPackageName and
 * setFileKey write the same field, so the later call wins. installStatus is public and set by
 * callers; AdDispatcher reads it to choose between opening the app and showing a page.
 */
package com.cmcm.ad.data.dataProvider.adlogic.model;

import org.json.JSONObject;

/**
 * An app ad as the download side hands it to the ad cache after a download or an install: its
 * package, the kind of suggestion and resource, description, list position and hot mark.
 */
public class AdItem {
    /** 1 when the ad's app is installed, 0 when not. */
    public int installStatus;
    private String detailUrl;
    private String packageName;
    private int resType;
    private int sugType;
    private String desc;
    private int position;
    private boolean hot;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The download's file key, which is the package name.
     */
    public void setFileKey(String fileKey) {
        // For example, setPackageName("a") followed by setFileKey("b") leaves "b".
        this.packageName = fileKey;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setSugType(int sugType) {
        this.sugType = sugType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    /**
     * Fills the ad from a page's JSON: pkg, des, res_type, sug_type, pos, hot ("1") and des_url,
     * the ad's own page.
     */
    public void parse(JSONObject json) {
        // parse overwrites every field it reads: a key absent from the JSON leaves null for
        // strings and 0 for numbers, even over a value set earlier. installStatus is not touched.
        packageName = json.optString("pkg", null);
        desc = json.optString("des", null);
        resType = json.optInt("res_type");
        sugType = json.optInt("sug_type");
        position = json.optInt("pos");
        // Only the text "1" marks hot. optString turns a numeric 1 into "1" as well, while true or
        // "yes" read as not hot.
        hot = "1".equals(json.optString("hot"));
        detailUrl = json.optString("des_url", null);
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
