// Stand-in for the IDE: only what the plugin calls.
package com.intellij.util.containers;

import java.util.LinkedHashMap;
import java.util.Map;

/** A bounded cache of at most both sizes together that drops the least recently used entry first. */
public class SLRUMap<K, V> {
    private final Map<K, V> map;

    public SLRUMap(int protectedQueueSize, int probationalQueueSize) {
        // One plain LRU queue, unlike IntelliJ's two segments.
        int capacity = protectedQueueSize + probationalQueueSize;
        this.map = new LinkedHashMap<>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };
    }

    public V get(K key) {
        return map.get(key);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }
}
