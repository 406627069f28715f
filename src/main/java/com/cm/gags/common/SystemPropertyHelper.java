/*
 * Reads and writes Android system properties by loading the android.os.SystemProperties class
 * reflectively and invoking its static get, getInt, getLong, getBoolean and set methods. The
 * getters load that class through the class loader of the AppContext context; the setter uses
 * Class.forName and does not need the context. Every method rethrows IllegalArgumentException and
 * swallows all other exceptions. On failure a getter returns its fallback, and the setter does
 * nothing.
 */
package com.cm.gags.common;

import java.lang.reflect.Method;

public class SystemPropertyHelper {

    /**
     * Private constructor, so the class cannot be instantiated from outside.
     */
    private SystemPropertyHelper() {

    }

    /**
     * 通过反射读取系统属性 android.os.SystemProperties.get(key)，读取失败时返回 ""；IllegalArgumentException 会继续抛出
     * @param key
     * @return
     * @throws IllegalArgumentException
     */
    public static String getSystemProperty(String key) throws IllegalArgumentException {
        String value = "";
        try {
            // If the context is null, the NullPointerException is caught below and "" is returned.
            ClassLoader cl = AppContext.getContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            // A missing overload raises NoSuchMethodException, which the generic catch turns into
            // the empty result.
            Method get = SystemProperties.getMethod("get", String.class);

            Object[] params = new Object[1];
            // A null key makes new String throw; the generic catch swallows it and "" comes back.
            params[0] = new String(key);
            // Method.invoke ignores the receiver for a static method, so passing the Class object
            // works.
            value = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            // An IllegalArgumentException thrown inside SystemProperties itself arrives wrapped in
            // InvocationTargetException and lands in the generic catch; only one raised by invoke
            // directly reaches this rethrow.
            throw iAE;
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 通过反射读取系统属性 android.os.SystemProperties.get(key, def)，读取失败时返回 defaultValue；IllegalArgumentException 会继续抛出
     * @param key
     * @param defaultValue
     * @return
     * @throws IllegalArgumentException
     */
    public static String getSystemPropertyOrDefault(String key, String defaultValue) throws IllegalArgumentException {
        String value = null;
        try {
            ClassLoader cl = AppContext.getContext().getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            Method get = SystemProperties.getMethod("get", String.class, String.class);

            Object[] params = new Object[2];
            params[0] = new String(key);
            // A null defaultValue makes new String throw, so the call never reaches
            // SystemProperties and returns null.
            params[1] = new String(defaultValue);
            value = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 通过反射读取系统属性 android.os.SystemProperties.getInt(key, def)，读取失败时返回 defaultValue；IllegalArgumentException 会继续抛出
     * @param key
     * @param defaultValue
     * @return
     * @throws IllegalArgumentException
     */
    public static Integer getSystemInt(String key, int defaultValue) throws IllegalArgumentException {
        Integer value = defaultValue;
        try {
            ClassLoader cl = AppContext.getContext().getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            // getMethod must be given the primitive int.class to match the signature;
            // Integer.class would fail the lookup and fall back to the default.
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);

            Object[] params = new Object[2];
            params[0] = new String(key);
            // invoke unboxes this argument for the int parameter and boxes the int result, hence
            // the Integer cast.
            params[1] = new Integer(defaultValue);
            value = (Integer) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 通过反射读取系统属性 android.os.SystemProperties.getLong(key, def)，读取失败时返回 defaultValue；IllegalArgumentException 会继续抛出
     * @param key
     * @param defaultValue
     * @return
     * @throws IllegalArgumentException
     */
    public static Long getSystemLong(String key, long defaultValue) throws IllegalArgumentException {
        Long value = defaultValue;
        try {
            ClassLoader cl = AppContext.getContext().getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            // Needs the primitive long.class for the same exact-signature lookup.
            Method get = SystemProperties.getMethod("getLong", String.class, long.class);

            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new Long(defaultValue);
            value = (Long) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 通过反射读取系统属性 android.os.SystemProperties.getBoolean(key, def)，读取失败时返回 defaultValue；IllegalArgumentException 会继续抛出
     * @param key
     * @param defaultValue
     * @return
     * @throws IllegalArgumentException
     */
    public static Boolean getSystemBoolean(String key, boolean defaultValue) throws IllegalArgumentException {
        Boolean value = defaultValue;
        try {
            ClassLoader cl = AppContext.getContext().getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            // Needs the primitive boolean.class for the same exact-signature lookup.
            Method get = SystemProperties.getMethod("getBoolean", String.class, boolean.class);

            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new Boolean(defaultValue);
            value = (Boolean) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 通过反射调用 android.os.SystemProperties.set(key, value) 设置系统属性，失败时忽略；IllegalArgumentException 会继续抛出
     * @param key
     * @param value
     * @throws IllegalArgumentException
     */
    public static void setSystemProperty(String key, String value) throws IllegalArgumentException {
        try {
            // Class.forName is used here, so this method does not depend on AppContext.
            Class SystemProperties = Class.forName("android.os.SystemProperties");

            Method set = SystemProperties.getMethod("set", String.class, String.class);

            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new String(value);
            // Any failure of the set call is swallowed, so the caller cannot tell whether the
            // property changed.
            set.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
    }
}
