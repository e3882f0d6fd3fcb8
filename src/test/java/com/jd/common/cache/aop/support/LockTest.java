/*
 * Tests tryLock and releaseLock of DefaultCacheMethodStrategy on a MemoryCache, and again on an
 * anonymous Cache that forwards only the five basic Cache methods. The same checks therefore run
 * both with and without MemoryCache's own type.
 */
package com.jd.common.cache.aop.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.common.annotation.CacheMethod;
import com.jd.common.cache.Cache;
import com.jd.common.cache.MemoryCache;
import com.jd.common.cache.aop.CacheMethodAspect;

import org.junit.Test;

public class LockTest {

    private final DefaultCacheMethodStrategy strategy = new DefaultCacheMethodStrategy();

    @CacheMethod(timeout = 10000)
    public void annotated() {
    }

    private void checkLock(Cache cache) throws Exception {
        strategy.setCacheMethodStrategyCenter(new CacheMethodAspect());
        CacheMethod annotation = getClass().getMethod("annotated").getAnnotation(CacheMethod.class);

        String lock = strategy.tryLock(cache, "k", annotation, null);
        // A lock value is 13 digits, a hyphen and 32 lowercase hex characters; a second tryLock on
        // the held key returns null.
        assertTrue(lock, lock.matches("\\d{13}-[0-9a-f]{32}"));
        assertNull(strategy.tryLock(cache, "k", annotation, null));

        // Release succeeds only with the matching value; a wrong value leaves the lock in place.
        assertFalse(strategy.releaseLock(cache, "k", "other", annotation, null));
        assertEquals(lock, cache.get("k"));
        assertTrue(strategy.releaseLock(cache, "k", lock, annotation, null));
        assertNull(cache.get("k"));

        // A value whose leading timestamp is 20000 ms in the past, stored with a 60000 timeout so
        // the entry is still live, is taken over and replaced by a new lock value.
        cache.put("k", (System.currentTimeMillis() - 20000) + "-old", 60000);
        String takenOver = strategy.tryLock(cache, "k", annotation, null);
        assertNotNull(takenOver);
        assertEquals(takenOver, cache.get("k"));
    }

    @Test
    public void lockOverAConcurrentCache() throws Exception {
        checkLock(new MemoryCache());
    }

    @Test
    public void lockOverAPlainCache() throws Exception {
        final MemoryCache memory = new MemoryCache();
        // Delegates to a MemoryCache but is not one, which hides any operations beyond Cache.
        checkLock(new Cache() {
            public Object put(String key, Object value) {
                return memory.put(key, value);
            }

            public Object put(String key, Object value, long timeout) {
                return memory.put(key, value, timeout);
            }

            public Object get(String key) {
                return memory.get(key);
            }

            public Object remove(String key) {
                return memory.remove(key);
            }

            public boolean containsKey(String key) {
                return memory.containsKey(key);
            }
        });
    }
}
