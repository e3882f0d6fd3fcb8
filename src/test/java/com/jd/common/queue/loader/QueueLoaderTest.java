/*
 * Checks how the queue loaders size each refill from a key, the current queue size and a third
 * count argument. Both tests use anonymous subclasses whose loadData returns the list 0..length-1,
 * so each asserted size equals the length the loader asked for. The first test covers default
 * limits and per-key pool sizes set through a map. The second covers the timed loader: calls 52
 * and 56 pass the same arguments yet expect different results, so its asserts depend on earlier
 * calls and must run in the order written.
 */
package com.jd.common.queue.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class QueueLoaderTest {

    /**
     * Returns 0..length-1, so a list of size n means the loader requested exactly n items; a
     * length of 0 gives an empty list.
     */
    private static List<Integer> data(int length) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < length; i++) {
            list.add(i);
        }
        return list;
    }

    @Test
    public void countsFollowPoolSizesAndPerKeyOverrides() {
        AbstractQueueLoader<Integer> loader = new AbstractQueueLoader<Integer>() {
            public List<Integer> loadData(String key, int length) {
                return data(length);
            }
        };
        // With no pool-size map, a size of 0 expects 10 items, a size of 4 expects 96, and a size
        // of 20 expects null, meaning no load at all.
        assertEquals(10, loader.load("k", 0, 3).size());
        assertEquals(96, loader.load("k", 4, 0).size());
        assertNull(loader.load("k", 20, 0));
        Map<String, Integer> poolSizes = new HashMap<String, Integer>();
        poolSizes.put("k.minPoolSize", 2);
        poolSizes.put("k.maxPoolSize", 5);
        // The map's keys are the queue key plus ".minPoolSize" or ".maxPoolSize", so these entries
        // apply only to "k", and "other" keeps the default of 10.
        loader.setPoolSizeMap(poolSizes);
        assertEquals(4, loader.load("k", 1, 0).size());
        assertEquals(2, loader.load("k", 0, 1).size());
        assertEquals(10, loader.load("other", 0, 1).size());
    }

    @Test
    public void timedLoaderCountsFromTheRecordedRate() throws Exception {
        AbstractTimedQueueLoader<Integer> loader = new AbstractTimedQueueLoader<Integer>() {
            public List<Integer> loadData(String key, int length) {
                return data(length);
            }
        };
        loader.setMinPoolSize(1);
        loader.setMaxLoadCount(500);
        // The first call, made before any count has been reported, expects null.
        assertNull(loader.load("k", 0, 0));
        assertEquals(100, loader.load("k", 0, 100).size());
        // The pause puts measurable time between the two reports of 100, which the loader uses to
        // derive its rate.
        Thread.sleep(50);
        assertEquals(100, loader.load("k", 0, 100).size());
        // Once a rate exists, a call reporting nothing expects 500, equal to the maxLoadCount set
        // above; a queue already holding 600 expects null.
        assertEquals(500, loader.load("k", 0, 0).size());
        assertNull(loader.load("k", 600, 0));
    }
}
