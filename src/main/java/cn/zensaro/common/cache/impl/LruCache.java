package cn.zensaro.common.cache.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A memory cache that drops the least recently used entry past {@link #MAX_SIZE} entries.
 */
public class LruCache<K, V> extends MemoryCache<K, V> {
    private static final int MAX_SIZE = 100;

    public LruCache() {
        // The third argument, true, orders by access, so get() also refreshes an entry. Holding
        // 100 entries, a 101st put drops the least recently used.
        super(new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > MAX_SIZE;
            }
        });
    }
}
