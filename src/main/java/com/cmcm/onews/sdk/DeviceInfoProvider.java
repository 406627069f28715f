/*
 * Exposes device, network and app identity values as instance methods by forwarding each call to
 * static helpers in the common libraries. No state or caching is kept, so each call reads the
 * helper afresh. The Context arguments are accepted, but no method body uses them.
 */
package com.cmcm.onews.sdk;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;

/**
 * Thin wrapper that passes each call to the common library's DeviceInfo. The
 * constructor is package-private, so only this package can create one.
 */
public class DeviceInfoProvider {
    DeviceInfoProvider(){

    }
    public String getDeviceId(Context context){
        return DeviceInfo.getPaddedDeviceId();
    }
    public String getDeviceModel(){
        return DeviceInfo.getModel();
    }
    public String getOsVersion(){
        return DeviceInfo.getOsVersion();
    }
    public String getCountryCode(){
        return DeviceInfo.getCountry();
    }
    public String getNetworkOperator(Context context){
        // The operator code is the MCC string followed directly by the MNC string, with no
        // separator; for example "460" and "01" give "46001".
        return DeviceInfo.getMcc() + DeviceInfo.getMnc();
    }
    public String getAppChannel(Context context){
        return AppInfoHelper.getAppChannel();
    }
    public String getMacAddress(Context context){
        return DeviceInfo.getMacAddress3();
    }
    public String getAppVersion(Context context){
        // The version name comes from a different DeviceInfo class than the other getters, so that
        // class is written out in full to avoid clashing with the imported one.
        return com.cm.gags.common.DeviceInfo.getVersionName();
    }
    public String getLocale(Context context){
        return DeviceInfo.getLanguage();
    }
    public String getNetworkType(Context context){
        return DeviceInfo.getNetworkType();
    }
    public String getMcc(Context context){
        return DeviceInfo.getMcc();
    }
    public String getMnc(Context context){
        return DeviceInfo.getMnc();
    }
}
