package com.cmcm.news_cn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {
    private static final String TAG = "x";
    static String sDefault = "";
    private static String cachedAndroidId = "";

    public static SecretKey getAesKey() {
                SecretKey skeySpec = new SecretKeySpec("".getBytes(), "AES");
        return skeySpec;
    }
    public static String decryptAes(String content) {
        try {
            SecretKey aesKey = getAesKey();
            String s = aesDecrypt(Base64.decode(content, Base64.DEFAULT), aesKey);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String aesDecrypt(byte[] content, SecretKey key) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(content), "UTF-8");
    }
    public static boolean checkFileMd5(String md5, File file) {
        if(TextUtils.isEmpty(md5) || file == null) {
            return false;
        }
        String calculatedDigest = computeMd5(file);
        if(calculatedDigest == null) {
            return false;
        }
        return calculatedDigest.equalsIgnoreCase(md5);
    }
    public static String computeMd5(File file) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (Exception e) {
            Log.e(TAG, "Exception while getting digest", e);
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        }
        catch (Exception e) {
            Log.e(TAG, "Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        }
        catch (Exception e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        }
        finally {
            try {
                is.close();
            }
            catch (Exception e) {
                Log.e(TAG, "Exception on closing MD5 input stream", e);
            }
        }
    }
    public static void runOnMainThread(final Runnable runnable){
        if(runnable==null){
            return ;
        }
        try {
            if(Looper.myLooper() == Looper.getMainLooper()){
                runnable.run();
            }else{
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    public void run(){
                        runnable.run();
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    // The method name is passed Base64-encoded and AES-encrypted.
    public static Object invokeMethod(Object obj,String methodName,Object ... args){
        return ReflectUtils.invokeMethod(obj, decryptAes(methodName),args);
    }
    public static Object invokeMethod(Object obj,String methodName,Class<?>[] parameterTypes,Object[] args){
        return ReflectUtils.invokeMethod(obj, decryptAes(methodName),parameterTypes,args);
    }
    public static void reportEvent(Context context,Object ...obj) {
        HashMap<String,String> d = new HashMap<String,String>();
        try {
            for(int i = 0 ;i < obj.length ;i++){
                d.put("custom_"+i,String.valueOf(obj[i]));
            }
            sendReport(context,"", d);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // Sends the parameters as a GET request on a background thread.
    public static void sendReport(Context context,final String type, final HashMap<String, String> params) {
        try {
            params.put("pac", context.getPackageName());
            params.put("ts", System.currentTimeMillis() + "");
            params.put("aid", getAndroidId(context));
            params.put("v", "1.03");
            params.put("model", android.os.Build.MODEL);
            params.put("os_v", android.os.Build.VERSION.SDK_INT + "");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String urlStr = UrlUtils.resolveUrl(decryptAes(""))
                                + "?type=" + type + "&";
                        StringBuilder sb = new StringBuilder(urlStr);
                        StringBuilder content = new StringBuilder();
                        for (String key : params.keySet()) {
                            String value = params.get(key);
                            if (key != null && value != null) {
                                value = urlEncode(value);
                                key = urlEncode(key);
                                sb.append(key);
                                sb.append("=");
                                sb.append(value);
                                sb.append("&");
                            }
                        }
                        URL url = new URL(sb.toString());
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(5000);
                        conn.connect();
                        int responseCode = conn.getResponseCode();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static String urlEncode(String str) {
        try {
            str = URLEncoder.encode(str,"UTF-8");
        }catch (Exception e){
            return str;
        }
        return str;
    }
    public static String getAndroidId(Context context) {
        try {
            if (TextUtils.isEmpty(cachedAndroidId)) {
                cachedAndroidId =
                        Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
            }

        }catch (Exception e){
            return "";
        }
        return cachedAndroidId;
    }
}
