/*
 * Reads and writes Android system properties by calling the hidden android.os.SystemProperties
 * class through reflection. Each getter loads that class with the application context's class
 * loader, looks up the static method by exact parameter types and invokes it. set loads the class
 * with Class.forName instead. Any failure other than IllegalArgumentException is caught, so
 * getters return their starting value and set returns without effect.
 */
package com.cmcm.stimulate.turntable.Utils;

import java.lang.reflect.Method;

public class SystemProperties {

    private SystemProperties() {
    }

    /**
     * One-argument lookup that returns an empty string when the reflective call fails.
     */
    public static String get(String key) throws IllegalArgumentException {
        String ret = "";
        try {
            ClassLoader cl = AppEnvs.getApplicationContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl
                    .loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            // A null key makes new String throw NullPointerException, which the general catch
            // takes, so the fallback is returned rather than an exception.
            valueArgs[0] = new String(key);
            // invoke ignores its first argument for static methods, so passing the Class object
            // works the same as passing null.
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            // Only an IllegalArgumentException raised by invoke itself reaches here. One thrown
            // inside the target method arrives wrapped in InvocationTargetException and is
            // swallowed below.
            throw iAE;
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * def is both passed on to the platform method and returned if the reflective call fails.
     */
    public static String get(String key, String def) throws IllegalArgumentException {
        String ret = def;
        try {
            ClassLoader cl = AppEnvs.getApplicationContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl
                    .loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            // A null def makes new String throw into the general catch, so the method returns
            // null.
            valueArgs[1] = new String(def);
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {

        }
        return ret;
    }

    public static Integer getInt(String key, int def) throws IllegalArgumentException {
        // Starts as the boxed default so a failed call still returns def.
        Integer ret = Integer.valueOf(def);
        try {
            ClassLoader cl = AppEnvs.getApplicationContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl
                    .loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            // Integer.TYPE is the primitive int class; getMethod matches exact parameter types and
            // the target takes int, not Integer.
            typeArgs[1] = Integer.TYPE;

            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            // invoke unboxes this Integer to fill the int parameter.
            valueArgs[1] = new Integer(def);
            ret = (Integer) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {

        }
        return ret;
    }

    public static Long getLong(String key, long def) throws IllegalArgumentException {
        Long ret = Long.valueOf(def);
        try {

            ClassLoader cl = AppEnvs.getApplicationContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl
                    .loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            // Long.TYPE is the primitive long class, for the same exact-type match.
            typeArgs[1] = Long.TYPE;
            Method get = SystemProperties.getMethod("getLong", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Long(def);
            ret = (Long) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {

        }
        return ret;
    }

    public static Boolean getBoolean(String key, boolean def) throws IllegalArgumentException {
        Boolean ret = Boolean.valueOf(def);
        try {
            ClassLoader cl = AppEnvs.getApplicationContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl
                    .loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            // boolean.class, the same class as Boolean.TYPE, matches the primitive parameter.
            typeArgs[1] = boolean.class;

            Method get = SystemProperties.getMethod("getBoolean", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Boolean(def);
            ret = (Boolean) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Unlike the getters, this needs no application context, because Class.forName resolves the
     * class. A null key or val throws NullPointerException, which the general catch swallows.
     */
    public static void set(String key, String val) throws IllegalArgumentException {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method set = SystemProperties.getMethod("set", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new String(val);
            // The return value is discarded; an exception inside the target method comes back
            // wrapped and is caught below.
            set.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {

        }
    }
}
