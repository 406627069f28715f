package com.telbenex.keyboard.view;

/**
 * The app's toast helper under the name its callers use: com.cmcm.news_cn.common.util.ToastUtils.
 */
public class ToastUtils extends com.cmcm.news_cn.common.util.ToastUtils {
}
