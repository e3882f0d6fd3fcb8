/*
 * Tests of the cache types: MemoryCache expiry, conditional updates and its entry limit with
 * cleanup driven by a timer, MultiCache's two levels, and BinaryJimdbCache. The BinaryJimdbCache
 * test runs against a Redis server on localhost whose port comes from REDIS_PORT, or 6379 by
 * default.
 */
package com.jd.common.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jd.common.exception.CacheOutMapSizeException;
import com.jd.common.timer.ScheduledTimer;
import com.jd.jim.cli.Cluster;

import org.junit.Test;

public class CacheTest {

    public static Cluster cluster() {
        String port = System.getenv("REDIS_PORT");
        return new Cluster("localhost", Integer.parseInt(port == null ? "6379" : port));
    }

    @Test
    public void memoryCacheExpiresEntries() throws Exception {
        MemoryCache cache = new MemoryCache();
        assertNull(cache.put("a", "1", 100));
        assertNull(cache.put("b", "2"));
        // put returns the previous value; putting b again with timeout 0 keeps it readable after
        // the sleep that expires a.
        assertEquals("2", cache.put("b", "2", 0));
        assertEquals("1", cache.get("a"));
        assertTrue(cache.containsKey("a"));
        // 150 ms outlasts a's 100 ms timeout.
        Thread.sleep(150);
        assertNull(cache.get("a"));
        assertFalse(cache.containsKey("a"));
        assertEquals("2", cache.get("b"));
        assertEquals("2", cache.remove("b"));
        assertNull(cache.get("b"));
    }

    @Test
    public void memoryCacheConcurrentOperationsSeeOnlyLiveEntries() throws Exception {
        MemoryCache cache = new MemoryCache();
        // replace on an absent key returns null and stores nothing, which the next putIfAbsent
        // proves by succeeding.
        assertNull(cache.replace("k", "x", 0));
        assertNull(cache.putIfAbsent("k", "1", 50));
        assertEquals("1", cache.putIfAbsent("k", "2", 0));
        // Fails because the current value is 1, not 2.
        assertFalse(cache.replace("k", "2", "3", 0));
        assertTrue(cache.replace("k", "1", "3", 50));
        assertEquals("3", cache.replace("k", "4", 50));
        // Fails because the previous line changed the value to 4.
        assertFalse(cache.remove("k", "3"));
        // 80 ms outlasts the 50 ms timeout set by the last replace, so the key counts as absent
        // again.
        Thread.sleep(80);
        assertNull(cache.putIfAbsent("k", "5", 0));
        assertTrue(cache.remove("k", "5"));
        assertNull(cache.get("k"));
    }

    @Test
    public void memoryCacheRefusesNewKeysWhenFullAndHeartbeatDropsExpired() throws Exception {
        MemoryCache cache = new MemoryCache();
        cache.setMapSize(2);
        cache.put("a", "1", 50);
        cache.put("b", "2");
        // Overwriting an existing key is allowed at the limit of two entries; only the new key c
        // is refused.
        cache.put("b", "3");
        try {
            cache.put("c", "4");
            fail();
        } catch (CacheOutMapSizeException e) {
            // full
        }
        // Lets a's 50 ms timeout pass, then runs the timer-driven cleanup so the expired entry
        // frees a slot for c.
        Thread.sleep(100);
        ScheduledTimer timer = new ScheduledTimer();
        timer.setInitialDelay(0);
        timer.setDelay(1);
        cache.setScheduledTimer(timer);
        cache.start();
        Thread.sleep(300);
        cache.stop();
        assertNull(cache.put("c", "4"));
    }

    @Test
    public void multiCacheReadsThroughAndWritesLevelTwo() {
        MemoryCache one = new MemoryCache();
        MemoryCache two = new MemoryCache();
        MultiCache cache = new MultiCache();
        cache.setLevelOneCache(one);
        cache.setLevelTwoCache(two);
        cache.put("k", "v", 10000);
        // put writes only to level two; the get that follows reads through and copies the value
        // into level one.
        assertNull(one.get("k"));
        assertEquals("v", cache.get("k"));
        assertEquals("v", one.get("k"));
        assertTrue(cache.containsKey("k"));
        assertEquals("v", cache.remove("k"));
        assertNull(one.get("k"));
        assertNull(two.get("k"));
    }

    @Test
    public void binaryJimdbCacheKeepsBytesInRedis() throws Exception {
        BinaryJimdbCache cache = new BinaryJimdbCache();
        cache.setJimdbClient(cluster());
        // Clears a value left over from an earlier run against the same server.
        cache.remove("jimdb-a");
        cache.put("jimdb-a", new byte[] {1, 2});
        cache.put("jimdb-b", new byte[] {3}, 100);
        assertArrayEquals(new byte[] {1, 2}, (byte[]) cache.get("jimdb-a"));
        assertTrue(cache.containsKey("jimdb-b"));
        Thread.sleep(200);
        assertFalse(cache.containsKey("jimdb-b"));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) cache.remove("jimdb-a"));
        assertNull(cache.get("jimdb-a"));
        try {
            // Only byte arrays are accepted; other values are refused and nothing is stored.
            cache.put("jimdb-c", "text");
            fail();
        } catch (IllegalArgumentException e) {
            assertFalse(cache.containsKey("jimdb-c"));
        }
    }
}
