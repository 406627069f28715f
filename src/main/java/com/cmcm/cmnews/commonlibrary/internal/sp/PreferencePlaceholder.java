package com.cmcm.cmnews.commonlibrary.internal.sp;

/**
 * 偏好占位
 */
public class PreferencePlaceholder {
}
