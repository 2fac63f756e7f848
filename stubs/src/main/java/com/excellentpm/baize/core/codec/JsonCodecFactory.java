// Stand-in for the client's core: makes JSON codecs.
package com.excellentpm.baize.core.codec;

public final class JsonCodecFactory {
    private JsonCodecFactory() {
    }

    public static <T> JsonCodec<T> newJsonCodec(Class<T> type) {
        return new JsonCodec<>(type);
    }
}
