package com.telbenex.keyboard.view;

/**
 * The app's toast helper under the name its callers use: com.cmcm.news_cn.common.util.ToastUtils.
 */
public class ToastHelper extends com.cmcm.news_cn.common.util.ToastUtils {
}
