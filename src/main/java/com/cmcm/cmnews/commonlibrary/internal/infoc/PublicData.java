/*
 * Builds the common fields attached to Infoc reports, covering device, account, app and screen
 * data, and caches them in a static field. Later calls return the same object without querying the
 * helpers again. InfocManager.init passes the result to InfocStore.init.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

import android.content.ContentValues;
import android.content.Context;

import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;

/** 
 * 此类用于存放公共参数。
 */
class PublicData {
	
	/**
	 * Null until the first call with a non-null context, then shared by every caller.
	 */
	private static ContentValues cachedValues;

	static ContentValues buildPublicValues(final Context context) {
		// A null context returns the cache as it is, which is null if nothing has been built yet.
		if (context == null || cachedValues != null) {
			return cachedValues;
		}
		
		cachedValues = new ContentValues();
		cachedValues.put("xaid", DeviceInfo.getAndroidId()); // android_id
		// The token is read only once, so a later login or logout does not change this cached
		// value.
		cachedValues.put("uid", LoginHelper.getAccessToken(AppInfoHelper.getContext())); // 用户登陆ID
		cachedValues.put("uuid", DeviceInfo.getPaddedDeviceId()); // 用户自定义ID
		cachedValues.put("buildid", AppInfoHelper.getUserId());
		cachedValues.put("version", AppInfoHelper.getAppType()); // 版本号
		cachedValues.put("cn", DeviceInfo.getCountry()); // 国家码
		cachedValues.put("cn2", DeviceInfo.getChannel()); // 地区码
		cachedValues.put("mcc", DeviceInfo.getMcc()); // 手机mcc信息
		cachedValues.put("mnc", DeviceInfo.getMnc()); // 手机mnc信息
		cachedValues.put("osver", DeviceInfo.getOsVersion()); // 用户手机版本信息
		cachedValues.put("lang", DeviceInfo.getLanguage()); // 用户手机语言
		cachedValues.put("mac", DeviceInfo.getMacAddress3()); // 用户MAC地址
		cachedValues.put("brand", DeviceInfo.getBrand()); // 用户手机品牌
		cachedValues.put("model", DeviceInfo.getModel()); // 用户手机品牌的型号
		cachedValues.put("serial", DeviceInfo.getSerial()); // 序列号
		cachedValues.put("rom_type", DeviceInfo.getRomName()); // ROM类型
		cachedValues.put("root", DeviceInfo.isRooted()); // 手机是否root
		cachedValues.put("network", DeviceInfo.getNetworkType()); // 网络类型
		cachedValues.put("rom_version", DeviceInfo.getRomVersion()); // 手机Rom版本
		// Integer division drops the milliseconds, so 1,500,999 ms gives 1500; the value stays
		// fixed after the first build.
		cachedValues.put("uptime", System.currentTimeMillis() / 1000); // 当前时间（秒）
		cachedValues.put("installtime", DeviceInfo.getInstallDate()); // 产品安装时间
		cachedValues.put("resolution", DeviceInfo.getScreenWidth()); // 屏幕分辨率
		cachedValues.put("screensize", DeviceInfo.getScreenSize()); // 屏幕尺寸
		
		return cachedValues;
	}
}
