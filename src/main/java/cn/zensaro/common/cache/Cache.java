/*
 * Generic key-value store contract; MemoryCache and LruCache implement it with synchronized map
 * access.
 */
package cn.zensaro.common.cache;

import java.util.Collection;

/**
 * A key-value cache.
 */
public interface Cache<K, V> {
    V get(K key);

    void put(K key, V value);

    Collection<V> values();

    void clear();
}
