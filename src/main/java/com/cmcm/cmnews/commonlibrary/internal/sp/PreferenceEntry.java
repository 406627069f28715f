/*
 * Mutable holder for one preference: namespace, key and value.
 */
package com.cmcm.cmnews.commonlibrary.internal.sp;

/**
 * 偏好项目
 */
public class PreferenceEntry{
    public String namespace;
    public String key;
    public Object value;

}
