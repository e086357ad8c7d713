/*
 * Keeps entries in a map that a subclass may supply and guards every access with the instance
 * lock, so one cache can be shared across threads.
 */
package cn.zensaro.common.cache.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import cn.zensaro.common.cache.Cache;

/**
 * A cache that keeps every entry in memory.
 */
public class MemoryCache<K, V> implements Cache<K, V> {
    protected final Map<K, V> map;

    public MemoryCache() {
        this(new HashMap<K, V>());
    }

    protected MemoryCache(Map<K, V> map) {
        this.map = map;
    }

    @Override
    public synchronized V get(K key) {
        // Locked even for reads because an access-ordered map, such as the one LruCache passes in,
        // reorders its entries on get.
        return map.get(key);
    }

    @Override
    public synchronized void put(K key, V value) {
        map.put(key, value);
    }

    @Override
    public synchronized Collection<V> values() {
        // Returns a copy, so callers can iterate it while other threads put or clear.
        return new ArrayList<V>(map.values());
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }
}
