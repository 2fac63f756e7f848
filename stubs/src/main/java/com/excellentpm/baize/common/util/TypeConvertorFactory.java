// Stand-in for the client's core: converts form text to a property's type.
package com.excellentpm.baize.common.util;

public class TypeConvertorFactory {

    public static Builder newBuilder() {
        return new Builder();
    }

    public Object convert(String text, Class<?> type) {
        if (text == null || type == String.class) {
            return text;
        }
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(text.trim());
        }
        if (type == Long.class || type == long.class) {
            return Long.valueOf(text.trim());
        }
        if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(text.trim());
        }
        throw new IllegalArgumentException("no conversion to " + type.getName());
    }

    public static class Builder {
        public TypeConvertorFactory build() {
            return new TypeConvertorFactory();
        }
    }
}
