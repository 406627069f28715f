package com.cmcm.onews.sdk;

import android.content.Context;

import com.cmcm.onews.network2.NetworkType;
import com.cmcm.onews.util.DeviceInfo;

/**
 * Thin wrapper that passes each call to DeviceInfo, or to NetworkType for the network type. The
 * constructor is package-private, so only this package can create one.
 */
public class DeviceInfoProvider {
    DeviceInfoProvider(){

    }
    public String getDeviceId(Context context){
        return DeviceInfo.getDeviceId(context);
    }
    public String getDeviceModel(){
        return DeviceInfo.getDeviceModel();
    }
    public String getOsVersion(){
        return DeviceInfo.getOsVersion();
    }
    public String getCountryCode(){
        return DeviceInfo.getCountryCode();
    }
    public String getNetworkOperator(Context context){
        return DeviceInfo.getNetworkOperator(context);
    }
    public String getAppChannel(Context context){
        return DeviceInfo.getAppChannel(context);
    }
    public String getMacAddress(Context context){
        return DeviceInfo.getMacAddress(context);
    }
    public String getAppVersion(Context context){
        return DeviceInfo.getAppVersion(context);
    }
    public String getLocale(Context context){
        return DeviceInfo.getLocale(context);
    }
    public String getNetworkType(Context context){
        return NetworkType.getCurrentNetworkShortName(context);
    }
}
