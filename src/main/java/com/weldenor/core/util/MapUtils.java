package com.weldenor.core.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Position-based helpers for insertion-ordered maps (LinkedHashMap).
 */
public class MapUtils {

    /**
     * Inserts the entry at the given position of the map's iteration order; the map is changed in
     * place. An existing entry with the same key is moved. A position past the end appends.
     */
    public static <K, V> void add(Map<K, V> map, int position, K key, V value) {
        map.remove(key);
        List<Map.Entry<K, V>> entries = new ArrayList<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            entries.add(new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
        }
        map.clear();
        int index = 0;
        for (Map.Entry<K, V> entry : entries) {
            if (index == position) {
                map.put(key, value);
            }
            map.put(entry.getKey(), entry.getValue());
            index++;
        }
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * @return the index of the value in iteration order, or -1 when the map does not hold it.
     */
    public static <K, V> int getValueIndex(Map<K, V> map, V value) {
        int index = 0;
        for (V v : map.values()) {
            if (v == null ? value == null : v.equals(value)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * @return the value at the index in iteration order, or null when the index is out of range.
     */
    public static <K, V> V getValueByIndex(Map<K, V> map, int index) {
        if (index < 0 || index >= map.size()) {
            return null;
        }
        Iterator<V> it = map.values().iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return it.next();
    }
}
