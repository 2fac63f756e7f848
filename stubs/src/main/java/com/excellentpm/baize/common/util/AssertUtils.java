// Stand-in for the client's core: argument checks.
package com.excellentpm.baize.common.util;

public final class AssertUtils {
    private AssertUtils() {
    }

    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
