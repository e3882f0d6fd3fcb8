/*
 * Tests CacheMethodAspect through a Spring AspectJ proxy around one Service target. The aspect is
 * set up with a local MemoryCache, a named cache bean multi backed by a MultiCache whose level two
 * the tests read directly, and json and pb formatters. Each test compares the calls made on the
 * proxy with the target's count field to tell cache hits from body runs.
 */
package com.jd.common.cache.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.common.annotation.CacheMethod;
import com.jd.common.cache.Cache;
import com.jd.common.cache.MemoryCache;
import com.jd.common.cache.MultiCache;
import com.jd.common.cache.aop.support.JsonCacheMethodFormater;
import com.jd.common.cache.aop.support.ProtoStuffFirstFormatter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

public class CacheMethodAspectTest {

    private final MemoryCache localCache = new MemoryCache();
    private final MemoryCache levelTwo = new MemoryCache();
    private final Service target = new Service();
    private Service service;

    public static class Service {
        /**
         * Number of times any method body ran on the target.
         */
        int count;
        /**
         * Set to the proxy so that locked can re-enter through the aspect.
         */
        Service self;
        String nested = "not called";

        @CacheMethod(key = "user-{0}", timeout = 300)
        public String get(String id) {
            count++;
            return "user" + id + "#" + count;
        }

        @CacheMethod(key = "multi-{0}", cacheBean = "multi", timeout = 10000)
        public String multi(String id) {
            count++;
            return "multi" + id;
        }

        @CacheMethod(key = "missing-{0}", cacheBean = "missing", timeout = 10000)
        public String missingBean(String id) {
            count++;
            return "missing" + id;
        }

        @CacheMethod(key = "json-{0}", format = "json", timeout = 10000)
        public List<Integer> json(String id) {
            count++;
            return Arrays.asList(1, 2, 3);
        }

        @CacheMethod(key = "pb-{0}", format = "pb", timeout = 10000)
        public Map<String, Long> pb(String id) {
            count++;
            return Collections.singletonMap("a", 1L);
        }

        @CacheMethod(key = "null-{0}", timeout = 10000, nullTimeout = 10000)
        public String nullCached(String id) {
            count++;
            return null;
        }

        @CacheMethod(key = "nonull-{0}", timeout = 10000)
        public String nullNotCached(String id) {
            count++;
            return null;
        }

        @CacheMethod(key = "ro-{0}", timeout = 10000, readonly = true)
        public String readonly(String id) {
            count++;
            return "ro" + id;
        }

        @CacheMethod(key = "off-{0}", timeout = 10000, disable = true)
        public String disabled(String id) {
            count++;
            return "off" + id;
        }

        @CacheMethod(key = "lock-{0}", timeout = 10000, lock = true)
        public String locked(String id) {
            count++;
            if (self != null) {
                nested = self.locked(id);
            }
            return "locked" + id;
        }
    }

    @Before
    public void setUp() {
        MultiCache multi = new MultiCache();
        multi.setLevelOneCache(new MemoryCache());
        multi.setLevelTwoCache(levelTwo);
        CacheMethodAspect aspect = new CacheMethodAspect();
        aspect.setLocalCache(localCache);
        aspect.setCacheBeans(Collections.<String, Cache>singletonMap("multi", multi));
        Map<String, CacheMethodFormater> formaters = new HashMap<String, CacheMethodFormater>();
        formaters.put("json", new JsonCacheMethodFormater());
        formaters.put("pb", new ProtoStuffFirstFormatter());
        aspect.setFormaters(formaters);
        AspectJProxyFactory factory = new AspectJProxyFactory(target);
        factory.addAspect(aspect);
        service = factory.getProxy();
    }

    @Test
    public void sameKeyIsServedFromTheCacheUntilItExpires() throws Exception {
        assertEquals("user1#1", service.get("1"));
        // A hit: same key, the body does not run, and the result keeps #1.
        assertEquals("user1#1", service.get("1"));
        // id 2 is a new key, so the body runs and count becomes 2.
        assertEquals("user2#2", service.get("2"));
        // 400 ms outlasts the 300 timeout, so id 1 misses and count reaches 3.
        Thread.sleep(400);
        assertEquals("user1#3", service.get("1"));
    }

    @Test
    public void namedCacheBeanAndFormatersAreUsed() {
        assertEquals("multi1", service.multi("1"));
        assertEquals("multi1", service.multi("1"));
        // The multi bean's level two holds the plain string under the formatted key.
        assertEquals("multi1", levelTwo.get("multi-1"));
        assertEquals("missing1", service.missingBean("1"));
        assertEquals("missing1", service.missingBean("1"));
        assertEquals(Arrays.asList(1, 2, 3), service.json("1"));
        assertEquals(Arrays.asList(1, 2, 3), service.json("1"));
        // The json formatter stores JSON text and the pb formatter a byte array, both in the local
        // cache.
        assertEquals("[1,2,3]", localCache.get("json-1"));
        assertEquals(Collections.singletonMap("a", 1L), service.pb("1"));
        assertEquals(Collections.singletonMap("a", 1L), service.pb("1"));
        assertTrue(localCache.get("pb-1") instanceof byte[]);
        // Four methods called twice each give five body runs, so exactly one repeated call was not
        // served from a cache.
        assertEquals(5, target.count);
    }

    @Test
    public void nullTimeoutReadonlyAndDisable() {
        assertNull(service.nullCached("1"));
        assertNull(service.nullCached("1"));
        // With nullTimeout the null result is cached, so the body runs once.
        assertEquals(1, target.count);
        service.nullNotCached("1");
        service.nullNotCached("1");
        // Without nullTimeout a null result is not stored, so both calls run and count reaches 3.
        assertEquals(3, target.count);
        service.readonly("1");
        service.readonly("1");
        // readonly never writes, so both calls run and count reaches 5.
        assertEquals(5, target.count);
        localCache.put("ro-1", "stored");
        // Reads still happen: a value put by hand is returned, and the count of 7 below shows the
        // body did not run.
        assertEquals("stored", service.readonly("1"));
        service.disabled("1");
        service.disabled("1");
        // disable skips the cache entirely: two more runs, 5 + 2 = 7.
        assertEquals(7, target.count);
    }

    @Test
    public void lockRefusesASecondCallerWhileHeld() {
        target.self = service;
        // The nested call through the proxy finds the lock held and returns null without running
        // the body, so nested is null and count stays 1.
        assertEquals("locked1", service.locked("1"));
        assertNull(target.nested);
        assertEquals(1, target.count);
        // The lock entry, stored under the key plus -lock, is removed once the outer call ends.
        assertNull(localCache.get("lock-1-lock"));
    }
}
