/*
 * Static string helpers; isNullOrEmptyString treats null and empty alike.
 */
package com.ralrano.java.internal;

public final class Utils {
    private Utils() {
    }

    public static boolean isNullOrEmptyString(String s) {
        return s == null || s.isEmpty();
    }
}
