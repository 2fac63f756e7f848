// Stand-in for the client's core: closing and number conversion helpers.
package com.excellentpm.baize.common.util;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static void close(AutoCloseable... closeables) {
        for (AutoCloseable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                    // closing quietly
                }
            }
        }
    }

    public static Long convertToLong(Object value) {
        if (value == null) {
            return null;
        }
        return value instanceof Number number ? number.longValue() : Long.valueOf(value.toString().trim());
    }

    public static Integer convertToInteger(Object value) {
        if (value == null) {
            return null;
        }
        return value instanceof Number number ? number.intValue() : Integer.valueOf(value.toString().trim());
    }
}
