// Stand-in for the client's core: turns one type to JSON text and back with fastjson.
package com.excellentpm.baize.core.codec;

import com.alibaba.fastjson.JSON;

public class JsonCodec<T> {
    private final Class<T> type;

    JsonCodec(Class<T> type) {
        this.type = type;
    }

    public String to(T value) {
        return JSON.toJSONString(value);
    }

    public T from(String json) {
        return JSON.parseObject(json, type);
    }
}
