/*
 * Keeps values in a concurrent map, each wrapped with an absolute expiry time fixed when it is
 * written, so a value is readable only until that moment. Every read path goes through getValue,
 * which treats a missing or expired entry as null, so expired entries stay in the map until run
 * removes them or a write replaces them. The conditional operations call the map's atomic
 * putIfAbsent, replace or remove with the exact entry object they read, so a concurrent change
 * makes them retry or fail rather than overwrite it. mapSize limits the number of distinct keys
 * and counts expired but unremoved entries too.
 */
package com.jd.common.cache;

import com.jd.common.exception.CacheOutMapSizeException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 本地内存缓存，每个值存活getTimeout(timeout)毫秒
 */
public class MemoryCache extends AbstractCache implements ConcurrentCache {

    private final ConcurrentMap<String, CacheEntry> cacheMap = new ConcurrentHashMap<String, CacheEntry>();

    //缓存最大数量
    private int mapSize = Integer.MAX_VALUE;

    @Override
    public Object put(String key, Object value) {
        // Delegates with timeout 0, so the lifetime is whatever getTimeout(0) yields in the base
        // class.
        return this.put(key, value, 0);
    }

    @Override
    public Object put(String key, Object value, long timeout) {
        checkMapSize(key);
        // The size check runs before the write, so a new key beyond mapSize throws and nothing is
        // stored; the previous value is returned only if it had not yet expired.
        return getValue(cacheMap.put(key, newEntry(value, timeout)));
    }

    @Override
    public Object get(String key) {
        return getValue(cacheMap.get(key));
    }

    @Override
    public Object remove(String key) {
        return getValue(cacheMap.remove(key));
    }

    @Override
    public boolean containsKey(String key) {
        // An expired entry still in the map reports false, matching get.
        return getValue(cacheMap.get(key)) != null;
    }

    @Override
    public Object putIfAbsent(String key, Object value, long time) {
        checkMapSize(key);
        CacheEntry entry = newEntry(value, time);
        // Loops until one of three outcomes: no entry existed, a live entry exists and its value
        // is returned, or an expired entry is swapped for ours. If another thread replaces the
        // expired entry first, replace fails and the loop reads again.
        while (true) {
            CacheEntry oldEntry = cacheMap.putIfAbsent(key, entry);
            if (oldEntry == null) {
                return null;
            }
            if (!oldEntry.isExpired()) {
                return oldEntry.value;
            }
            if (cacheMap.replace(key, oldEntry, entry)) {
                return null;
            }
        }
    }

    @Override
    public Object replace(String key, Object value, long time) {
        CacheEntry entry = newEntry(value, time);
        // Only a live entry is replaced; an absent or expired one returns null and stores nothing.
        // The loop retries when another thread swapped the entry between get and replace.
        while (true) {
            CacheEntry oldEntry = cacheMap.get(key);
            if (getValue(oldEntry) == null) {
                return null;
            }
            if (cacheMap.replace(key, oldEntry, entry)) {
                return oldEntry.value;
            }
        }
    }

    @Override
    public boolean replace(String key, Object oldValue, Object newValue, long time) {
        CacheEntry oldEntry = cacheMap.get(key);
        // Uses the stored value's equals, and makes a single attempt: if the entry changed after
        // it was read, the map replace returns false instead of retrying.
        if (getValue(oldEntry) == null || !oldEntry.value.equals(oldValue)) {
            return false;
        }
        return cacheMap.replace(key, oldEntry, newEntry(newValue, time));
    }

    @Override
    public boolean remove(String key, Object value) {
        CacheEntry oldEntry = cacheMap.get(key);
        if (getValue(oldEntry) == null || !oldEntry.value.equals(value)) {
            return false;
        }
        return cacheMap.remove(key, oldEntry);
    }

    /**
     * 心跳：清除过期的缓存
     */
    @Override
    public void run() {
        super.run();
        int count = 0;
        for (Map.Entry<String, CacheEntry> item : cacheMap.entrySet()) {
            // Removing by key and entry object keeps any entry rewritten after the expiry check;
            // count covers only removals this pass actually made.
            if (item.getValue().isExpired() && cacheMap.remove(item.getKey(), item.getValue())) {
                count++;
            }
        }
        logger.info("run: remove expired count[" + count + "],size[" + cacheMap.size() + "]");
    }

    /**
     * 新增key时检查缓存数量
     */
    protected void checkMapSize(String key) {
        // Existing keys may always be overwritten; only a new key at the limit throws. With
        // mapSize 2 and keys a and b stored, putting c throws but putting a succeeds.
        if (cacheMap.size() >= mapSize && !cacheMap.containsKey(key)) {
            throw new CacheOutMapSizeException("MemoryCache out of mapSize[" + mapSize + "], key[" + key + "]");
        }
    }

    protected CacheEntry newEntry(Object value, long timeout) {
        // Expiry is absolute: if getTimeout returns 5000 for a write at time T, the entry expires
        // at T+5000.
        return new CacheEntry(value, System.currentTimeMillis() + this.getTimeout(timeout));
    }

    /**
     * 未过期的值，否则为null
     */
    protected Object getValue(CacheEntry entry) {
        return entry == null || entry.isExpired() ? null : entry.value;
    }

    public void setMapSize(int mapSize) {
        this.mapSize = mapSize;
    }

    /**
     * 缓存值及其过期时间
     */
    protected static class CacheEntry {
        private final Object value;
        private final long expireTime;

        CacheEntry(Object value, long expireTime) {
            this.value = value;
            this.expireTime = expireTime;
        }

        boolean isExpired() {
            // Uses >=, so an entry already counts as expired at exactly expireTime.
            return System.currentTimeMillis() >= expireTime;
        }
    }
}
