/*
 * One static call looks up a public method by name and parameter types on the target's runtime
 * class, invokes it and casts the result.
 */
package com.cmcm.cn.loginsdk.cache;

import java.lang.reflect.Method;

/**
 * Calls a method that the SDK cannot name at compile time (hidden framework methods).
 */
public class ReflectionHelper {
    /** Null parameter types or arguments mean none. Failures come back as IllegalArgumentException. */
    public static <T> T invokeMethod(String name, Object target, Class<T> returnType, Class<?>[] parameterTypes,
                                     Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, parameterTypes == null ? new Class<?>[0] : parameterTypes);
            // For a primitive result, pass the wrapper class, such as Integer.class: the result
            // arrives boxed, and int.class would fail the cast.
            return returnType.cast(method.invoke(target, args == null ? new Object[0] : args));
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
