package com.weldenor.core.util;

/**
 * Gives the log tag for an object: a String is its own tag, a Class gives its simple name and any
 * other object the simple name of its class.
 */
public class LogTagProvider {

    public static String getTag(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof String) {
            return (String) o;
        }
        if (o instanceof Class) {
            return ((Class<?>) o).getSimpleName();
        }
        return o.getClass().getSimpleName();
    }
}
