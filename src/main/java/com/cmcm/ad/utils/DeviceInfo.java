/*
 * Static, lazily cached device and environment details for the ad SDK: brand, model, SIM country
 * and network codes, IMEI, Android ID, density, SDK level, screen size, status-bar height, MAC
 * address and a root check, plus host-config loading and byte-encoding helpers. Most getters take
 * a Context from ServiceLocator's host info. They keep the first nonempty or nonzero result in a
 * static field so later calls skip the system lookup. Results that come back empty are not cached
 * and are looked up again on the next call.
 */
package com.cmcm.ad.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.CryptoHelper;
import com.cmcm.ad.data.dataProvider.adlogic.util.TextEncoder;
import com.cm.gags.common.SystemPropertyHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;
import java.util.Random;

public class DeviceInfo {
	 public static final String FALLBACK_ID_PREFIX = "35436007020";

    private static String brand;
    private static String model;
    private static String simCountryCode;
    private static String simNetworkCode;
    private static int mncValue;
    private static int mccValue;
    private static String imei;
    private static String androidId;
    private static String attachParam;
    
    private static float density = 320.0F;
    private static int sdkVersion;
    private static String screenResolution;

    public static String getBrand() {
    	if (TextUtils.isEmpty(brand)) {
    		brand = getBuildProperty("ro.product.brand", "unknow");
    	}
    	return brand;
    }

    public static String getModel() {
    	if (TextUtils.isEmpty(model)) {
    		model = getBuildProperty("ro.product.model", "unknow");
    	}
    	return model;
    }

    /**
     * Even for the brand property, an empty value falls back to Build.MODEL, and then to
     * defaultValue.
     */
    private static String getBuildProperty(String property, String defaultValue) {
        String value = SystemPropertyHelper.getSystemPropertyOrDefault(property, defaultValue);
        if (TextUtils.isEmpty(value)) {
            value = Build.MODEL;
        }
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
    
    public static String getSimCountryCode() {
        if (TextUtils.isEmpty(simCountryCode)) {
            Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSimOperator();
            // The SIM operator string is MCC followed by MNC. For example, "310260" gives country
            // code "310" and, in getSimNetworkCode, network code "260".
            if (imsi != null && imsi.length() >= 3) {
                simCountryCode = imsi.substring(0, 3);
            }
        }
        return simCountryCode;
    }

    public static String getSimNetworkCode() {
        if (TextUtils.isEmpty(simNetworkCode)) {
            Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSimOperator();
            // At least five characters are required, so a bare three-digit operator leaves the
            // network code null and uncached.
            if (imsi != null && imsi.length() >= 5) {
                simNetworkCode = imsi.substring(3);
            }
        }
        return simNetworkCode;
    }

    public static int getMncValue() {
        // 0 doubles as not-yet-cached, so a parse failure or a real value of 0 leads to a fresh
        // lookup on every call.
        if (mncValue != 0) {
            return mncValue;
        }
        String simNetworkCode = getSimNetworkCode();
        if (TextUtils.isEmpty(simNetworkCode)) {
            return mncValue;
        }
        try {
            mncValue = Integer.parseInt(simNetworkCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mncValue;
    }

    public static int getMccValue() {
        if (mccValue != 0) {
            return mccValue;
        }
        String simCountryCode = getSimCountryCode();
        if (TextUtils.isEmpty(simCountryCode)) {
            return mccValue;
        }
        try {
            mccValue = Integer.parseInt(simCountryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mccValue;
    }
    
    public static String getImei() {
    	if (TextUtils.isEmpty(imei)) {
    		try {
    			Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
    			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    			imei = tm.getDeviceId();
    	    } catch (Exception e) {
    	    	imei = "";
    	    }
    	}
    	
    	if (TextUtils.isEmpty(imei)) {
    		// When no device id is obtained, a substitute is built from the prefix and a random
    		// four-digit suffix. It is cached, so the same string is returned for the rest of the
    		// process.
    		imei = FALLBACK_ID_PREFIX + randomSuffix();
    	}
    	return imei;
    }
    
    /**
     * nextInt(9999) gives 0 to 9998, and % 9000 + 1000 maps that to 1000 to 9999. For example,
     * 9500 becomes 500 and then 1500, so the suffix always has four digits.
     */
    private static int randomSuffix() {
        Random random = new Random();
        int randomValue = random.nextInt(9999);
        randomValue = randomValue % 9000 + 1000;
        return randomValue;
    }
    
    public static String getAttachParam() throws Exception {
    	if (TextUtils.isEmpty(attachParam)) {
    		String param = "attach=" + getImei();
    		// The "attach=" plus IMEI text is encrypted with fixed key bytes, encoded and cached.
    		// Encoding or encryption failures propagate to the caller.
    		attachParam = TextEncoder.encode(CryptoHelper.encrypt("7069636b733230313531313034".getBytes(), param.getBytes("UTF-8")));
    	}
    	return attachParam;
    }
    
    public static String getAndroidId() {
    	if (TextUtils.isEmpty(androidId)) {
    		try {
    			Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
    			// The lookup result is returned directly, and any exception falls through to an
    			// empty string.
    			return Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    		} catch (Exception e) {
      		// ignore;
      		}
    	} else {
    		return androidId;
    	}
		return "";
    }
    
    public static float getDensity() {
    	// 320.0F serves as the not-yet-read marker, so a device whose real density is 320 re-reads
    	// it on every call.
    	if (density == 320.0F) {
        	Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
    		density = context.getResources().getDisplayMetrics().density;
    	}
    	return density;
    }
    
    public static int getSdkVersion() {
    	if (sdkVersion == 0) {
    		sdkVersion = Build.VERSION.SDK_INT;
    	}
    	return sdkVersion;
    }
    
    public static String getScreenResolution() {
    	if (TextUtils.isEmpty(screenResolution)) {
        	Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        	
        	// Height comes before width, for example "1920*1080" on a portrait phone. Locale.US
        	// keeps the digits ASCII.
        	screenResolution = String.format(Locale.US, "%d*%d", dm.heightPixels, dm.widthPixels);
    	}
    	return screenResolution;
    }
    
    public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is absent, leaving the result at 0.
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
    
    public static boolean isAlternateHostA() {
		int env = ServiceLocator.getAdSdk().getSdkConfig().getMid();
		return env == 3358 || env == 3364;
	}

	public static boolean isAlternateHostB() {
		int env = ServiceLocator.getAdSdk().getSdkConfig().getMid();
		return env == 3354;
	}
	
	/**
	 * In debug builds an empty config name or empty file content throws. Otherwise whatever
	 * readAssetFile produced is returned, which may be empty or null.
	 */
	public static String loadHostConfig(Context context) {
		String giveMeTianMaConfigName = ServiceLocator.getAdSdk().getSdkConfig().getConfigName();
		boolean enableDebug = ServiceLocator.getAdSdk().getHostInfo().isDebug();

        if(TextUtils.isEmpty(giveMeTianMaConfigName) && enableDebug) {
            throw new RuntimeException("AbstractDependFactory [creteHostInfo] giveMeTianMaConfigName is empty");
        }

		String cfg = readAssetFile(context, giveMeTianMaConfigName);
        if(TextUtils.isEmpty(cfg) && enableDebug) {
            throw new RuntimeException("CommonUtils [readLocalCfg] is empty, please check assets dir has file :" + giveMeTianMaConfigName);
        }

		return cfg;
	}

    /**
     * Lines are joined without separators, so "a\nb" becomes "ab". A failure part-way is printed
     * and the text read so far is returned. A null context gives null.
     */
    private static String readAssetFile(Context context, String filePath) {
        if (context == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(am.open(filePath)));
            String line = null;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sb.toString();
    }
    
    public static String getMacAddress() {
	    String sMac;
	    StringBuffer buffer = new StringBuffer();
	    try {
	        // eth1 is tried before wlan0. If neither interface exists or it has no hardware
	        // address, a fixed string is returned.
	        NetworkInterface xNetwork = NetworkInterface.getByName("eth1");
	        if (xNetwork == null) {
	            xNetwork = NetworkInterface.getByName("wlan0");
	        }
	        if (xNetwork == null)
	            return "02:00:00:00:00:02";
	        byte[] xMac = xNetwork.getHardwareAddress();
	        if (xMac == null)
	            return "02:00:00:00:00:02";
	        int length = xMac.length;
	        for (int i = 0; i < length; i++) {
	            // Each byte becomes two uppercase hex digits and a colon, and the trailing colon
	            // is removed. For example, bytes 0x0A and 0xFF give "0A:FF".
	            buffer.append(String.format("%02X:", xMac[i]));
	        }
	        if (buffer.length() > 0) {
	            buffer.deleteCharAt(buffer.length() - 1);
	        }
	        sMac = buffer.toString();
	    } catch (SocketException e) {
		e.printStackTrace();
		return "02:00:00:00:00:02";
	    }
	    return sMac;
	}
    
    /**
     * Each byte of the content is XORed with the key byte at index i modulo the key length.
     * Running the output through the same XOR with this key restores the input bytes. Both strings
     * use the platform default charset.
     */
    public static byte[] xorWithKey(String content)  {

		String key = "6a3609dbd6a9eb92c0fce3a5126828a6";
		byte[] keyBytes = key.getBytes();
		byte[] input = content.getBytes();
		byte[] output = new byte[input.length];
		for (int i = 0; i < input.length; i++)
			output[i] = (byte) (input[i] ^ keyBytes[i % keyBytes.length]);


		return output;
	}

    public static boolean isRooted() {
        boolean isRooted = false;
        try {
        	// Reports root only when one of the two su paths exists. Any exception while checking
        	// leaves the result false.
        	if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
        	    isRooted = false;
        	} else { 
        	    isRooted = true; 
        	}
        } catch (Exception e) {}
        return isRooted;
    }
}
