/*
 * Calls methods by reflection on a class named at run time. onClass loads the class, call searches
 * its declared methods and those of its superclasses for a matching name and arguments and invokes
 * the match, and get returns the result. Each call wraps its result in a new Reflect, so further
 * calls chain onto the returned object.
 */
package com.ss.union.game.sdk.common.util.reflect;

import java.lang.reflect.Method;

/**
 * Small reflection helper: Reflect.onClass(name).call(method, args).get().
 * Failures are thrown as RuntimeException.
 */
public class Reflect {

    private final Class<?> type;
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect onClass(String className) {
        try {
            return new Reflect(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls the method (static when on a class) whose parameters take the arguments, boxed
     * values matching their primitive types. The result is wrapped for get().
     */
    public Reflect call(String name, Object... args) {
        // Walking up the class hierarchy finds inherited and non-public methods. The first match
        // wins, and getDeclaredMethods has no defined order, so between overloads that accept the
        // same arguments the choice is not fixed.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        // object is null when the Reflect came from onClass, so invoking only
                        // succeeds for static methods.
                        Object result = method.invoke(object, args);
                        // A null result is typed by the method's declared return type; otherwise
                        // the result's runtime class is used for the next lookup.
                        return new Reflect(result == null ? method.getReturnType() : result.getClass(), result);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked, so a wrong T fails at the caller's assignment, not here.
        return (T) object;
    }

    private static boolean matches(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            // A null argument fits any reference parameter but no primitive one.
            if (args[i] == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        // invoke receives boxed arguments, so primitive parameters are compared through their
        // wrappers: an Integer matches an int parameter but not a long one.
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return Void.class;
    }
}
