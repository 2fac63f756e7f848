// Stand-in for the client's core: collection helpers.
package com.excellentpm.baize.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

    public static <T> List<T> singletonList(T value) {
        List<T> list = new ArrayList<>();
        list.add(value);
        return list;
    }

    public static <T> Set<T> mergeSet(Set<T> first, Set<T> second) {
        Set<T> merged = new HashSet<>(first);
        merged.addAll(second);
        return merged;
    }

    public static <K, V> Map<K, V> list2Map(List<V> list, Function<V, K> keyFunction) {
        Map<K, V> map = new HashMap<>();
        if (list != null) {
            for (V value : list) {
                map.put(keyFunction.apply(value), value);
            }
        }
        return map;
    }

    public static boolean equal(List<?> first, List<?> second) {
        return Objects.equals(first, second);
    }
}
