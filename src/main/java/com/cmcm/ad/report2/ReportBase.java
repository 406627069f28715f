/*
 * Base for the report2 records. A subclass constructor sets the table name, an optional force flag
 * and default fields through set(); callers then chain setters and call report(). report() asks
 * isCanReport() first, adds a time field for one host package, serializes the JSON and hands table
 * name, text and force flag to ReporterHub's current sink. The cloud helpers read section
 * adsdk_infoc_report with FUNC 1, passing the defaults defined here.
 */
package com.cmcm.ad.report2;

import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.download.util.NetworkUtils;
import com.cmcm.ad.report.ReporterHub;
import com.cmcm.ad.utils.DeviceInfo;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报表数据上报基类
 *
 */
public abstract class ReportBase {
    protected static final byte ADSDK_DEFAULT_CTRL_VER = 1;
    protected static final String ADSDK_INFOC_REPORT_SECTION = "adsdk_infoc_report";
    protected static final String KEY_RES_LOAD_REPORT_CN  = "ad_res_tab_cn";
    protected static final String KEY_RES_LOAD_VER = "ad_res_tab_ver";
    protected static final String KEY_AD_REMOTE_LOAD_CN = "ad_remote_load_cn";
    protected static final String KEY_AD_REMOTE_LOAD_VER = "ad_remote_load_ver";
    protected static final String KEY_AD_MAIN_LOAD_CN = "ad_main_load_cn";
    protected static final String KEY_AD_MAIN_LOAD_VER = "ad_main_load_ver";
    protected static final String ADSDK_DEFAULT_REPORT_CN = "2010007252";
    protected static final int ADSDK_RANDOM_BASE_NUMBER = 0;
    protected static final int ADSDK_MAX_PROBABILITY = 1;

    protected static final int FUNC = 1;

    /**
     * JSON payload built by set(); report() sends nothing while it is null or isCanReport() is false.
     */
    protected JSONObject mJsonObj = null;
    /**
     * Sent to the sink with each record; subclasses turn it on with setForceReportEnabled().
     */
    protected boolean mForceReport = false;
    protected String mTableName = "";
    
    public ReportBase() {
        mJsonObj = new JSONObject();
    }
    
    /**
     * 上报数据
     */
    public void report() {
        if (mJsonObj == null || !isCanReport()) {
            return;
        }
        fixParams();
        // The JSON is serialized at send time, so every set() made before report() is included;
        // calling report() again sends the object again with any later changes.
        String infocsString = mJsonObj.toString();
        ReporterHub.getInstance().getDataReporter().report(mTableName, infocsString, mForceReport);
    }

    /**
     * 为特定应用补充上报字段
     */
    private void fixParams() {
        try {
            // For that one host package, adds datatime in whole seconds (12345678 ms becomes
            // 12345); an exception here is printed and the record is still sent.
            if ("com.example.pedometer".equals(ServiceLocator.getAdSdk().getHostInfo().getPackageName())) {
                mJsonObj.put("datatime", System.currentTimeMillis() / 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * 设置属性
     */
    protected void set(String key, Object value) {
        // Null keys or values are ignored, so a null setter argument leaves the earlier or default
        // value in place; a JSONException is printed and swallowed.
        if (mJsonObj == null || value == null || key == null) {
            return;
        }
        
        try {
            mJsonObj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 设置强制上报
     */
    protected void setForceReportEnabled() {
        mForceReport = true;
    }
    
    /**
     * 设置表名
     */
    protected void setTableName(String tableName) {
        mTableName = tableName;
    }
    
    /**
     * 子类检查是否需要上报
     */
    protected boolean isCanReport() {
        return true;
    }
    
    /**
     * 获取云控的全量上报渠道
     */
    protected String getCloudReportCn(String clodKey) {
        // An empty key skips the cloud lookup and returns the default channel list.
        if (TextUtils.isEmpty(clodKey)) {
            return ADSDK_DEFAULT_REPORT_CN;
        }
        return ServiceLocator.getAdSdk().getCloudValueGetter().getValue(FUNC, ADSDK_INFOC_REPORT_SECTION, clodKey, ADSDK_DEFAULT_REPORT_CN);
    }

    /**
     * 获取云控的上报版本号
     */
    protected int getCloundReportVer(String clodKey) {
        if (TextUtils.isEmpty(clodKey)) {
            return ADSDK_DEFAULT_CTRL_VER;
        }
        return ServiceLocator.getAdSdk().getCloudValueGetter().getValue(FUNC, ADSDK_INFOC_REPORT_SECTION, clodKey, (int) ADSDK_DEFAULT_CTRL_VER);
    }

    /**
     * 检查cid是否需要上报
     * @param cnString 需要上报的cid列表
     */
    protected boolean isCurrentChannelCanAllReport(String cnString) {
        if (ServiceLocator.getAdSdk().getSdkConfig().getOptions().isReportAllChannels()) {
            return true;
        }
        
        String cid = ServiceLocator.getAdSdk().getHostInfo().getChannel();
        // The channel is compared first with the whole string, then with each comma-separated
        // entry, skipping empty ones: with "100,,200", a channel of "200" matches.
        if (TextUtils.isEmpty(cnString)) {
            cnString = ADSDK_DEFAULT_REPORT_CN;
        }
        if (cnString.equals(cid)) {
            return true;
        }
        String[] cnArray = cnString.split(",");
        if (cnArray == null || cnArray.length == 0) {
            return false;
        }
        for (String cn: cnArray) {
            if (TextUtils.isEmpty(cn)) {
                continue;
            }
            
            if (cn.equals(cid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查根据概率是否需要上报
     * @param probability 0~probability 上报概率
     */
    protected boolean isCanReportByProbability(int probability) {
        // A draw from 0 to probability-1 passes only at 0, so the chance is one in probability; 20
        // gives about 5%. Zero or a negative value becomes 1, which always passes.
        if (probability <= 0) {
            probability = ADSDK_MAX_PROBABILITY;
        }
        return !(new Random(System.currentTimeMillis()).nextInt(probability) > ADSDK_RANDOM_BASE_NUMBER);
    }
    
    /**
     * 设置网络类型，兼容自定义字段
     */
    protected void setNetworkCompat() {
        // When isAlternateHostB() holds, the field is written as network; when isAlternateHostA()
        // holds, nothing is written; otherwise it is network_ad. B is checked first, so it wins if
        // both hold.
        if (DeviceInfo.isAlternateHostB()) {
            set("network", NetworkUtils.getNetworkTypeName(ServiceLocator.getAdSdk().getHostInfo().getContext(), ""));
            return;
        }
        if (DeviceInfo.isAlternateHostA()) {
            return;
        }
        set("network_ad", NetworkUtils.getNetworkTypeName(ServiceLocator.getAdSdk().getHostInfo().getContext(), ""));
    }
}
