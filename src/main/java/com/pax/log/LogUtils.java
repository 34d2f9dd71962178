/*
 * A package-private helper in which a null string counts as empty.
 */
package com.pax.log;

final class LogUtils {

    private LogUtils() {
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
