/*
 * Gson-mapped model of one gift-page app ad. Gson fills the private fields by their names, and
 * adToJsonStr and adsToJsonArray write one ad or a list back to JSON through a single shared Gson.
 * The transient fields showOpenCashDlg and isReportDownloadClick are client-side flags that Gson
 * neither reads nor writes.
 */
package com.cmcm.stimulate.giftad;

import com.google.gson.Gson;

import java.util.List;

/**
 * One app ad of the download-app gift page, as the page's JSON gives it (parsed with Gson): the app's
 * package and download URL, its source (res_type: 500/5127 report to qys, 5133 to baidu) with the qys
 * channel and sequence, and the page's state of it (0 new, 2 downloading, 3 downloaded, 5 installed and
 * openable, 6 failed, 8 installed and gift not taken, 9 cancelled). The page reads the same JSON back.
 */
public class GiftAd {
    /**
     * One Gson instance serves both serialisers, since a Gson can be reused across calls.
     */
    private static final Gson GSON = new Gson();

    private String packageName;
    private String downloadUrl;
    /**
     * Field names double as the JSON keys, so renaming one breaks both parsing and the JSON
     * written back.
     */
    private int res_type;
    private String qys_channel;
    private String qys_sequence;
    /**
     * adState is the only serialised field with a setter, so changes made to it show up in the
     * JSON written back.
     */
    private int adState;
    private transient boolean showOpenCashDlg;
    public transient boolean isReportDownloadClick;

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getRes_type() {
        return res_type;
    }

    public String getQys_channel() {
        return qys_channel;
    }

    public String getQys_sequence() {
        return qys_sequence;
    }

    public int getAdState() {
        return adState;
    }

    public void setAdState(int adState) {
        this.adState = adState;
    }

    public boolean isShowOpenCashDlg() {
        return showOpenCashDlg;
    }

    public void setShowOpenCashDlg(boolean showOpenCashDlg) {
        this.showOpenCashDlg = showOpenCashDlg;
    }

    public static String adToJsonStr(GiftAd ad) {
        // A null ad yields null here, not the text "null" that Gson would write.
        return ad == null ? null : GSON.toJson(ad);
    }

    public static String adsToJsonArray(List<GiftAd> ads) {
        return ads == null ? null : GSON.toJson(ads);
    }
}
