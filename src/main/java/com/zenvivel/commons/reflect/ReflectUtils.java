package com.zenvivel.commons.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection lookups that return null instead of throwing. Members are searched on the class and
 * its superclasses, whatever their access, and come back accessible.
 */
public final class ReflectUtils {

    public static Class<?> loadClassNoThrow(ClassLoader loader, String name) {
        try {
            return loader.loadClass(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Method findMethodNoThrow(Class<?> clazz, String name, Class<?>... parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public static Field findFieldNoThrow(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (Throwable e) {
            }
        }
        return null;
    }
}
