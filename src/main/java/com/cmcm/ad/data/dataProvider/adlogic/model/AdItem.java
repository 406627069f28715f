package com.cmcm.ad.data.dataProvider.adlogic.model;

/**
 * An app ad as the download side hands it to the ad cache after a download or an install: its
 * package, the kind of suggestion and resource, description, list position and hot mark.
 */
public class AdItem {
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
}
