/*
 * Encrypts and decrypts task strings with a key built per device. Both methods join the salt, the
 * Android ID and the fill string, keep the first 32 characters, and pass them with the fixed IV to
 * AesUtils. Data encrypted on one device therefore decrypts only where the Android ID is the same.
 */
package com.cmcm.stimulate.knifegame.aes;

import com.telbenex.keyboard.commonutils.AesUtils;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

/**
 * 任务加密算法
 */
public class TaskEncode {
    public static final String SALT_TASK = "TASK_SALT_PLACEHOLDER";
    public static final byte[] IV = new byte[]{-47, -39, -100, -87, -73, -20, 7, 8, -56, 62, -52, -92, -74, 53, -37, -15};
    public static final String KEY_FILL = "_FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

    /**
     * 加密
     */
    public static String encrypt(String data) throws Exception {
        // substring(0, 32) keeps only the first 32 characters, so a long Android ID is cut off and
        // the fill only supplies whatever falls short of 32.
        String key = SALT_TASK + AppEnvUtils.getAndroidId() + KEY_FILL;
        return AesUtils.encrypt(data, key.substring(0, 32), IV);
    }

    /**
     * 解密
     */
    public static String decrypt(String data) throws Exception {
        String key = SALT_TASK + AppEnvUtils.getAndroidId() + KEY_FILL;
        return AesUtils.decrypt(data, key.substring(0, 32), IV);
    }
}
