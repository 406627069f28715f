/*
 * Sets fields by name through reflection, searching the class hierarchy.
 */
package com.telbenex.keyboard.commonutils;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /** Sets a field declared by the object's class or one of its superclasses. */
    public static void setField(Object target, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        // Walks up from the object's own class to Object, so the nearest declaration wins when a
        // subclass hides a superclass field of the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                // A value of the wrong type throws IllegalArgumentException here.
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
